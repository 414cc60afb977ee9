// Stand-in for the ViewAnimator library's listener types (not served here): only the end callback
// the editor uses.
package com.github.florent37.viewanimator;

public interface AnimationListener {

    /**
     * Called once the animation has ended.
     */
    interface Stop {
        void onStop();
    }
}
