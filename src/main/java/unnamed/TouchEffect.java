package unnamed;

import android.view.MotionEvent;
import android.view.View;

public class TouchEffect {

    /**
     * Dims the view while it is pressed. The listener never consumes the event, so the view's own
     * click handling still runs.
     */
    public static void attach(View view) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.6f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
            }
            return false;
        });
    }
}
