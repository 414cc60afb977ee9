// Stand-in for the Google Mobile Ads (AdMob) SDK (not served here): a banner is a plain view that
// takes its size's height once its load has filled.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdLoad.answer(adUnitId, () -> {
            setMinimumHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }, error -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(error);
            }
        });
    }
}
