/*
 * Sets up process-wide services once, when the app process starts, before any activity runs. It
 * starts analytics, app config, install tracking, ads with app-open callbacks, billing, the Hawk
 * key-value store and vector-drawable compat. It then installs ViewPump with a Calligraphy
 * interceptor, so inflated text gets a default font.
 */
package com.telsano.textart;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.orhanobut.hawk.Hawk;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import unnamed.AdManager;
import unnamed.AdUnitProvider;
import unnamed.AppConfig;
import unnamed.Billing;
import unnamed.EventTracker;
import io.github.inflationx.viewpump.ViewPump;
import unnamed.SkuProvider;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseAnalytics.getInstance(this);
        AppConfig.INSTANCE.init(this, getPackageName());
        AppConfig.INSTANCE.setDebugMode(true);
        EventTracker.instance.trackInstall("");

        AdManager.INSTANCE.initAds(AdUnitProvider.class);
        // The "it_appopen" key here is the same ad key SplashActivity loads and shows on launch.
        AdManager.INSTANCE.registerAppOpenCallbacks("it_appopen");
        Billing.INSTANCE.initialize(SkuProvider.class);

        // Hawk must be built before any activity calls Hawk.get, such as the "rate_clicked" and
        // "acept_permission" flags read in ResultActivity and SplashActivity.
        Hawk.init(this).build();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // The interceptor only applies in activities that wrap their base context with
        // ViewPumpContextWrapper, as ResultActivity, SettingActivity and SplashActivity each do.
        ViewPump.init(
                ViewPump.builder()
                        .addInterceptor(
                                new CalligraphyInterceptor(
                                        new CalligraphyConfig.Builder()
                                                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                                                .setFontAttrId(R.attr.fontPath)
                                                .build()))
                        .build());
    }
}
