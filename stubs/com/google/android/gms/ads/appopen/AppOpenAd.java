// Stand-in for the Google Mobile Ads (AdMob) SDK (not served here): a filled app-open ad's show opens the
// blank AdActivity.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdLoad;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;

public final class AppOpenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation,
                            AppOpenAdLoadCallback callback) {
        AdLoad.answer(adUnitId, () -> callback.onAdLoaded(new AppOpenAd()), callback::onAdFailedToLoad);
    }

    public void show(Activity activity) {
        activity.startActivity(new Intent(activity, AdActivity.class));
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
