/*
 * Feeds a compact JSON config to the shared store and checks the ad units and providers it
 * derives.
 */
package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonConfigStoreTest {

    @Test
    public void parseMergesPositionsAndStopsAtAnUnknownFormat() {
        // Entries a and b share a position and are expected to merge into one BANNER unit keyed by
        // network. Parsing is expected to stop at b's POPUP type, so c never appears. Of pr's
        // three names, only ir and am yield providers, in that order.
        JsonConfigStore.INSTANCE.saveJsonData("{\"pr\":\"ir, am, xx\",\"ai\":["
                + "{\"p\":\"a\",\"t\":\"BANNER\",\"n\":\"am\",\"i\":\"1\"},"
                + "{\"p\":\"a\",\"t\":\"NATIVE\",\"n\":\"ir\",\"i\":\"2\"},"
                + "{\"p\":\"b\",\"t\":\"POPUP\",\"n\":\"am\",\"i\":\"3\"},"
                + "{\"p\":\"c\",\"t\":\"BANNER\",\"n\":\"am\",\"i\":\"4\"}]}");

        List<AdModel> units = JsonConfigStore.INSTANCE.getAdUnits();
        assertEquals(1, units.size());
        assertEquals(AdModel.AdFormat.BANNER, units.get(0).getAdFormat());
        assertEquals(Map.of("am", "1", "ir", "2"), units.get(0).getIds());

        List<AdController> providers = JsonConfigStore.INSTANCE.getProviders();
        assertEquals(2, providers.size());
        assertTrue(providers.get(0) instanceof IronSourceProvider);
        assertTrue(providers.get(1) instanceof AdMobProvider);
    }
}
