/*
 * Runs the start-up ad flow against a local config server started once for the class. Each test's
 * application start stores the remote config and posts the install, and nextStart then sets up
 * AdManager from that stored config as a later launch would. The tests check that the install
 * posts once, that the stored app-open unit shows on the splash, and that the editor loads its ads
 * and shows one on exit. started reads and removes the next started intent before comparing its
 * class.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdActivity;
import com.orhanobut.hawk.Hawk;
import com.telsano.textart.activity.EditActivity;
import com.telsano.textart.activity.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import configserver.ConfigServer;

import static com.telsano.textart.AppTestSupport.editorIntent;
import static com.telsano.textart.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad jobs from the app's start, with the config server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before any test, so each test's application start has a server to call.
        ConfigServer.start();
    }

    /** Each test's start fetches the config and posts the install; both answers are awaited. */
    @Before
    public void awaitStart() {
        // A non-empty HAWK_JSON_DATA means the fetched config has been saved.
        assertTrue(waitFor(() -> !Hawk.get("HAWK_JSON_DATA", "").isEmpty()));
        assertTrue(waitFor(() -> InstallStore.Companion.getInstance().isInstallTracked()));
    }

    /** What the next start of the app does with the config this start stored. */
    private static void nextStart() {
        // Calls initAds with AdUnitProvider.class, as a later launch would, after the config is
        // stored.
        AdManager.INSTANCE.initAds(AdUnitProvider.class);
    }

    private static boolean started(Activity activity, Class<?> type) {
        // Removes the intent it reads, so two calls in a row see different starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(type.getName());
    }

    @Test
    public void startStoresTheRemoteConfigAndPostsTheInstallOnce() throws Exception {
        List<Map<String, String>> installs = ConfigServer.events("/api/install");
        // The last install event is this start's, and its package_name must be the app's id.
        assertEquals("com.telsano.textart", installs.get(installs.size() - 1).get("package_name"));
        List<AdModel> units = JsonConfigStore.INSTANCE.getAdUnits();
        assertEquals("ca-app-pub-1000000000000000/1000000001", units.get(0).getIds().get("am"));

        // A second trackInstall must not post again once the install is tracked.
        EventTracker.instance.trackInstall("again");
        // The sleep gives any post time to reach the server before the event count is compared.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(installs.size(), ConfigServer.events("/api/install").size());
    }

    @Test
    public void storedAppOpenUnitShowsAtTheNextStartAndWhenTheActivityStartsAgain() {
        nextStart();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Once the stored app-open unit loads, the splash starts the ad's activity.
        assertTrue(waitFor(() -> started(splash, AdActivity.class)));

        waitFor(() -> AdManager.INSTANCE.isPositionLoaded("it_appopen"));
        // Coming back to the foreground with the unit loaded shows the app-open ad again.
        controller.pause().stop().restart();
        assertTrue(started(splash, AdActivity.class));

        // Closing that ad starts the splash again, with the app-open unit loaded anew.
        waitFor(() -> true);
        Robolectric.buildActivity(AdActivity.class).setup();
        controller.pause().stop().restart();
        // The restart right after the ad screen must not start another ad.
        assertFalse(started(splash, AdActivity.class));
    }

    @Test
    public void editorLoadsItsAdsAndShowsTheEditAdOnExit() throws Exception {
        nextStart();
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, editorIntent(40, 30, 0)).setup().get();
        assertTrue(waitFor(() -> AdManager.INSTANCE.isPositionLoaded(" it_edit")
                && AdManager.INSTANCE.isPositionLoaded(" it_export")));

        // finish starts the edit ad's activity as the editor closes.
        editor.finish();
        assertTrue(started(editor, AdActivity.class));
    }
}
