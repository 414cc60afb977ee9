package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image stickers from drawable resources without loading more pixels than needed.
 */
public class BitmapLoader {

    /**
     * Width and height of the resource image, read without decoding its pixels.
     */
    public static float[] getImageSize(Resources res, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        return new float[]{options.outWidth, options.outHeight};
    }

    /**
     * Decodes the image subsampled by the largest power of two that keeps its longer side at
     * least largestSide. Example: a 4000-wide image asked for 900 is decoded at 1000.
     */
    public static Bitmap decodeBitmap(Resources res, int resId, int largestSide) {
        float[] size = getImageSize(res, resId);
        int longer = (int) Math.max(size[0], size[1]);
        int sampleSize = 1;
        while (largestSide > 0 && longer / (sampleSize * 2) >= largestSide) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
