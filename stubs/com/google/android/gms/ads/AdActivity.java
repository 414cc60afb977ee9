// Stand-in for the Google Mobile Ads (AdMob) SDK (not served here): the blank screen a shown full-screen ad opens.
package com.google.android.gms.ads;

import android.app.Activity;

public final class AdActivity extends Activity {
}
