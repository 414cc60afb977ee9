package unnamed;

import android.app.Activity;
import android.content.res.Resources;

public class StatusBarHelper {

    /**
     * The display density, used to turn pixels into dp. It starts from the system density and is
     * set from the activity's display in setup.
     */
    public static float density = Resources.getSystem().getDisplayMetrics().density;

    public static void setup(Activity activity) {
        density = activity.getResources().getDisplayMetrics().density;
    }
}
