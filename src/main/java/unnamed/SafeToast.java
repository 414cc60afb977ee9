package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * A Toast whose show() does not crash the caller: a failure to show goes to the failure listener.
 */
public class SafeToast {

    public interface FailureListener {
        void onFailure(Toast toast);
    }

    private final Toast toast;
    private FailureListener failureListener;

    private SafeToast(Toast toast) {
        this.toast = toast;
    }

    public static SafeToast makeText(Context context, CharSequence text, int duration) {
        return new SafeToast(Toast.makeText(context, text, duration));
    }

    public SafeToast setFailureListener(FailureListener failureListener) {
        this.failureListener = failureListener;
        return this;
    }

    public void show() {
        try {
            toast.show();
        } catch (RuntimeException e) {
            if (failureListener != null) {
                failureListener.onFailure(toast);
            }
        }
    }
}
