/*
 * Checks that the pro offer cannot be closed, by skip or by back, during its first three seconds,
 * and that closing it opens Pro2Dialog. The first offer comes from a splash started with
 * start_app_again. The second is shown directly through OfferPresenter on the same splash, with an
 * empty action.
 */
package com.telsano.textart.dialog;

import static com.telsano.textart.AppTestSupport.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.telsano.textart.R;
import com.telsano.textart.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.OfferPresenter;

@RunWith(RobolectricTestRunner.class)
public class ProDialogTest {

    /**
     * Counts every Pro2Dialog shown during the test, dismissed ones included, so the count only
     * grows.
     */
    private static long pro2Shown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof Pro2Dialog).count();
    }

    @Test
    public void skipAndBackCloseOnlyAfterThreeSecondsAndOpenPro2() {
        // Coming back from the result screen the splash presents the offer as it is created.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("start_app_again", true);
        // The clock is read before setup so the three-second window is measured from the moment
        // the offer appears.
        long opened = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Dialog pro = ShadowDialog.getLatestDialog();
        assertTrue(pro instanceof ProDialog);
        View skip = pro.findViewById(R.id.tv_skip);
        assertEquals(View.GONE, skip.getVisibility());

        // Moves the clock to one millisecond before three seconds from opening. If setup took 40
        // ms, advance gets 2999 − 40 = 2959.
        advance(opened + 2999 - SystemClock.uptimeMillis());
        skip.performClick();
        // Idling runs anything the early click posted, so isShowing is checked after it.
        shadowOf(Looper.getMainLooper()).idle();
        pro.onBackPressed();
        assertTrue(pro.isShowing());
        assertEquals(0, pro2Shown());

        // The extra millisecond reaches 3000 ms, when skip becomes visible and closing is allowed.
        advance(1);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertFalse(pro.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof Pro2Dialog);

        // This offer's window starts at show, so steps of 2999 ms and then 1 ms hit the same limit
        // from zero.
        new OfferPresenter(splash, () -> { }).show("test");
        pro = ShadowDialog.getLatestDialog();
        advance(2999);
        pro.onBackPressed();
        assertTrue(pro.isShowing());
        advance(1);
        pro.onBackPressed();
        assertFalse(pro.isShowing());
        // Two in all: one from the skip, one from the back press.
        assertEquals(2, pro2Shown());
    }
}
