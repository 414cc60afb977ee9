// Stand-in for the LoopingViewPager library (not served here): a ViewPager over an
// unnamed.CarouselAdapter that wraps around at both ends, turns by itself when the adapter asks for
// it, and reports the real list position to an indicator.
package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import unnamed.CarouselAdapter;

public class LoopingViewPager extends ViewPager {

    private static final long AUTO_TURN_INTERVAL_MS = 3000;

    private Function2<Integer, Float, Unit> onIndicatorProgress;

    private final Runnable autoTurn = new Runnable() {
        @Override
        public void run() {
            CarouselAdapter<?> adapter = getCarouselAdapter();
            if (adapter == null) {
                return;
            }
            // From the mirror of the first item, step back to the real first page before moving on.
            if (getCurrentItem() == adapter.getCount() - 1) {
                setCurrentItem(1, false);
            }
            setCurrentItem(getCurrentItem() + 1, true);
            scheduleAutoTurn();
        }
    };

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                reportProgress(position, 0f);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The current page changes only on selection, so a drag does not flicker it.
                reportProgress(getCurrentItem(), positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING) {
                    // The user's swipe holds the auto turn until the pager settles.
                    removeCallbacks(autoTurn);
                } else if (state == SCROLL_STATE_IDLE) {
                    jumpFromMirror();
                    scheduleAutoTurn();
                }
            }
        });
    }

    public void setOnIndicatorProgress(Function2<Integer, Float, Unit> onIndicatorProgress) {
        this.onIndicatorProgress = onIndicatorProgress;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Start on the first real page, with the mirror of the last one to its left.
        if (getCarouselAdapter() != null && adapter.getCount() > 0) {
            setCurrentItem(1, false);
        }
        scheduleAutoTurn();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoTurn);
        super.onDetachedFromWindow();
    }

    private CarouselAdapter<?> getCarouselAdapter() {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof CarouselAdapter ? (CarouselAdapter<?>) adapter : null;
    }

    private void reportProgress(int pagerPosition, float progress) {
        CarouselAdapter<?> adapter = getCarouselAdapter();
        if (onIndicatorProgress != null && adapter != null && adapter.getRealCount() > 0) {
            onIndicatorProgress.invoke(adapter.toRealPosition(pagerPosition), progress);
        }
    }

    private void jumpFromMirror() {
        CarouselAdapter<?> adapter = getCarouselAdapter();
        if (adapter == null || adapter.getRealCount() == 0) {
            return;
        }
        int current = getCurrentItem();
        if (current == 0) {
            setCurrentItem(adapter.getRealCount(), false);
        } else if (current == adapter.getRealCount() + 1) {
            setCurrentItem(1, false);
        }
    }

    private void scheduleAutoTurn() {
        removeCallbacks(autoTurn);
        CarouselAdapter<?> adapter = getCarouselAdapter();
        if (adapter != null && adapter.isAutoSwipe() && adapter.getRealCount() > 1 && isAttachedToWindow()) {
            postDelayed(autoTurn, AUTO_TURN_INTERVAL_MS);
        }
    }
}
