// Stand-in for the Google Mobile Ads (AdMob) SDK (not served here): the result of a banner's or native ad's load.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(@NonNull LoadAdError error) {
    }
}
