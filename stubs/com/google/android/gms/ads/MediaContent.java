// Stand-in for the Google Mobile Ads (AdMob) SDK (not served here): a native ad's media; the stand-in's ads carry none.
package com.google.android.gms.ads;

public interface MediaContent {
}
