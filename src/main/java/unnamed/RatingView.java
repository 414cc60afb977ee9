/*
 * Draws a row of star shapes and lets touch set the rating. Each star is painted grey, then
 * painted again in amber, clipped to that star's share of the rating. The constructor reads the
 * star count, step and starting rating from styled attributes. Touch positions go through ratingAt
 * into updateRating, which stores the value, redraws and calls the listener only when the value
 * changes. onDraw splits the content width into equal slots and rebuilds the one shared path for
 * each star.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telsano.textart.R;

/**
 * A row of numStars stars. A touch or drag sets the rating by where it lands, rounded up to the
 * next stepSize, and reports it as coming from the user; setRating reports it as not.
 */
public class RatingView extends View {

    private static final int EMPTY_COLOR = Color.parseColor("#DDDDDD");
    private static final int FILLED_COLOR = Color.parseColor("#FFC107");

    /**
     * Shared by both passes of every star; onDraw switches its colour before each drawPath.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every star, so buildStar resets it each time.
     */
    private final Path starPath = new Path();
    /**
     * 40 dp in pixels; at density 2 this is 80 px per star.
     */
    private final float defaultStarSize;
    private final int numStars;
    private final float stepSize;
    private float rating;
    private OnRatingChangeListener listener;

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleRatingBar);
        // With no attributes set, the defaults are 5 stars, a step of 1 and a rating of 0.
        numStars = a.getInt(R.styleable.ScaleRatingBar_srb_numStars, 5);
        stepSize = a.getFloat(R.styleable.ScaleRatingBar_srb_stepSize, 1f);
        rating = a.getFloat(R.styleable.ScaleRatingBar_srb_rating, 0f);
        // The TypedArray is released here, so every attribute must be read before this call.
        a.recycle();
        defaultStarSize = 40 * getResources().getDisplayMetrics().density;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        updateRating(rating, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down, move and up set the rating; cancel and any other action fall through to the
        // default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                updateRating(ratingAt(event.getX()), true);
                // Returning true for down keeps the move and up events of the same gesture coming
                // to this view.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * With five stars across 500px and a step of 0.5, x = 230 is 2.3 stars, rounded up to 2.5.
     */
    private float ratingAt(float x) {
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // A touch left of the padding gives a negative count and one past the right edge gives
        // more than numStars; the clamp below pulls both back into range.
        float stars = (x - getPaddingLeft()) / contentWidth * numStars;
        // Rounding up makes any touch inside a step count as the whole step. With a step of 1, 2.0
        // stays 2 but 2.01 becomes 3.
        float stepped = (float) Math.ceil(stars / stepSize) * stepSize;
        return Math.max(0f, Math.min(numStars, stepped));
    }

    private void updateRating(float rating, boolean fromUser) {
        // The exact comparison drops repeats, so a drag that stays inside one step neither redraws
        // nor calls the listener again.
        if (rating == this.rating) {
            return;
        }
        // The field is set before the listener runs, so a listener that calls getRating sees the
        // new value.
        this.rating = rating;
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, rating, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired size. resolveSize keeps an exact parent size as given and caps this size at
        // an at-most limit.
        int width = (int) (numStars * defaultStarSize) + getPaddingLeft() + getPaddingRight();
        int height = (int) defaultStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The content width split evenly; 500 px over 5 stars gives 100 px slots.
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) numStars;
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius is 90% of half the smaller of slot width and content height. A 100 px slot
        // with 80 px of height gives 36.
        float radius = Math.min(slot, contentHeight) / 2f * 0.9f;
        float centerY = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < numStars; i++) {
            float left = getPaddingLeft() + i * slot;
            float centerX = left + slot / 2f;
            buildStar(centerX, centerY, radius);
            paint.setColor(EMPTY_COLOR);
            canvas.drawPath(starPath, paint);
            // The filled part covers this star's share of the rating, from its left edge.
            float fill = Math.max(0f, Math.min(1f, rating - i));
            if (fill > 0f) {
                int saved = canvas.save();
                // The clip starts at the left of the star's square bounds and spans fill times its
                // width.
                canvas.clipRect(centerX - radius, centerY - radius, centerX - radius + 2 * radius * fill,
                        centerY + radius);
                paint.setColor(FILLED_COLOR);
                canvas.drawPath(starPath, paint);
                // Restoring drops the clip, so it does not cut off the next star.
                canvas.restoreToCount(saved);
            }
        }
    }

    /**
     * Five outer points with inner points between them, the first pointing straight up.
     */
    private void buildStar(float centerX, float centerY, float radius) {
        starPath.reset();
        // Inner corners sit at 45% of the outer radius.
        float innerRadius = radius * 0.45f;
        for (int point = 0; point < 10; point++) {
            float r = point % 2 == 0 ? radius : innerRadius;
            // The ten corners are 36 degrees apart. Even-numbered points are the outer tips, and
            // -90 degrees points up because screen y grows downward.
            double angle = Math.toRadians(-90 + point * 36);
            float x = centerX + (float) (r * Math.cos(angle));
            float y = centerY + (float) (r * Math.sin(angle));
            if (point == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        // Closing joins the last inner corner back to the top tip.
        starPath.close();
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(RatingView ratingView, float rating, boolean fromUser);
    }
}
