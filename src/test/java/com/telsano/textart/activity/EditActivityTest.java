/*
 * Opens the editor through the intent the app itself uses, on a single-colour 800x600 PNG. Each
 * test starts once the first text sticker has rendered and the text dialog is showing. Tests drive
 * the screen with clicks, seek-bar key steps and synthetic touches on the sticker holder. They
 * check both the sticker's config and the pixels the holder draws. Every click advances the main
 * looper 400 ms so posted and animated work finishes. changesPicture compares bitmaps taken before
 * and after an action to prove a re-render reached the canvas.
 */
package com.telsano.textart.activity;

import static com.telsano.textart.AppTestSupport.editorIntent;
import static com.telsano.textart.AppTestSupport.advance;
import static com.telsano.textart.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsano.textart.R;
import com.telsano.textart.dialog.ExitDialog;
import com.telsano.textart.view.sticker.StickerHolderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;


import unnamed.AddTextDialog;
import unnamed.ArtDataProvider;
import unnamed.FillType;
import unnamed.ImageSaverTest;
import unnamed.StickerRulesTest;
import unnamed.StickerView;
import unnamed.TextStickerConfig;

/** Jobs 5 to 11: the editor opened as the app opens it, on an 800x600 photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {
    private EditActivity activity;
    private StickerHolderView holder;

    @Before
    public void openEditor() throws Exception {
        activity = Robolectric.buildActivity(EditActivity.class, editorIntent(800, 600, 0xff336699)).setup().get();
        holder = activity.findViewById(R.id.sticker_holder_view);
        // Waits for three things: a selected sticker, that sticker reporting allocated bytes after
        // its render, and the text dialog fragment being added.
        assertTrue(waitFor(() -> sticker() != null && sticker().getAllocatedByteCount() > 0 && textDialog() != null));
    }

    private StickerView sticker() {
        // Null when no sticker is selected.
        return holder.getCurrentStickerView();
    }

    private TextStickerConfig config() {
        return (TextStickerConfig) holder.getCurrentStickerConfig();
    }

    private AddTextDialog textDialog() {
        // Found by tag; null once the dialog has been dismissed.
        return (AddTextDialog) activity.getSupportFragmentManager().findFragmentByTag(AddTextDialog.TAG);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private String label(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private View inDialog(int id) {
        return textDialog().requireView().findViewById(id);
    }

    private void click(View view) {
        view.performClick();
        // Lets delayed and animated work started by the click run before the next check.
        advance(400);
    }

    private void click(int id) {
        click(view(id));
    }

    /** What the sticker canvas shows. */
    private Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(holder.getWidth(), holder.getHeight(), Bitmap.Config.ARGB_8888);
        holder.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Runs the action and waits until its re-render shows on the canvas. */
    private void changesPicture(Runnable action) {
        Bitmap before = picture();
        action.run();
        // The re-render may land after the action returns, so this polls for up to 5 s until the
        // canvas differs.
        assertTrue(waitFor(() -> !picture().sameAs(before)));
    }

    private void confirm(String text) {
        changesPicture(() -> {
            ((EditText) inDialog(R.id.edt_type)).setText(text);
            click(inDialog(R.id.img_tick));
        });
    }

    private void clickRow(int listId, int position, int itemId) {
        // The row's view holder exists only once the list has laid that position out.
        click(((RecyclerView) view(listId)).findViewHolderForAdapterPosition(position).itemView.findViewById(itemId));
    }

    /** A user's step on a seek bar: its key increment, reported as fromUser. */
    private void step(int seekBarId, int keyCode) {
        // A seek bar moves its progress by its key increment on an arrow key and reports the
        // change as from the user. The assertion makes sure the bar handled the key.
        assertTrue(view(seekBarId).onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    }

    private void touch(int action, float... xy) {
        // Each x, y pair becomes one pointer of the event.
        holder.dispatchTouchEvent(StickerRulesTest.event(action, xy));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** One of the selected sticker's icons, where the canvas last drew it. */
    private RectF icon(String name) {
        assertTrue(waitFor(() -> sticker().getAllocatedByteCount() > 0));
        // Drawing places the icons, so their rectangles match the current state.
        picture();
        return StickerRulesTest.iconRect(sticker(), name);
    }

    private void tapIcon(String name) {
        tap(icon(name).centerX(), icon(name).centerY());
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; only one still showing counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void editorLoadFitsPhotoListsFontsAndColoursAndStartsAText() throws Exception {
        View center = view(R.id.rl_center), photo = view(R.id.img_photo);
        // Cross-multiplying checks that the photo keeps the 800:600 ratio without float division.
        assertEquals(800 * photo.getHeight(), 600 * photo.getWidth());
        // Fit-inside: one side fills the centre area and the other stays within it.
        assertTrue(photo.getWidth() == center.getWidth() && photo.getHeight() <= center.getHeight()
                || photo.getHeight() == center.getHeight() && photo.getWidth() <= center.getWidth());
        assertFalse(visible(R.id.pb_loading));

        // Roboto is listed first, as DEFAULT.
        assertEquals(activity.getAssets().list("fonts").length, ((RecyclerView) view(R.id.rc_tab_font)).getAdapter().getItemCount());
        assertEquals(ArtDataProvider.getSolidColors().size(), ((RecyclerView) view(R.id.rc_select_color_solid)).getAdapter().getItemCount());
        assertEquals(ArtDataProvider.getGradientColors().size(), ((RecyclerView) view(R.id.rc_select_color_gradient)).getAdapter().getItemCount());

        assertEquals(1, holder.getStickerViews().size());
        assertTrue(sticker().isInEdit());
        assertEquals(activity.getString(R.string.type_something), config().getText());
        assertEquals(android.graphics.Color.WHITE, config().getColors()[0]);
        // The input starts empty while the sticker shows the placeholder text.
        assertEquals("", ((EditText) inDialog(R.id.edt_type)).getText().toString());
    }

    @Test
    public void textTabWaitsForThePhotoAndAPhotoThatCannotBeReadClosesTheEditor() throws Exception {
        EditActivity loading = Robolectric.buildActivity(EditActivity.class, editorIntent(800, 600, 0xff336699)).setup().get();
        StickerHolderView loadingHolder = loading.findViewById(R.id.sticker_holder_view);
        // The tab is clicked before the photo finishes loading; the editor still ends with exactly
        // one sticker.
        loading.findViewById(R.id.rl_add_text).performClick();
        assertTrue(waitFor(() -> loadingHolder.getCurrentStickerView() != null));
        assertEquals(1, loadingHolder.getStickerViews().size());

        // Any read through this "gallery" authority throws, and the editor must finish instead of
        // staying open.
        ShadowContentResolver.registerProviderInternal("gallery", new RevokedGallery());
        Intent revoked = new Intent(activity, EditActivity.class).putExtra("uri_photo_string", "content://gallery/photo.jpg");
        EditActivity closing = Robolectric.buildActivity(EditActivity.class, revoked).setup().get();
        assertTrue(waitFor(closing::isFinishing));
    }

    /** A gallery whose read grant has gone. */
    public static class RevokedGallery extends ImageSaverTest.RefusingMediaStore {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            throw new SecurityException("Permission Denial: reading " + uri);
        }
    }

    @Test
    public void textDialogIgnoresBlankClearsConfirmsAndCancels() {
        EditText input = (EditText) inDialog(R.id.edt_type);
        input.setText("   ");
        click(inDialog(R.id.img_tick));
        // Blank text is not accepted, so the dialog stays and the sticker keeps its placeholder.
        assertTrue(textDialog().isVisible());
        assertEquals(activity.getString(R.string.type_something), config().getText());
        click(inDialog(R.id.img_clear));
        assertEquals("", input.getText().toString());
        // The clear icon hides itself (INVISIBLE) once the input is empty.
        assertEquals(View.INVISIBLE, inDialog(R.id.img_clear).getVisibility());

        TextStickerConfig first = config();
        confirm("Hello");
        assertNull(textDialog());
        // Confirming edits the same config object rather than replacing it.
        assertSame(first, config());
        assertEquals("Hello", first.getText());

        // The text tab edits the selected sticker; cancel keeps its text and selection.
        click(R.id.rl_add_text);
        assertEquals("Hello", ((EditText) inDialog(R.id.edt_type)).getText().toString());
        ((EditText) inDialog(R.id.edt_type)).setText("Bye");
        click(inDialog(R.id.img_cancel));
        assertEquals("Hello", first.getText());
        assertSame(first, config());

        // With none selected it adds a sticker; cancelling it empty leaves none selected.
        holder.clearSelection();
        click(R.id.rl_add_text);
        // The tab added a second sticker because none was selected.
        assertEquals(2, holder.getStickerViews().size());
        click(inDialog(R.id.img_cancel));
        assertNull(sticker());
    }

    @Test
    public void canvasTouchMovesScalesRotatesDuplicatesDeletesAndDeselects() {
        confirm("Hello");
        StickerView original = sticker();
        // By the assertions below, s holds centre x, centre y, scale and rotation in degrees.
        float[] s = original.getCurrentTransformState();
        float x = s[0] + 10, y = s[1] + 5;
        touch(MotionEvent.ACTION_DOWN, s[0], s[1]);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        assertArrayEquals(new float[]{x, y, s[2], s[3]}, original.getCurrentTransformState(), 0.01f);

        // Two fingers 40 apart side by side end 30 apart one above the other: 3/4 size, +90°.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(MotionEvent.ACTION_DOWN, x - 20, y);
        touch(MotionEvent.ACTION_POINTER_DOWN | second, x - 20, y, x + 20, y);
        touch(MotionEvent.ACTION_MOVE, x, y - 15, x, y + 15);
        touch(MotionEvent.ACTION_POINTER_UP | second, x, y - 15, x, y + 15);
        touch(MotionEvent.ACTION_UP, x, y - 15);
        // The fingers go from 40 apart on a line to 30 apart on a vertical line, giving scale
        // 30/40 = 0.75. The line turns from pointing right to pointing down, which on a y-down
        // screen is +90 degrees.
        assertArrayEquals(new float[]{x, y, s[2] * 0.75f, s[3] + 90}, original.getCurrentTransformState(), 0.01f);

        // The resize handle pulled to 4/3 of its distance from the centre and turned back by 90°.
        RectF handle = icon("resizeIconRect");
        // The handle's offset from the centre; the move below rotates it to (dy, -dx) and
        // stretches it by 4/3.
        float dx = handle.centerX() - x, dy = handle.centerY() - y;
        touch(MotionEvent.ACTION_DOWN, handle.centerX(), handle.centerY());
        touch(MotionEvent.ACTION_MOVE, x + dy * 4 / 3, y - dx * 4 / 3);
        touch(MotionEvent.ACTION_UP, x + dy * 4 / 3, y - dx * 4 / 3);
        float[] resized = original.getCurrentTransformState();
        // Scale 0.75 times 4/3 returns to the original, and the centre stays put.
        assertArrayEquals(new float[]{x, y, s[2]}, new float[]{resized[0], resized[1], resized[2]}, 0.01f);
        // Rotation is normalised into 0 to 360, because the turned-back angle may differ from the
        // original by a full turn or come out negative.
        assertEquals(0, ((resized[3] - s[3]) % 360 + 360) % 360, 0.01f);

        tapIcon("duplicateIconRect");
        assertEquals(2, holder.getStickerViews().size());
        // The duplicate becomes the selected sticker and carries the same text.
        assertNotSame(original, sticker());
        assertEquals("Hello", config().getText());
        assertFalse(original.isInEdit());
        tapIcon("deleteIconRect");
        assertEquals(1, holder.getStickerViews().size());
        // Deleting the selected sticker leaves none selected.
        assertNull(sticker());

        // Tapping the sticker's centre reselects it; the tap at (1, 1) misses it and clears the
        // selection.
        tap(x, y);
        assertSame(original, sticker());
        tap(1, 1);
        assertNull(sticker());
        assertFalse(original.isInEdit());

        tap(x, y);
        tapIcon("deleteIconRect");
        assertTrue(holder.getStickerViews().isEmpty());
        // With no stickers left, these tabs stop taking clicks and dim to 0.2 alpha.
        for (int id : new int[]{R.id.rl_add_font, R.id.rl_add_color, R.id.rl_add_align, R.id.rl_up_down}) {
            assertFalse(view(id).isClickable());
            assertEquals(0.2f, view(id).getAlpha(), 0.001f);
        }
    }

    @Test
    public void colourTabAppliesSolidTogglesBackgroundAndSetsOpacity() {
        confirm("Hello");
        click(R.id.rl_add_color);
        assertTrue(visible(R.id.rl_tab_color));
        changesPicture(() -> clickRow(R.id.rc_select_color_solid, 3, R.id.item_color));
        // Swatch 3 of the solid list gives one colour, and its list and index are recorded.
        assertArrayEquals(new int[]{0xffFA5605}, config().getColors());
        assertEquals(FillType.SOLID, config().getFillType());
        assertEquals(3, config().getFillIndex());

        changesPicture(() -> click(R.id.rl_bg_curenr_color));
        assertTrue(config().isBackground());

        // One left step lowers the opacity below its default of 100.
        changesPicture(() -> step(R.id.sb_opacity, KeyEvent.KEYCODE_DPAD_LEFT));
        int opacity = ((SeekBar) view(R.id.sb_opacity)).getProgress();
        assertTrue(opacity < 100);
        assertEquals(opacity, config().getOpacity());
        // The label shows the bar's progress as a bare number.
        assertEquals("" + opacity, label(R.id.txt_percent_alpha));
    }

    @Test
    public void alignTabAlignsAndSpacesTheText() {
        confirm("Hello there\nHi");
        click(R.id.rl_add_align);
        assertTrue(visible(R.id.rl_tab_align));
        changesPicture(() -> click(R.id.txt_align_left));
        assertEquals(Paint.Align.LEFT, config().getAlign());
        changesPicture(() -> click(R.id.txt_align_right));
        assertEquals(Paint.Align.RIGHT, config().getAlign());
        changesPicture(() -> click(R.id.txt_align_center));
        assertEquals(Paint.Align.CENTER, config().getAlign());

        changesPicture(() -> step(R.id.sb_letter_spacing, KeyEvent.KEYCODE_DPAD_RIGHT));
        // One right step from 0 gives a spacing of 1, and the label shows "1".
        assertEquals(1f, config().getLetterSpacing(), 0f);
        assertEquals("1", label(R.id.txt_value_letter_spacing));
        changesPicture(() -> step(R.id.sb_line_spacing, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(-1f, config().getLineSpacing(), 0f);
        assertEquals("-1", label(R.id.txt_value_line_spacing));
    }

    @Test
    public void panelsSwitchTabsSlideWithHandleAndBackLowersOrAsksToExit() {
        View bottom = view(R.id.rl_bottom);
        // The raised panel offset is -200 dp in pixels.
        float raised = -200 * activity.getResources().getDisplayMetrics().density;
        confirm("Hello");
        assertEquals(raised, bottom.getTranslationY(), 1f);
        assertTrue(visible(R.id.img_arrow_down));

        click(R.id.rl_add_color);
        assertTrue(visible(R.id.rl_tab_color) && !visible(R.id.rc_tab_font));
        click(R.id.rl_add_align);
        assertTrue(visible(R.id.rl_tab_align) && !visible(R.id.rl_tab_color));

        click(R.id.rl_up_down);
        // The handle lowers the panel fully, and the arrow flips to point up.
        assertEquals(0f, bottom.getTranslationY(), 0f);
        assertTrue(visible(R.id.img_arrow_up));
        click(R.id.rl_up_down);
        assertEquals(raised, bottom.getTranslationY(), 1f);
        // Raising the panel again shows the tab that was last open.
        assertTrue(visible(R.id.rl_tab_align));

        activity.onBackPressed();
        advance(400);
        // The first back press only lowers the panel, with no dialog shown.
        assertEquals(0f, bottom.getTranslationY(), 0f);
        assertNull(shownDialog());
        activity.onBackPressed();
        // With the panel already down, back asks whether to exit.
        assertTrue(shownDialog() instanceof ExitDialog);
    }
}
