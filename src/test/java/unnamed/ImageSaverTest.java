/*
 * Runs the editor's save path end to end. It opens EditActivity on a generated 40x30 red image,
 * taps Save, grants storage on Dexter's screen, then checks the outcome. On success, the editor
 * finishes and starts ResultActivity with a URI whose decoded bitmap has the drawing area's size.
 * When the media store creates no row, the editor finishes with the error toast and starts no
 * result screen.
 */
package unnamed;

import static com.telsano.textart.AppTestSupport.editorIntent;
import static com.telsano.textart.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.karumi.dexter.DexterActivity;
import com.telsano.textart.AppTestSupport;
import com.telsano.textart.R;
import com.telsano.textart.activity.EditActivity;
import com.telsano.textart.activity.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSaverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the editor on a photo, taps Save and grants storage on Dexter's screen. */
    private EditActivity save() throws Exception {
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, editorIntent(40, 30, Color.RED)).setup().get();
        // Save is tapped only once the loading spinner is gone.
        assertTrue(waitFor(() -> editor.findViewById(R.id.pb_loading).getVisibility() == View.GONE));
        editor.findViewById(R.id.txt_save).performClick();
        // Lets the click's work reach the permission request before the started intents are read.
        AppTestSupport.advance(100);
        Intent dexter = started(editor, DexterActivity.class);
        // Permission is granted before Dexter's activity is built, so its setup finds storage
        // already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        return editor;
    }

    /** The latest start of the given screen, passing over the ad screens started after it. */
    private static Intent started(Activity from, Class<?> screen) {
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so the loop consumes every intent
        // up to the match. A later call for the same screen will not see it again, and null comes
        // back once the queue is empty.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            // Intents without a component are passed over.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void saveOpensTheResultWithAReadableImage() throws Exception {
        EditActivity editor = save();
        assertTrue(waitFor(editor::isFinishing));
        Intent result = started(editor, ResultActivity.class);
        Bitmap saved;
        // Reading the uri_photo extra back through the content resolver shows the saved file can
        // be opened and decoded.
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(result.getStringExtra("uri_photo")))) {
            saved = BitmapFactory.decodeStream(in);
        }
        View drawn = editor.findViewById(R.id.rl_draw);
        assertEquals(drawn.getWidth(), saved.getWidth());
        assertEquals(drawn.getHeight(), saved.getHeight());
        // Starting ResultActivity on the same intent checks that the result screen sets up with
        // it.
        Robolectric.buildActivity(ResultActivity.class, result).setup();
    }

    @Test
    public void failedWriteShowsTheErrorAndLeaves() throws Exception {
        // Registered before save, so the media store authority resolves to the refusing provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new RefusingMediaStore());
        EditActivity editor = save();
        assertTrue(waitFor(editor::isFinishing));
        assertEquals(app.getString(R.string.something_error), ShadowToast.getTextOfLatestToast());
        assertNull(started(editor, ResultActivity.class));
    }

    /** A media store that creates no row. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * A null insert leaves the save with no row to write into.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
