/*
 * Checks the result screen under Robolectric. It starts ResultActivity with a photo URI string
 * under uri_photo, clicks each share button and then home, and reads every started intent back
 * from the activity's shadow in click order.
 */
package com.telsano.textart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.telsano.textart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    @Test
    public void shareButtonsSendTheImageToTheirAppAndHomeReturnsToSplash() {
        Uri photo = Uri.parse("content://media/external/images/media/7");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("uri_photo", photo.toString());
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, start).setup().get();
        // buttons and packages are parallel arrays: index i pairs a share button with the package
        // its send intent must target. The last button pairs with null, so its send intent names
        // no package and any app may take it.
        int[] buttons = {R.id.rl_tiktok, R.id.rl_insta, R.id.rl_fb, R.id.rl_tt, R.id.rl_other};
        String[] packages = {"com.ss.android.ugc.trill", "com.instagram.android", "com.facebook.katana", "com.twitter.android", null};
        for (int i = 0; i < buttons.length; i++) {
            result.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the chooser from its own click.
            Intent chooser = shadowOf(result).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            // The photo goes in as a string extra but must come out as the same Uri under
            // EXTRA_STREAM.
            assertEquals(photo, send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals("image/*", send.getType());
        }

        // Home is clicked only after the loop has drained the queue, so the next started intent is
        // the one from home.
        result.findViewById(R.id.img_home).performClick();
        Intent home = shadowOf(result).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("start_app_again", false));
        assertTrue(result.isFinishing());
    }
}
