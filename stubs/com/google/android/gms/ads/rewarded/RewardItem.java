// Stand-in for the Google Mobile Ads (AdMob) SDK (not served here): the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
