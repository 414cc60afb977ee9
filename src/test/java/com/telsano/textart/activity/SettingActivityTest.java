/*
 * Checks the settings screen's links: the save-path label, the policy page, sharing the app's
 * store link as plain text, and the web fallback for rating when no app takes the market link. The
 * field initializers build a fresh application and SettingActivity for each test, because JUnit
 * makes a new instance of the class per test method. The rate test adds its package-manager setup
 * after the activity exists, which only affects activities started afterwards.
 */
package com.telsano.textart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import com.telsano.textart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import unnamed.FontUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

    @Test
    public void policyShareAndPathLabel() {
        assertEquals("Pictures/TextOnPhoto", ((TextView) settings.findViewById(R.id.txt_path_location)).getText().toString());
        settings.findViewById(R.id.ln_container_policy).performClick();
        Intent policy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The policy intent must carry exactly the link FontUtils gives, parsed as a Uri.
        assertEquals(Uri.parse(FontUtils.policyLink()), policy.getData());

        settings.findViewById(R.id.ln_container_shareto_friends).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only the store path is checked, so any wording around the link in the shared text
        // passes.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.telsano.textart"));
    }

    /** About's version line and its rate with a store app are DialogsTest's; here no store app answers. */
    @Test
    public void rateWithoutAStoreAppOpensTheStorePageOnTheWeb() {
        // With checkActivities on, startActivity throws for an intent no activity resolves. The
        // market link therefore has no handler here, and only the https intent registered below
        // can start.
        shadowOf(app).checkActivities(true);
        // A made-up browser activity. The filter needs CATEGORY_DEFAULT because implicit intents
        // only resolve to activities whose filters declare that category.
        ComponentName browser = new ComponentName("a.browser", "a.browser.Open");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);

        // The rate link sits inside the about dialog, so the test taps About first and then the
        // dialog's rate view. The next started intent must then be the https store page.
        settings.findViewById(R.id.ln_container_about).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_rate).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.telsano.textart"), store.getData());
    }
}
