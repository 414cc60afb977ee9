/*
 * Tests the sticker model, the holder view's touch handling and selection callbacks, the
 * multi-touch tracker's gesture math and the text render. Helpers build MotionEvents from raw
 * coordinate pairs, fire one-finger strokes at a view, and read a sticker's private icon boxes by
 * reflection so taps land on them. The tracker tests build a new tracker per event, yet expect
 * later trackers to measure from the earlier down, so those calls must keep the order shown.
 * render draws the Picture from StickerView.renderText into a bitmap for pixel checks.
 */
package unnamed;

import static com.telsano.textart.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.telsano.textart.view.sticker.StickerHolderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The rules the editor jobs rest on: the sticker model, the canvas, touch tracking and the text render. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerRulesTest {
    /**
     * The pointer-down action with pointer index 1 packed into the action's index bits, meaning a
     * second finger going down.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    /**
     * Callback calls are recorded as strings, so their order can be checked as one list.
     */
    private final List<String> events = new ArrayList<>();

    public static MotionEvent event(int action, float... xy) {
        // Coordinates come in x, y pairs. For example, (100, 100, 120, 100) gives two pointers
        // with ids 0 and 1, and an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; meta state, buttons, device, edge flags, source
        // and flags are 0, and the precisions are 1.
        return MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** One of the sticker's icon boxes, as its last draw placed it. */
    public static RectF iconRect(StickerView sticker, String name) {
        try {
            // The field is read by name, so a renamed field surfaces as an AssertionError that
            // fails the test.
            Field field = StickerView.class.getDeclaredField(name);
            field.setAccessible(true);
            return (RectF) field.get(sticker);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static MultiTouchTracker track(int action, float... xy) {
        return new MultiTouchTracker(event(action, xy), 1f, 0f, 0f);
    }

    private static TextStickerConfig text(String text, int... colors) {
        return new TextStickerConfig(text, Paint.Align.CENTER, Typeface.DEFAULT, colors, 0);
    }

    @Test
    public void duplicateIsAnIndependentCopy() {
        TextStickerConfig config = text("Hi", Color.RED, Color.BLUE);
        // Gradient fill at index 4, together with the settings below, gives duplicate non-default
        // values to carry over.
        config.setColor(FillType.GRADIENT, 4);
        config.setBackground(true);
        config.setOpacity(40);
        config.setLineSpacing(-2);
        TextStickerConfig copy = config.duplicate();
        assertArrayEquals(config.getColors(), copy.getColors());
        assertEquals(FillType.GRADIENT, copy.getFillType());
        assertEquals(4, copy.getFillIndex());
        assertTrue(copy.isBackground());
        assertEquals(40, copy.getOpacity());
        assertEquals(-2f, copy.getLineSpacing(), 0f);

        // Changing the copy's colour array must leave the original's RED in place, so the array
        // must not be shared.
        copy.getColors()[0] = Color.GREEN;
        copy.setText("Bye");
        copy.setOpacity(100);
        assertEquals(Color.RED, config.getColors()[0]);
        assertEquals("Hi", config.getText());
        assertEquals(40, config.getOpacity());
    }

    /** A one-finger stroke: down at the first point, moves through the rest, up at the last. */
    private static void stroke(View view, float... xy) {
        // A single pair gives a down and an up at one spot, which is a tap.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, xy[0], xy[1]));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]));
        }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]));
    }

    @Test
    public void holderReportsReselectionKeepsSelectionOnDragsAndOnlyEmptiesOnTheLastDelete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickerHolderView holder = new StickerHolderView(activity, null);
        activity.setContentView(holder, new FrameLayout.LayoutParams(320, 240));
        // Laid out directly, so the holder has 320x240 bounds before any touch arrives.
        holder.layout(0, 0, 320, 240);
        holder.setTextStickerSelectionCallback(new StickerHolderView.TextStickerListener() {
            public void onTextStickerSelected(TextStickerConfig config, boolean cached) {
                events.add("select " + config.getText() + " " + cached);
            }

            public void onStickerDeselected() {
                events.add("deselect");
            }

            public void onDuplicateSticker(TextStickerConfig config) {
                events.add("duplicate " + config.getText());
            }

            public void onNoStickersLeft() {
                events.add("none left");
            }

            public void onStickerItemChanged(ImageItem item, boolean cached) {
            }
        });
        holder.addSticker(text("A", Color.RED));
        holder.addSticker(text("B", Color.BLUE));
        StickerView a = holder.getStickerViews().get(0), b = holder.getStickerViews().get(1);
        // Both stickers must report a nonzero allocated byte count before they are moved.
        assertTrue(waitFor(() -> a.getAllocatedByteCount() > 0 && b.getAllocatedByteCount() > 0));
        // Puts A at (80, 60) and B at (240, 180), each with half its current third transform
        // value, so a tap at one centre hits only that sticker.
        a.setTransform(80, 60, a.getCurrentTransformState()[2] / 2, 0);
        b.setTransform(240, 180, b.getCurrentTransformState()[2] / 2, 0);
        assertFalse(a.isInEdit());
        // Setup callbacks are dropped, so only the touches below are compared.
        events.clear();

        // Tapping B, then A, is expected to report B as cached and A as not.
        stroke(holder, 240, 180);
        stroke(holder, 80, 60);
        assertFalse(b.isInEdit());
        // A drag that starts on empty space is no tap: the selection stays.
        stroke(holder, 300, 20, 200, 20);
        assertSame(a, holder.getCurrentStickerView());

        // One draw places the icon boxes that iconRect reads.
        holder.draw(new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
        for (String icon : new String[]{"duplicateIconRect", "deleteIconRect"}) {
            // Taps A's duplicate icon, then its delete icon. The expected list has no "none left",
            // because B remains after A is deleted.
            stroke(holder, iconRect(a, icon).centerX(), iconRect(a, icon).centerY());
        }
        assertEquals(List.of("select B true", "select A false", "duplicate A", "deselect"), events);
        assertEquals(List.of(b), holder.getStickerViews());
        assertNull(holder.getCurrentStickerView());
    }

    @Test
    public void trackerTellsTapsFromMovesAndMultiFingerGestures() {
        track(MotionEvent.ACTION_DOWN, 100, 100);
        // Down at (100, 100) and up at (105, 104) moves about 6.4 px and still counts as a tap;
        // the 30 px move below does not.
        assertTrue(track(MotionEvent.ACTION_UP, 105, 104).isTap());
        track(MotionEvent.ACTION_DOWN, 100, 100);
        assertFalse(track(MotionEvent.ACTION_UP, 130, 100).isTap());
        track(MotionEvent.ACTION_DOWN, 100, 100);
        // A second finger between down and up rules out a tap, even though the up lands at the
        // start point.
        track(SECOND_DOWN, 100, 100, 120, 100);
        assertFalse(track(MotionEvent.ACTION_UP, 100, 100).isTap());
    }

    @Test
    public void trackerPinchAndExtraPointTransforms() {
        track(MotionEvent.ACTION_DOWN, 100, 100);
        track(SECOND_DOWN, 100, 100, 140, 100);
        // Span 40 to 80, turned by 90°, midpoint moved from (120, 100) to (130, 110).
        MultiTouchTracker.GestureTransform pinch = track(MotionEvent.ACTION_MOVE, 130, 70, 130, 150).getTransform();
        assertArrayEquals(new float[]{2, 90, 10, 10}, new float[]{pinch.scaleRatio, pinch.angleDelta, pinch.translateX, pinch.translateY}, 1e-3f);

        // One finger paired with a fixed centre scales and turns about that centre.
        track(MotionEvent.ACTION_DOWN, 150, 100).addExtraPoint(100, 100);
        MultiTouchTracker move = track(MotionEvent.ACTION_MOVE, 100, 200);
        move.addExtraPoint(100, 100);
        MultiTouchTracker.GestureTransform resize = move.getTransform();
        assertArrayEquals(new float[]{2, 90, 0, 0}, new float[]{resize.scaleRatio, resize.angleDelta, resize.translateX, resize.translateY}, 1e-3f);
    }

    private static Bitmap render(TextStickerConfig config) {
        Picture picture = StickerView.renderText(config);
        // The bitmap takes the Picture's own size, so the padding and text sit at the same pixels
        // as in the render.
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void textOnALightBackgroundIsBlackAtTheSetOpacity() {
        TextStickerConfig config = text("HH", 0xffFFBF0C);
        config.setBackground(true);
        config.setOpacity(50);
        Bitmap bitmap = render(config);
        // Half the padding width on the middle row lies outside the text, so only the background
        // is sampled there. Opacity 50 is expected as alpha 128, with the yellow channels
        // unchanged, within 2.
        int padding = bitmap.getPixel(StickerView.PADDING / 2, bitmap.getHeight() / 2);
        assertArrayEquals(new float[]{128, 0xFF, 0xBF, 0x0C}, new float[]{Color.alpha(padding), Color.red(padding), Color.green(padding), Color.blue(padding)}, 2);
        boolean dark = false;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int pixel = bitmap.getPixel(x, bitmap.getHeight() / 2);
            // Half-opaque black over the half-opaque yellow; white text would keep red at 0xFF.
            dark |= Color.red(pixel) < 0x80 && Color.green(pixel) < 0x80;
        }
        assertTrue(dark);
    }

    @Test
    public void multilineTextIsAsWideAsItsLongestLineWhereverThatLineStands() {
        // The two orders may differ by at most 1 px in width.
        assertEquals(render(text("WWWWWW\ni", Color.WHITE)).getWidth(), render(text("i\nWWWWWW", Color.WHITE)).getWidth(), 1);
    }

    @Test
    public void gradientTextRunsFromTheFirstColourToTheSecond() {
        Bitmap bitmap = render(text("HHHHHH", Color.RED, Color.BLUE));
        int y = bitmap.getHeight() / 2, first = -1, last = -1;
        // With no background set, the padding pixel is fully transparent.
        assertEquals(0, bitmap.getPixel(StickerView.PADDING / 2, y));
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // Only fully opaque pixels count, so the edge blending of glyphs is skipped; first and
            // last mark the row's outer text pixels.
            if (Color.alpha(bitmap.getPixel(x, y)) == 255) {
                if (first < 0) first = x;
                last = x;
            }
        }
        int left = bitmap.getPixel(first, y), right = bitmap.getPixel(last, y);
        // The leftmost text pixel leans red and the rightmost leans blue, which fixes the
        // gradient's direction.
        assertTrue(Color.red(left) > Color.blue(left));
        assertTrue(Color.blue(right) > Color.red(right));
    }
}
