// Stand-in for the ViewAnimator library (not served here): the fluent calls the editor makes, run
// together as property animations on one view.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    private final View view;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = -1;
    private AnimationListener.Stop stopListener;

    private ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    /**
     * One value animates from the current scale to it; more values are run through in order.
     */
    public ViewAnimator scale(float... values) {
        add(View.SCALE_X, values);
        return add(View.SCALE_Y, values);
    }

    public ViewAnimator translationY(float... values) {
        return add(View.TRANSLATION_Y, values);
    }

    /**
     * The pivot is set at once, so it holds for the whole animation.
     */
    public ViewAnimator pivotY(float pivotY) {
        view.setPivotY(pivotY);
        return this;
    }

    public ViewAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator onStop(AnimationListener.Stop stopListener) {
        this.stopListener = stopListener;
        return this;
    }

    public void start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        // Without duration() each animator keeps the framework's default length.
        if (duration >= 0) {
            set.setDuration(duration);
        }
        if (stopListener != null) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    stopListener.onStop();
                }
            });
        }
        set.start();
    }

    private ViewAnimator add(Property<View, Float> property, float... values) {
        animators.add(ObjectAnimator.ofFloat(view, property, values));
        return this;
    }
}
