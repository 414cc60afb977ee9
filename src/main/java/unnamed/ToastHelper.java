/*
 * Shows a short toast. On API 25 only, it uses SafeToast with a listener that logs the message if
 * showing fails; every other version uses a plain Toast.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

public class ToastHelper {

    public static void showToast(Context context, String message){
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            SafeToast.makeText(context, message, Toast.LENGTH_SHORT)
                    .setFailureListener(toast -> logToastFailure(message, toast))
                    .show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private static void logToastFailure(String message, Toast toast){
        Log.e("failed toast", message);
    }
}
