/*
 * Drives the splash screen through its three ways in. A launcher start shows rising progress, then
 * the select button, the pro offer and the terms. A granted permission leads to a photo pick whose
 * result opens the editor. An image shared from another app goes straight to the editor.
 * AppTestSupport's advance and waitFor move the clock and run pending work between checks.
 */
package com.telsano.textart.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.telsano.textart.R;
import com.telsano.textart.dialog.ProDialog;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.telsano.textart.AppTestSupport.advance;
import static com.telsano.textart.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * setup runs create, start and resume, so the returned activity is already visible and laid
     * out.
     */
    private static Activity launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /**
     * Takes the intent the home screen would send. Asserting on it also proves the manifest names
     * SplashActivity as the launcher.
     */
    private static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void launcherShowsButtonAndOfferOnceTheAdAttemptEnds() {
        Intent launcher = launcherIntent();
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Activity splash = launch(launcher);

        TextView loading = splash.findViewById(R.id.txt_loading);
        advance(1000);
        // The label reads like "37%". Stripping the percent sign leaves the number, and two reads
        // one second apart must show it above zero and rising.
        int first = Integer.parseInt(loading.getText().toString().replace("%", ""));
        advance(1000);
        assertTrue(first > 0 && Integer.parseInt(loading.getText().toString().replace("%", "")) > first);

        // waitFor reports whether the condition came true. The select button only appears once the
        // ad attempt has ended.
        assertTrue(waitFor(() -> splash.findViewById(R.id.btn_select_photo).getVisibility() == View.VISIBLE));
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.spin_kit).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.txt_terms).getVisibility());
        // MainApplication's default font reaches the views through ViewPump.
        TextView button = splash.findViewById(R.id.btn_select_photo);
        // TypefaceUtils.load caches one typeface per asset path. Identity with the button's
        // typeface therefore shows the view really got that font.
        assertSame(TypefaceUtils.load(splash.getAssets(), "fonts/Roboto-Regular.ttf"), button.getTypeface());
    }

    @Test
    public void grantedPermissionPicksAPhotoIntoTheEditorAndHidesTheTerms() {
        Application app = RuntimeEnvironment.getApplication();
        // With the permission already granted, the select click needs no request screen before
        // picking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = launch(launcherIntent());
        waitFor(() -> splash.findViewById(R.id.btn_select_photo).getVisibility() == View.VISIBLE);
        // Drops the intents queued during launch, so the next read after the click is the pick
        // intent.
        shadowOf(splash).clearNextStartedActivities();

        splash.findViewById(R.id.btn_select_photo).performClick();
        // The stored acept_permission flag turns true once the permission check passes, and only
        // after it is the pick intent read.
        assertTrue(waitFor(() -> Hawk.get("acept_permission", false)));
        Intent pick = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A cancelled pick stays on the splash.
        shadowOf(splash).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(splash).getNextStartedActivity());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // A RESULT_OK carrying the photo as data must forward its URI, as a string, to the editor.
        shadowOf(splash).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadowOf(splash).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.toString(), editor.getStringExtra("uri_photo_string"));

        // Hawk storage outlives the first activity. A new launch sees the stored permission flag
        // and hides the terms line.
        Activity again = launch(launcherIntent());
        assertEquals(View.GONE, again.findViewById(R.id.txt_terms).getVisibility());
    }

    @Test
    public void imageSharedFromAnotherAppOpensTheEditor() {
        Uri photo = Uri.parse("content://com.example.gallery/photo/3");
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(photo, "image/jpeg");
        for (Intent shared : new Intent[]{send, view}) {
            // Resolving through the package manager checks the manifest filters. Both SEND with an
            // image stream and VIEW with image data must reach SplashActivity.
            ResolveInfo handler = packages.resolveActivity(shared, 0);
            assertEquals(SplashActivity.class.getName(), handler.activityInfo.name);
            // setClassName makes the intent explicit for the resolved activity, as the system does
            // once it has chosen a handler.
            Activity splash = launch(shared.setClassName(handler.activityInfo.packageName, handler.activityInfo.name));

            // The editor starts during setup with no tap, so the shared photo skips the select
            // button.
            Intent editor = shadowOf(splash).getNextStartedActivity();
            assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
            assertEquals(photo.toString(), editor.getStringExtra("uri_photo_string"));
        }
    }
}
