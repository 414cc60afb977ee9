package unnamed;

import static com.telsano.textart.AppTestSupport.advance;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.telsano.textart.R;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarouselAdapterTest {
    private LoopingViewPager pager;
    private int indicator = -1;

    /**
     * Draws frames while the clock runs on, as a screen would (Robolectric draws none), so a page
     * scroll settles.
     */
    private void settle() {
        View root = pager.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            advance(300);
            root.draw(canvas);
        }
        advance(20);
    }

    private void assertPage(int pagerPosition, int listPosition) {
        assertEquals(pagerPosition, pager.getCurrentItem());
        assertEquals(listPosition, indicator);
    }

    @Test
    public void turnsAndLoopsAcrossBothEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new LoopingViewPager(activity, null);
        pager.setOnIndicatorProgress((position, progress) -> {
            indicator = position;
            return Unit.INSTANCE;
        });
        pager.setAdapter(new ProFeatureAdapter(activity,
                new ArrayList<>(Arrays.asList(R.drawable.img_pro_0, R.drawable.img_pro_1, R.drawable.img_pro_2, R.drawable.img_pro_3)),
                new ArrayList<>(Arrays.asList(R.string.pro_feature_1, R.string.pro_feature_2, R.string.pro_feature_3, R.string.pro_feature_4)),
                true));
        activity.setContentView(pager);
        advance(20);
        // Four items make six pages: a mirror of the last item, the items, a mirror of the first.
        assertEquals(6, pager.getAdapter().getCount());
        assertPage(1, 0);

        // The pager turns by itself every 3 s; past the last item it lands on the first one.
        for (int page = 2; page <= 4; page++) {
            advance(3000);
            settle();
            assertPage(page, page - 1);
        }
        advance(3000);
        assertPage(5, 0);
        settle();
        assertPage(1, 0);

        // A swipe back from the first item shows the last one and lands on its real page.
        pager.setCurrentItem(0, true);
        assertPage(0, 3);
        settle();
        assertPage(4, 3);
    }
}
