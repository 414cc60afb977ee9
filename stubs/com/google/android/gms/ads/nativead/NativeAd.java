// Stand-in for the Google Mobile Ads (AdMob) SDK (not served here): a native ad's assets; an absent one is null.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.MediaContent;

/**
 * Unlike the SDK, where NativeAd and its Image are abstract and only the SDK fills them, both here
 * are plain holders with public constructors, so a caller builds an ad from any assets and leaves
 * absent ones null.
 */
public final class NativeAd {

    private final String headline;
    private final String body;
    private final String callToAction;
    private final Image icon;
    private final String price;
    private final String store;
    private final Double starRating;
    private final String advertiser;
    private final MediaContent mediaContent;

    public NativeAd(String headline, String body, String callToAction, Image icon, String price,
                    String store, Double starRating, String advertiser, MediaContent mediaContent) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.price = price;
        this.store = store;
        this.starRating = starRating;
        this.advertiser = advertiser;
        this.mediaContent = mediaContent;
    }

    @Nullable
    public String getHeadline() {
        return headline;
    }

    @Nullable
    public String getBody() {
        return body;
    }

    @Nullable
    public String getCallToAction() {
        return callToAction;
    }

    @Nullable
    public Image getIcon() {
        return icon;
    }

    @Nullable
    public String getPrice() {
        return price;
    }

    @Nullable
    public String getStore() {
        return store;
    }

    @Nullable
    public Double getStarRating() {
        return starRating;
    }

    @Nullable
    public String getAdvertiser() {
        return advertiser;
    }

    @Nullable
    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(@NonNull NativeAd nativeAd);
    }

    public static final class Image {

        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        @Nullable
        public Drawable getDrawable() {
            return drawable;
        }
    }
}
