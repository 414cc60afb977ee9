// Stand-in for the RoundKornerLayouts library (not served here): a RelativeLayout whose corners are
// clipped and outlined with the app's own unnamed.CornerClipper and ShapeUtils.
package com.jcminarro.roundkornerlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.telsano.textart.R;

import kotlin.Unit;
import unnamed.CornerClipper;
import unnamed.CornerRadii;
import unnamed.ShapeUtils;

/**
 * Radii are fixed from the layout attributes when the view is built, whereas the library also has
 * setters that change the corner radius at runtime.
 */
public class RoundKornerRelativeLayout extends RelativeLayout {

    private final CornerClipper clipper;

    public RoundKornerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundKornerRelativeLayout);
        CornerRadii radii = ShapeUtils.readCornerRadii(a,
                R.styleable.RoundKornerRelativeLayout_corner_radius,
                R.styleable.RoundKornerRelativeLayout_top_left_corner_radius,
                R.styleable.RoundKornerRelativeLayout_top_right_corner_radius,
                R.styleable.RoundKornerRelativeLayout_bottom_right_corner_radius,
                R.styleable.RoundKornerRelativeLayout_bottom_left_corner_radius);
        a.recycle();
        clipper = new CornerClipper(radii);
        ShapeUtils.applyOutline(this, radii);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipper.setSize(w, h);
    }

    // draw covers the background; a group that skips drawing goes straight to dispatchDraw.
    @Override
    public void draw(Canvas canvas) {
        clipper.clipAndDraw(canvas, c -> {
            super.draw(c);
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        clipper.clipAndDraw(canvas, c -> {
            super.dispatchDraw(c);
            return Unit.INSTANCE;
        });
    }
}
