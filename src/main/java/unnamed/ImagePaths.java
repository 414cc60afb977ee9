package unnamed;

import android.os.Build;

import java.io.File;

class ImagePaths {
    /**
     * Builds the image type string for a file extension, e.g. ".jpg" becomes "image/jpeg".
     *
     * @param format the extension of the file, including its leading dot
     * @return "image" followed by the file separator and the format
     */
    static String buildMimeType(String format){
        // first drop the dot of the passed format
        String imageFormat = format.substring(1);
        if (imageFormat.equals("jpg")) {
            imageFormat = "jpeg";
        }
        return "image" + File.separator + imageFormat;
    }

    static boolean requiresScopedStorage() {
        // Q is API 29.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
