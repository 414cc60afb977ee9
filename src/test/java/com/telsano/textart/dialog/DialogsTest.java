/*
 * Exercises the app's dialogs from the screens that open them: rating from the result screen's
 * back press and from settings, feedback, the editor's exit prompt, the about box, and the
 * settings prompt after a permanently denied storage permission. Dialogs are found through
 * ShadowDialog.getLatestDialog, so each test reads a dialog right after the action that opens it.
 * click and touchStars run the main looper, so dismissals, toasts, follow-up dialogs and layout
 * are done before the next check.
 */
package com.telsano.textart.dialog;

import static com.telsano.textart.AppTestSupport.editorIntent;
import static com.telsano.textart.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.karumi.dexter.DexterActivity;
import com.orhanobut.hawk.Hawk;
import com.telsano.textart.R;
import com.telsano.textart.activity.EditActivity;
import com.telsano.textart.activity.ResultActivity;
import com.telsano.textart.activity.SettingActivity;
import com.telsano.textart.activity.SplashActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AddTextDialog;
import unnamed.RatingView;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * The market link that the rate and about dialogs open. SettingActivityTest covers the https
     * fallback used when no app takes this link.
     */
    private static final String STORE = "market://details?id=com.telsano.textart";

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Taps a view and lets the main looper run, as between a user's taps (ButterKnife debounces). */
    private static void click(Dialog dialog, int id) {
        // performClick runs the listener at once. Anything the listener posts only runs in the
        // idle below.
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the rating bar in the middle of the given star. */
    private static void touchStars(Dialog dialog, int stars) {
        // Idling first lets the dialog finish layout, so the bar reports its real width instead of
        // zero.
        shadowOf(Looper.getMainLooper()).idle();
        View bar = dialog.findViewById(R.id.ratingBar);
        // Aims at the middle of a star. With five stars across width w, star n spans (n−1)w/5 to
        // nw/5. For 3 stars on a 500 px bar, x = 500 × 2.5 / 5 = 250.
        float x = bar.getWidth() * (stars - 0.5f) / 5;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form a tap on that star.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
    }

    /**
     * Fails the test at once instead of returning null, so callers can read the intent directly.
     */
    private static Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void rateFromResultBackAndFromSettings() throws Exception {
        // Takes only the photo URI string from AppTestSupport's editor intent; the result screen
        // reads it under uri_photo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("uri_photo", editorIntent(40, 30, 0).getStringExtra("uri_photo_string"));
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // Before any rating, back opens the rate dialog rather than leaving the screen.
        result.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog);

        // With no stars chosen, submit must be refused and the dialog kept for another try.
        click(rate, R.id.txt_rate);
        assertEquals(result.getString(R.string.rating_before_submit), ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());

        touchStars(rate, 3);
        assertEquals(3f, ((RatingView) rate.findViewById(R.id.ratingBar)).getRating(), 0f);
        // Three stars lead to the feedback dialog, not the store, and the rate_clicked flag gets
        // stored. The four-star case below is the one that opens the store.
        click(rate, R.id.txt_rate);
        assertFalse(rate.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
        assertTrue(Hawk.get("rate_clicked", false));
        // Once rated, back leaves the result screen.
        result.onBackPressed();
        assertTrue(result.isFinishing());

        // A new settings screen shares the stored rate_clicked flag, yet its rate row still opens
        // the dialog.
        SettingActivity settings = settings();
        settings.findViewById(R.id.ln_container_rate_us).performClick();
        rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog);
        // Four stars sends the user to the market link instead of feedback.
        touchStars(rate, 4);
        click(rate, R.id.txt_rate);
        assertFalse(rate.isShowing());
        Intent store = nextStarted(settings);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }

    @Test
    public void feedbackFromSettingsRefusesEmptyText() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.ln_container_feedback).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog);

        // Empty text must be rejected with a toast before anything is sent, and the dialog stays
        // open.
        click(feedback, R.id.txt_rate);
        assertEquals(settings.getString(R.string.write_your_feedback), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());

        ((EditText) feedback.findViewById(R.id.edt_feed)).setText("Nice fonts");
        click(feedback, R.id.txt_rate);
        assertEquals(settings.getString(R.string.thank_you_feedback), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isShowing());
    }

    @Test
    public void exitFromEditorBack() throws Exception {
        Intent intent = editorIntent(40, 30, 0);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // The editor opens the add-text dialog by itself after setup. waitFor returns once its
        // fragment is attached under AddTextDialog.TAG.
        assertTrue(waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag(AddTextDialog.TAG) != null));
        // Cancelling the first text leaves the editor with no tab chosen.
        DialogFragment text = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag(AddTextDialog.TAG);
        text.requireDialog().findViewById(R.id.img_cancel).performClick();

        edit.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog);
        // Each choice is tried on its own prompt, opened by its own back press: cancel must keep
        // the editor, exit must finish it.
        click(exit, R.id.txt_cancel);
        assertFalse(exit.isShowing());
        assertFalse(edit.isFinishing());

        edit.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        click(exit, R.id.txt_exit);
        assertFalse(exit.isShowing());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aboutFromSettingsShowsVersionAndRates() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.ln_container_about).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());

        // Rate inside about closes the box and opens the same market link as the rate dialog.
        click(about, R.id.txt_rate);
        assertFalse(about.isShowing());
        assertEquals(STORE, nextStarted(settings).getDataString());
    }

    @Test
    public void allowPermissionAfterPermanentDenialOpensAppSettings() {
        // No permission is granted here, so the click goes through Dexter, which starts its own
        // DexterActivity to ask.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_select_photo).performClick();
        // peekNextStartedActivity looks without removing, so nextStarted below still receives this
        // intent.
        assertTrue(waitFor(() -> {
            Intent next = shadowOf(splash).peekNextStartedActivity();
            return next != null && DexterActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        // Building DexterActivity from that intent makes it send the permission request, which its
        // shadow records with a request code.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, nextStarted(splash)).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        assertNotNull(request);
        // Android reports a permanent ("don't ask again") denial as a denial with no rationale to
        // show. That case must bring up AllowPermissionDialog rather than asking again.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AllowPermissionDialog));

        Dialog allow = ShadowDialog.getLatestDialog();
        click(allow, R.id.txt_go_to_settings);
        assertFalse(allow.isShowing());
        Intent intent = nextStarted(splash);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The settings intent targets this app's own details page through a package: URI.
        assertEquals("package:com.telsano.textart", intent.getDataString());
    }
}
