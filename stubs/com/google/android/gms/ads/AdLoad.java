// Stand-in for the Google Mobile Ads (AdMob) SDK (not served here): answers every load later on the main
// looper; a unit id of AdMob's form fills, any other fails with an invalid-request error.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;
import java.util.regex.Pattern;

public final class AdLoad {

    private static final Pattern UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdLoad() {
    }

    public static void answer(String adUnitId, Runnable fill, Consumer<LoadAdError> fail) {
        boolean valid = adUnitId != null && UNIT_ID.matcher(adUnitId).matches();
        MAIN.post(() -> {
            if (valid) {
                fill.run();
            } else {
                fail.accept(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Invalid ad unit id: " + adUnitId));
            }
        });
    }
}
