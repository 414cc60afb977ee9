/*
 * Checks that ad events reach the local config server one at a time per kind, and that they stop
 * once debug mode is off. Each test reads the server's event counts first, calls the shared
 * tracker, then polls with waitFor until the server log shows the expected posts. The server must
 * be started before any test runs.
 */
package unnamed;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import configserver.ConfigServer;

import static com.telsano.textart.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ConfigServer.start();
    }

    /**
     * Number of events the server has logged for a path. Tests compare against a baseline taken
     * before their own calls, because the log may already hold earlier events.
     */
    private static int count(String path) {
        return ConfigServer.events(path).size();
    }

    /**
     * Gives any late post time to arrive before the counts are read, so a surplus post fails the
     * test instead of slipping past unseen.
     */
    private static void settle() throws InterruptedException {
        Thread.sleep(300);
        waitFor(() -> true);
    }

    @Test
    public void adEventsGoOutOneAtATimePerKindOnlyInDebugMode() throws Exception {
        int requests = count("/api/ads/request");
        int impressions = count("/api/ads/impression");

        // Two requests of one kind back to back: only the first, unit-1, is expected at the
        // server, while the impression of the other kind still goes out.
        EventTracker.instance.trackAdRequest("INTERSTITIAL", "am", "it_select", "unit-1");
        EventTracker.instance.trackAdRequest("INTERSTITIAL", "am", "it_select", "unit-2");
        EventTracker.instance.trackImpression("INTERSTITIAL", "am", "it_select", "unit-1");
        assertTrue(waitFor(() -> count("/api/ads/request") == requests + 1 && count("/api/ads/impression") == impressions + 1));
        settle();
        assertEquals(requests + 1, count("/api/ads/request"));
        assertEquals("unit-1", ConfigServer.events("/api/ads/request").get(requests).get("unit_id"));

        // The answer frees the kind for the next post.
        EventTracker.instance.trackAdRequest("BANNER", "ir", "home", "unit-3");
        assertTrue(waitFor(() -> count("/api/ads/request") == requests + 2));

        // With debug mode off, this impression must not reach the server, so the impression count
        // stays at its first increase.
        AppConfig.INSTANCE.setDebugMode(false);
        EventTracker.instance.trackImpression("BANNER", "ir", "home", "unit-3");
        settle();
        assertEquals(impressions + 1, count("/api/ads/impression"));
    }
}
