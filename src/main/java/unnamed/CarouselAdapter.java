package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Looping pages over a list. The pager holds two more pages than the list: pager page 0 mirrors
 * the last item and pager page size + 1 mirrors the first, so a swipe past either end shows the
 * item on the other side; the pager then jumps to the real page without animation.
 */
public abstract class CarouselAdapter<T> extends PagerAdapter {

    /**
     * Every page is built the same way, so one view type is passed to createView and bindView.
     */
    private static final int VIEW_TYPE = 0;

    private final ArrayList<T> items;
    private final boolean isAutoSwipe;

    public CarouselAdapter(Context context, ArrayList<T> items, boolean isAutoSwipe) {
        this.items = items;
        this.isAutoSwipe = isAutoSwipe;
    }

    protected abstract View createView(int position, ViewGroup parent, int viewType);

    protected abstract void bindView(View view, int position, int viewType);

    public boolean isAutoSwipe() {
        return isAutoSwipe;
    }

    public int getRealCount() {
        return items.size();
    }

    /**
     * Maps a pager page to its list position: 0 gives size - 1, 1..size give 0..size - 1, and
     * size + 1 gives 0.
     */
    public int toRealPosition(int pagerPosition) {
        int size = getRealCount();
        return (pagerPosition - 1 + size) % size;
    }

    @Override
    public int getCount() {
        // An empty list has no pages, not two mirrors of nothing.
        return items.isEmpty() ? 0 : items.size() + 2;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int realPosition = toRealPosition(position);
        View view = createView(realPosition, container, VIEW_TYPE);
        bindView(view, realPosition, VIEW_TYPE);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
