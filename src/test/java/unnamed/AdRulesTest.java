/*
 * Checks ad rules that need no real screen. AdListMerger must reconcile stored adapters with a new
 * unit list, a banner shown before loading must add no view, and AdManager.loadAd must report the
 * right errors to its callback. load builds a throwaway activity, sets the purchase state, starts
 * a load and returns the list its callback fills. That list may still be empty when returned, so
 * callers wait on it.
 */
package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.telsano.textart.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    /**
     * Arguments come in position, id pairs, each made into an interstitial unit.
     * models("a","1","b","2") gives a→1 and b→2.
     */
    private static ArrayList<AdModel> models(String... positionsAndIds) {
        ArrayList<AdModel> models = new ArrayList<>();
        for (int i = 0; i < positionsAndIds.length; i += 2) {
            models.add(new AdModel(AdModel.AdFormat.INTERSTITIAL, positionsAndIds[i], positionsAndIds[i + 1]));
        }
        return models;
    }

    private static List<AdErrors.AdError> load(String position, boolean purchased) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The start's purchase verify has answered by now; the stored state is set after it.
        PurchaseStore.Companion.getInstance().setPurchased(purchased);
        List<AdErrors.AdError> errors = new ArrayList<>();
        // Errors can arrive after loadAd returns, so the callback only records them and the caller
        // decides when to read.
        AdManager.INSTANCE.loadAd(activity, position, new AdManager.AdCallback() {
            @Override
            public void onAdFailed(AdErrors.AdError error) {
                errors.add(error);
            }
        });
        return errors;
    }

    @Test
    public void mergeUpdatesMatchingPositionsAddsNewOnesAndDropsTheRest() {
        ArrayList<AdMobAdapter> adMob = new ArrayList<>();
        ArrayList<IronSourceAdapter> ironSource = new ArrayList<>();
        // Both merges seed their lists from the same two units, positions a and b.
        AdListMerger.INSTANCE.mergeAds(adMob, models("a", "1", "b", "2"));
        AdListMerger.INSTANCE.mergeWrapperAds(ironSource, models("a", "1", "b", "2"));
        // Kept to prove the next merge updates this object in place instead of replacing it.
        AdMobAdapter b = adMob.get(1);

        // b matches and takes id 3, c is new, and a is absent and dropped, so the list becomes b
        // then c.
        AdListMerger.INSTANCE.mergeAds(adMob, models("b", "3", "c", "4"));
        AdListMerger.INSTANCE.mergeWrapperAds(ironSource, models("c", "4"));

        assertEquals(2, adMob.size());
        assertSame(b, adMob.get(0));
        assertEquals(Map.of("am", "3"), b.getIds());
        assertEquals("c", adMob.get(1).getPosition());
        // The wrapper list's new units hold only c, so both a and b are dropped from it.
        assertEquals(1, ironSource.size());
        assertEquals("c", ironSource.get(0).getPosition());
    }

    @Test
    public void bannerAskedToShowBeforeItsLoadEndedShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // An empty id map and no load before show: the container must gain no child view.
        new IronSourceAdapter(AdModel.AdFormat.BANNER, "b", new HashMap<>()).show(activity, container, null);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void waterfallReportsOnlyTheLastNetworksError() {
        // AdMob refuses the placeholder unit id, then IronSource has no app-open ads.
        List<AdErrors.AdError> errors = load("it_appopen", false);
        waitFor(() -> !errors.isEmpty());
        // The list holds exactly one entry, so the failure of the network tried first is not
        // passed on.
        assertEquals(Arrays.asList(AdErrors.INSTANCE.noAdError()), errors);
    }

    @Test
    public void purchasedUserGetsThePurchasedErrorAndNoLoad() {
        List<AdErrors.AdError> errors = load("it_select", true);
        // The purchased error is already in the list as loadAd returns, with no wait.
        assertEquals(Arrays.asList(AdErrors.INSTANCE.purchasedError()), errors);
        // waitFor with a condition that is already true is used only to let queued work run before
        // the recount.
        waitFor(() -> true);
        assertEquals(1, errors.size());
        assertFalse(AdManager.INSTANCE.isPositionLoaded("it_select"));
    }
}
