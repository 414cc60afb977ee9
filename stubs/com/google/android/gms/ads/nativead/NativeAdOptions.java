// Stand-in for the Google Mobile Ads (AdMob) SDK (not served here): native-ad options; none are set here.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
