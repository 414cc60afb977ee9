// Stand-in for the ScaleRatingBar library (not served here): the layout's rating bar, which is the
// app's own unnamed.RatingView.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.RatingView;

public class ScaleRatingBar extends RatingView {

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
