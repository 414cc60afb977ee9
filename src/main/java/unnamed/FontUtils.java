package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.TextView;

import com.telsano.textart.model.Font;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

/**
 * Small static helpers: image orientation and size, dp conversion, fonts, colour lightness and
 * the links to the policy page and the store.
 */
public class FontUtils {

    private static final Random RANDOM = new Random();

    /**
     * The rotation in degrees that the image's EXIF orientation asks for: 0, 90, 180 or 270. An
     * image without EXIF data, or one that cannot be read, gives 0.
     */
    public static int getRotation(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Width and height as stored in the file, read without decoding the pixels. An image that
     * cannot be decoded gives -1 for both.
     */
    public static int[] getImageSize(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.outWidth = -1;
        options.outHeight = -1;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // Leaves -1 for both values.
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Uses the system density, so it works before any activity exists.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The list must not be empty.
     */
    public static int randomIndex(List<?> list) {
        return RANDOM.nextInt(list.size());
    }

    /**
     * Index 0 is Roboto; any other index names its asset file under fonts/. The font rows and the
     * stickers both draw with it.
     */
    public static Typeface loadTypeface(Context context, List<Font> fonts, int index) {
        String path = index == 0 ? "fonts/Roboto-Regular.ttf" : "fonts/" + fonts.get(index).getFontName();
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    /**
     * Perceived brightness of the colour (ITU-R BT.601 weights), light when above half.
     */
    public static boolean isLightColor(int color) {
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return brightness > 0.5;
    }

    public static void open(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static String policyLink() {
        return "https://YOUR_PRIVACY_POLICY_URL";
    }

    /**
     * Opens this package's page in the store app, or on the web when no store app answers.
     */
    public static void openStorePage(Context context) {
        String packageName = context.getPackageName();
        try {
            open(context, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            open(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void handleRating(Context context) {
        openStorePage(context);
    }

    /**
     * Shows the installed version name, e.g. "Version 1.0.3".
     */
    public static void showVersion(Context context, TextView textView) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            textView.setText("Version " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The running package is always installed.
        }
    }
}
