/*
 * Covers three helpers: image info read from a JPEG's EXIF orientation, the light or dark split of
 * colours, and the splash's terms link. The photo test writes a real 40x20 JPEG to the cache
 * directory, tags its orientation and reads it back through ArtDataProvider.loadImageInfo.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import com.telsano.textart.R;
import com.telsano.textart.activity.SplashActivity;
import com.telsano.textart.model.ImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A 40x20 JPEG whose EXIF orientation asks for the given rotation. */
    private ImageInfo infoOfPhotoTurned(int degrees) throws Exception {
        // One file per angle, so each loop turn writes and reads its own JPEG.
        File file = new File(app.getCacheDir(), "turned" + degrees + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Any angle other than 90, 180 or 270 falls through to normal orientation, as 0 does here.
        int orientation = degrees == 90 ? ExifInterface.ORIENTATION_ROTATE_90
                : degrees == 180 ? ExifInterface.ORIENTATION_ROTATE_180
                : degrees == 270 ? ExifInterface.ORIENTATION_ROTATE_270 : ExifInterface.ORIENTATION_NORMAL;
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        // Writes the tag into the file; without this, loadImageInfo would read an untagged JPEG.
        exif.saveAttributes();
        return ArtDataProvider.loadImageInfo(app, Uri.fromFile(file));
    }

    @Test
    public void onlyQuarterTurnsSwapWidthAndHeight() throws Exception {
        for (int degrees : new int[]{0, 90, 180, 270}) {
            ImageInfo info = infoOfPhotoTurned(degrees);
            // For example, 90 % 180 = 90, so the size is expected as 20x40; 180 % 180 = 0 keeps it
            // at 40x20.
            boolean quarter = degrees % 180 != 0;
            assertEquals(degrees, info.getOrientation());
            assertEquals("width at " + degrees, quarter ? 20 : 40, info.getWidth());
            assertEquals("height at " + degrees, quarter ? 40 : 20, info.getHeight());
        }
    }

    @Test
    public void isLightColorSplitsAtHalfBrightness() {
        assertTrue(FontUtils.isLightColor(Color.WHITE));
        assertTrue(FontUtils.isLightColor(Color.YELLOW));
        // Equal channels of 128 count as light and 127 as dark, which pins the split between these
        // two levels.
        assertTrue(FontUtils.isLightColor(Color.rgb(128, 128, 128)));
        assertFalse(FontUtils.isLightColor(Color.rgb(127, 127, 127)));
        assertFalse(FontUtils.isLightColor(Color.BLUE));
        assertFalse(FontUtils.isLightColor(Color.BLACK));
    }

    @Test
    public void splashTermsOpenThePolicyPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.txt_terms).performClick();
        // The click's started intent must be a view action whose data is the policy link.
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(FontUtils.policyLink()), opened.getData());
    }
}
