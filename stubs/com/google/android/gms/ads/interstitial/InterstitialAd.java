// Stand-in for the Google Mobile Ads (AdMob) SDK (not served here): a filled interstitial's show opens the
// blank AdActivity.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdLoad;
import com.google.android.gms.ads.AdRequest;

public final class InterstitialAd {

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback callback) {
        AdLoad.answer(adUnitId, () -> callback.onAdLoaded(new InterstitialAd()), callback::onAdFailedToLoad);
    }

    public void show(Activity activity) {
        activity.startActivity(new Intent(activity, AdActivity.class));
    }
}
