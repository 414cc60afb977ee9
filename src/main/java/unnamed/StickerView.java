/*
 * Renders an art item (styled text or an image layer) into an off-screen bitmap cache and draws
 * that cache as a movable, rotatable, flippable sticker with a dashed outline and corner icons
 * while editing. The cache is filled by StickerRenderTask, which sizes the bitmap to a target
 * pixel count: scheduleCacheUpdate and startRender pick the target from the sticker's on-screen
 * area, clamp it, and launch the task on the serial executor. The result comes back through
 * applyResult and setStickerPictureCache, and the first result also places and sizes the sticker
 * in setContentSize. drawSticker and the touch tests share one corner computation from
 * getStickerMatrix, so the icon rectangles written during drawing are what the isTouchOn methods
 * later hit-test.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.telsano.textart.R;
import com.telsano.textart.view.sticker.StickerHolderView;

import java.util.concurrent.ExecutionException;

public class StickerView extends AppCompatImageView {
    /**
     * Computed once when the class loads, from the system display density, so it does not follow a
     * later density change of a given context.
     */
    public static final int PADDING = dpToPx(40);
    public static final int CORNER_RADIUS = dpToPx(10);
    private static final int TEXT_SIZE = dpToPx(72);

    /**
     * Either a TextStickerConfig or an ImageItem; StickerRenderTask casts it according to
     * getKind().
     */
    private final ArtItem config;
    private final StickerHolderView holder;

    /**
     * Outer transform applied after the sticker matrix: drawSticker translates by
     * translateX/translateY and then scales by scale.
     */
    private float scale = 1f, translateX = 0f, translateY = 0f;
    /**
     * Forces startRender to re-render even when the cache size is close enough to the target.
     */
    private boolean cacheInvalid = true;
    /**
     * Multiplier from StickerHolderView applied to the requested pixel count; 0 makes the render
     * task return null.
     */
    private float renderScale = 1f;

    /**
     * Both matrices are reused on every draw to avoid allocating new ones per frame.
     */
    private final Matrix stickerMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();

    private boolean inEdit = true;

    private float minScale = 0.5f, maxScale = 1.2f;

    private DisplayMetrics displayMetrics;
    private Paint bitmapPaint, iconPaint, borderPaint;

    /**
     * Sticker transform in the coordinate space before the outer scale and translation: centre
     * point, uniform scale and rotation in degrees.
     */
    private float centerX = 0, centerY = 0, stickerScale = 1, stickerRotation = 0;
    private boolean flipped = false;
    /**
     * Stay at -1 until the first render arrives, which keeps hasContent() false and onDraw from
     * drawing anything.
     */
    private int contentWidth = -1, contentHeight = -1;

    private int initialWidth, initialHeight;
    private Bitmap cachedBitmap, resizeIcon, deleteIcon, borderIcon, duplicateIcon;

    private RectF resizeIconRect, borderRect, deleteIconRect, duplicateIconRect;

    private int screenWidth, screenHeight, resizeIconWidth, resizeIconHeight;
    private int deleteIconWidth, deleteIconHeight, duplicateIconWidth, duplicateIconHeight;
    private int borderIconWidth, borderIconHeight;

    /**
     * rendering blocks a second background render while one is queued or running; initialized
     * flips once, in setContentSize.
     */
    private boolean rendering = false, initialized = false;

    private int maxDimension = 1;
    /**
     * Target on-screen pixel area of the sticker, updated by drawSticker; non-positive means
     * unknown and scheduleCacheUpdate derives a default.
     */
    private long cachePixels = -1;
    /**
     * Pixel count passed to the most recent render request, before renderScale is applied.
     */
    private long renderPixels = -1;
    private Path outlinePath = new Path();

    private boolean awaitingFirstSize = true;

    private View parentView;
    /**
     * Set while a posted memory check is retrying, so setRenderScale never stacks more than one
     * checker.
     */
    private boolean memoryCheckPending = false;

    public StickerView(Context context, ArtItem stickerConfig, StickerHolderView holder) {
        super(context);
        this.config = stickerConfig;
        this.holder = holder;
        // setWillNotDraw(false) makes the framework call onDraw for this view; the software layer
        // keeps its drawing in a software bitmap.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
        init();
    }

    /**
     * Invalidates the sticker render and schedules a new one.
     */
    public void resetCache() {
        // Setting rendering to false lets scheduleCacheUpdate start a new task even if one is
        // still outstanding; its result will still be applied when it finishes.
        renderPixels = -1;
        rendering = false;
        cacheInvalid = true;
        scheduleCacheUpdate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size reported is kept; later layout changes leave initialWidth and
        // initialHeight untouched.
        if (awaitingFirstSize) {
            initialWidth = w;
            initialHeight = h;
            awaitingFirstSize = false;
        }
    }

    /**
     * Screen size must be known before scheduleCacheUpdate runs, because startRender clamps the
     * pixel count to the screen area.
     */
    private void init() {
        this.displayMetrics = getResources().getDisplayMetrics();
        bitmapPaint = new Paint();
        iconPaint = new Paint();
        iconPaint.setAlpha(255);
        resizeIconRect = new RectF();
        deleteIconRect = new RectF();
        duplicateIconRect = new RectF();
        borderRect = new RectF();
        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(4);
        DashPathEffect dashPath = new DashPathEffect(new float[]{12, 12}, 1);
        borderPaint.setPathEffect(dashPath);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        // Twice the longer screen side; for a 1080x1920 display this is 3840.
        this.maxDimension = Math.max(screenWidth, screenHeight) * 2;
        // At this point the view has no size and cachePixels is -1, so the first request uses the
        // 256 * 256 floor.
        scheduleCacheUpdate();
        loadIcons();
    }

    protected boolean hasContent() {
        return contentHeight > 0 && contentWidth > 0;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (parentView != null)
            parentView.invalidate();
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
        if (parentView != null)
            parentView.postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        // Captured on attach so invalidate and postInvalidate can reach the parent; cleared on
        // detach.
        parentView = (View) getParent();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        parentView = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped until the first render has set a positive content size.
        if (hasContent())
            drawSticker(canvas, this.scale, translateX, translateY);
    }

    public ArtItem getConfig() {
        return config;
    }

    public ArtItem.ItemKind getType() {
        return this.config == null ? null : getConfig().getKind();
    }

    /**
     * Sets general scaling of the sticker image, apart from the inner scaling.
     */
    public void setScale(float scale) {
        this.scale = scale;
        postInvalidate();
    }

    @Override
    public void setTranslationX(float translationX) {
        // Does not call the superclass, so the view itself is not moved; the value only offsets
        // drawing in drawSticker and the initial centring.
        this.translateX = translationX;
        postInvalidate();
    }

    @Override
    public void setTranslationY(float translationY) {
        this.translateY = translationY;
        postInvalidate();
    }

    /**
     * Sets the render scale factor for the cached sticker.
     * If the value changes notably, the sticker is re-rendered
     * in the background once enough memory is available.
     *
     * @param val The new render scale factor.
     */
    public void setRenderScale(float val) {
        // Re-renders when the factor moves by more than 0.2 and the old factor was not 1, or when
        // the old factor was 0. For example 0.5 to 0.8 qualifies, while 1 to 0.3 does not.
        boolean rescheduleCache = (Math.abs(val - this.renderScale) > 0.2 && this.renderScale != 1) || this.renderScale == 0f;
        this.renderScale = val;
        if (rescheduleCache) {
            // Freeing the old cache first leaves more heap for the new bitmap; with val equal to 1
            // the old cache stays visible until a new one replaces it.
            if (cachedBitmap != null && val != 1f) {
                // Recycle the bitmap if possible.
                cachedBitmap.recycle();
                cachedBitmap = null;
            }
            // Reschedule the sticker cache to the size
            // implied by the given scaling factor, only if
            // there is sufficient memory.
            System.gc();
            // A zero factor never schedules anything, matching render(), which returns null for
            // it.
            if (!memoryCheckPending && renderScale != 0) {
                memoryCheckPending = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Estimated bytes are pixels times factor times 4 (ARGB_8888) times 2 for
                        // the temporary copy; 240000 pixels at 0.5 gives 960000 bytes. After
                        // resetCache renderPixels is -1, so the estimate is negative and the check
                        // passes at once.
                        float estimatedSize = renderPixels;
                        estimatedSize *= renderScale;
                        estimatedSize *= 4f; // bytes per pixel
                        estimatedSize *= 2f; // max multiplier during drawing
                        // Heap still available before the VM limit; if it is too small the
                        // runnable re-posts itself and checks again on a later main-thread pass.
                        long memAvail = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory();
                        if (memAvail > estimatedSize) {
                            memoryCheckPending = false;
                            scheduleCacheUpdate();
                        } else
                            post(this);
                    }
                });
            }
        }
    }

    public boolean isInEdit() {
        return inEdit;
    }

    /**
     * Maps content coordinates (0..contentWidth, 0..contentHeight) to sticker space. With
     * contentWidth 200, stickerScale 0.5 and centerX 300, the scaled width is 100 and left is 250,
     * so content x 200 maps to 250 + 100 = 350.
     */
    private synchronized Matrix getStickerMatrix() {
        synchronized (stickerMatrix) {
            float width = contentWidth * stickerScale;
            float height = contentHeight * stickerScale;
            float left = centerX - width / 2;
            float top = centerY - height / 2;
            stickerMatrix.reset();
            stickerMatrix.postTranslate(left, top);
            if (flipped)
                stickerMatrix.postScale(-1, 1, centerX, centerY);
            stickerMatrix.postRotate(stickerRotation, centerX, centerY);
            // preScale is applied before all other steps, so the translate computed from the
            // scaled size lines up with the scaled content, and the flip and rotation pivot on the
            // centre.
            stickerMatrix.preScale(stickerScale, stickerScale);
            return stickerMatrix;
        }
    }

    /**
     * Order is centerX, centerY, stickerScale, stickerRotation, the same order setTransform takes,
     * so the array can be passed back to restore a state.
     */
    public float[] getCurrentTransformState() {
        return new float[]{centerX, centerY, stickerScale, stickerRotation};

    }

    public void setTransform(float centerX, float centerY, float stickerScale, float stickerRotation) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.stickerScale = stickerScale;
        this.stickerRotation = stickerRotation;
        invalidate();
    }

    /**
     * Draws the sticker on the specified {@link Canvas}.
     *
     * @param scale  A general scaling factor, in addition to the current
     *               sticker size and inner scaling.
     * @param dx     X-axis translation.
     * @param dy     Y-axis translation.
     */
    protected void drawSticker(Canvas canvas, float scale, float dx, float dy) {
        // Nothing is drawn until setContentSize has placed the sticker after the first render.
        if (!initialized)
            return;
        // Retrieve the matrix and the four corners of the sticker.
        Matrix matrix = getStickerMatrix();
        // Maps the four content corners through the matrix: 0 is top-left, 1 top-right, 2
        // bottom-right and 3 bottom-left. y1 is still 0 when x1 and y1 are computed, so corner 1
        // is the mapping of (contentWidth, 0).
        float x1 = 0, y1 = 0;
        float[] matrixVals = new float[9];
        matrix.getValues(matrixVals);
        float x0 = matrixVals[Matrix.MSCALE_X] * x1 + matrixVals[Matrix.MSKEW_X] * y1 + matrixVals[Matrix.MTRANS_X];
        float y0 = matrixVals[Matrix.MSKEW_Y] * x1 + matrixVals[Matrix.MSCALE_Y] * y1 + matrixVals[Matrix.MTRANS_Y];
        x1 = matrixVals[Matrix.MSCALE_X] * contentWidth + matrixVals[Matrix.MSKEW_X] * y1 + matrixVals[Matrix.MTRANS_X];
        y1 = matrixVals[Matrix.MSKEW_Y] * contentWidth + matrixVals[Matrix.MSCALE_Y] * y1 + matrixVals[Matrix.MTRANS_Y];
        float x2, x3, y2, y3;
        x3 = matrixVals[Matrix.MSCALE_X] * 0 + matrixVals[Matrix.MSKEW_X] * contentHeight + matrixVals[Matrix.MTRANS_X];
        y3 = matrixVals[Matrix.MSKEW_Y] * 0 + matrixVals[Matrix.MSCALE_Y] * contentHeight + matrixVals[Matrix.MTRANS_Y];
        x2 = matrixVals[Matrix.MSCALE_X] * contentWidth + matrixVals[Matrix.MSKEW_X] * contentHeight + matrixVals[Matrix.MTRANS_X];
        y2 = matrixVals[Matrix.MSKEW_Y] * contentWidth + matrixVals[Matrix.MSCALE_Y] * contentHeight + matrixVals[Matrix.MTRANS_Y];

        // Draw the cached sticker image, if possible.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            // The cache may have a different resolution than the content size; a 400-wide content
            // with an 800-wide cache gives 0.5, so the bitmap is shrunk back to content units
            // before the sticker matrix applies.
            float cacheToContentScale = (float) contentWidth / cachedBitmap.getWidth();
            // Prepare the image rendering matrix.
            drawMatrix.set(matrix);
            drawMatrix.preScale(cacheToContentScale, cacheToContentScale);
            // Translating before scaling makes the screen position (sticker point + translate) *
            // scale, the same relation setContentSize uses when centring.
            drawMatrix.postTranslate(dx, dy);
            drawMatrix.postScale(scale, scale);
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setFilterBitmap(true);
            canvas.save();
            canvas.setMatrix(drawMatrix);
            // Draw the sticker.
            canvas.drawBitmap(cachedBitmap, 0, 0, bitmapPaint);
            canvas.restore();

            // Icon sizes are divided by this.scale because the canvas is scaled by scale below,
            // which keeps the icons the same size on screen at any zoom.
            if (inEdit) {
                // Adjust the border's line-width.
                borderPaint.setStrokeWidth(displayMetrics.density / scale);
                // Draw the onscreen decorations (e.g. resize icon).
                resizeIconRect.left = (int) (x2 - (int) (resizeIconWidth / this.scale) / 2);
                resizeIconRect.right = (int) (x2 + (int) (resizeIconWidth / this.scale) / 2);
                resizeIconRect.top = (int) (y2 - (int) (resizeIconHeight / this.scale) / 2);
                resizeIconRect.bottom = (int) (y2 + (int) (resizeIconHeight / this.scale) / 2);

                // The outline and icons use the already-mapped corner coordinates, so only the
                // outer scale and translation are applied here.
                canvas.save();
                canvas.scale(scale, scale);
                canvas.translate(dx, dy);
                // Draw the border.
                outlinePath.reset();
                // A path through the four mapped corners follows the rotation and flip, which an
                // axis-aligned rectangle could not.
                outlinePath.moveTo(x0, y0);
                outlinePath.lineTo(x1, y1);
                outlinePath.lineTo(x2, y2);
                outlinePath.lineTo(x3, y3);
                outlinePath.lineTo(x0, y0);
                canvas.drawPath(outlinePath, borderPaint);
                // Resize icon.
                canvas.drawBitmap(resizeIcon, null, resizeIconRect, iconPaint);

                // Delete icon.
                deleteIconRect.left = (int) (x0 - (int) (deleteIconWidth / this.scale) / 2);
                // The delete icon sits on corner 0, the duplicate icon on corner 1, the resize
                // icon on corner 2 and the border icon on corner 3.
                deleteIconRect.right = (int) (x0 + (int) (deleteIconWidth / this.scale) / 2);
                deleteIconRect.top = (int) (y0 - (int) (deleteIconHeight / this.scale) / 2);
                deleteIconRect.bottom = (int) (y0 + (int) (deleteIconHeight / this.scale) / 2);

                canvas.drawBitmap(deleteIcon, null, deleteIconRect, iconPaint);

                // Duplicate icon.
                duplicateIconRect.left = (int) (x1 - (int) (duplicateIconWidth / this.scale) / 2);
                duplicateIconRect.right = (int) (x1 + (int) (duplicateIconWidth / this.scale) / 2);
                duplicateIconRect.top = (int) (y1 - (int) (duplicateIconHeight / this.scale) / 2);
                duplicateIconRect.bottom = (int) (y1 + (int) (duplicateIconHeight / this.scale) / 2);

                canvas.drawBitmap(duplicateIcon, null, duplicateIconRect, null);

                // Border icon.
                borderRect.left = (int) (x3 - (int) (borderIconWidth / this.scale) / 2);
                borderRect.right = (int) (x3 + (int) (borderIconWidth / this.scale) / 2);
                borderRect.top = (int) (y3 - (int) (borderIconHeight / this.scale) / 2);
                borderRect.bottom = (int) (y3 + (int) (borderIconHeight / this.scale) / 2);

                canvas.drawBitmap(borderIcon, null, borderRect, null);

                canvas.restore();
            }
            // Consider this the opportune time to schedule caching.
            double width = (int) Math.sqrt((double) (x0 - x1) * (x0 - x1) + (double) (y0 - y1) * (y0 - y1));
            double height = (int) Math.sqrt((double) (x1 - x2) * (x1 - x2) + (double) (y1 - y2) * (y1 - y2));
            // Edge lengths in sticker space multiplied by the outer scale give the on-screen area;
            // edges of 300 and 200 at scale 2 give 600 * 400 = 240000 pixels as the next cache
            // target.
            cachePixels = Math.round(width * scale * (height * scale));
            scheduleCacheUpdate();
        }
    }

    protected boolean isMirrored() {
        // Sums X and Y rotations over the ancestors, stopping at the root view, at a null parent,
        // or when a parent repeats.
        float rotationX = getRotationX(),
                rotationY = getRotationY();
        View rootView = getRootView();
        View parent = (View) getParent();
        View lastParent = null;
        while (parent != null && !parent.equals(rootView)
                && !parent.equals(lastParent)) {
            rotationX += parent.getRotationX();
            rotationY += parent.getRotationY();
            lastParent = parent;
            parent = (View) parent.getParent();
        }
        // A sum that rounds to one half-turn counts as reversed: 170 degrees gives round(0.94) =
        // 1, while 360 gives 2 and does not. Exactly one reversed axis means a mirror image.
        int numRots = Math.round(rotationX / 180f);
        boolean revX = numRots == 1;
        numRots = Math.round(rotationY / 180f);
        boolean revY = numRots == 1;
        return (revX && !revY) || (revY && !revX);
    }

    protected float getAccumulatedRotation() {
        // Accumulates Z rotation up to the root in the same way as isMirrored.
        float rotation = getRotation();
        View rootView = getRootView();
        View parent = (View) getParent();
        View lastParent = null;
        while (parent != null && !parent.equals(rootView)
                && !parent.equals(lastParent)) {
            rotation += parent.getRotation();
            lastParent = parent;
            parent = (View) parent.getParent();
        }
        // Java's remainder keeps the sign, so -370 becomes -10, not 350.
        rotation %= 360;
        return rotation;
    }

    /**
     * Asynchronously calculates the max size of the cached version,
     * and renders to cache. Certain other operations may trigger the
     * render scale factor to be changed, resulting in re-rendering
     * of the cached version.
     */
    protected synchronized void scheduleCacheUpdate() {
        // While a render is pending this does nothing; setStickerPictureCache clears the flag and
        // applyResult may call back here.
        if (!rendering) {
            // If no target size is known yet, derive one from the view size.
            int viewWidth = getWidth() / 10, viewHeight = getHeight() / 10;
            // A tenth of each view side gives the default; a 1080x1920 view yields 108 * 192 =
            // 20736, so the 65536 floor wins.
            if (cachePixels <= 0)
                cachePixels = Math.max(viewWidth * viewHeight, 256 * 256);

            // Prepare new cache in the background.
            startRender(cachePixels, false);
        }
    }

    /**
     * Records the text into a Picture at TEXT_SIZE plus padding; the picture is later scaled into
     * a bitmap of the requested pixel count by the render task.
     */
    protected static Picture renderText(TextStickerConfig config) {
        // Initialize resources and calculate metrics.
        String text = config.getText();
        Rect textMeasure = new Rect();
        Paint paintFill = new Paint();
        Picture picture = new Picture();
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setTypeface(config.getTypeface());
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setSubpixelText(true);
        textPaint.setHinting(Paint.HINTING_ON);
        // The configured spacing is divided by 50, so a setting of 5 becomes 0.1 em.
        textPaint.setLetterSpacing(config.getLetterSpacing() * 100f / 5000f);
        textPaint.getTextBounds(text, 0, text.length(), textMeasure);
        // Text color.
        int[] textColors = config.isBackground() ? FontUtils.isLightColor(config.getColors()[0]) ?
                new int[]{Color.BLACK} :
                new int[]{Color.WHITE} :
                config.getColors();
        // Background color for text.
        int[] bg = config.isBackground() ? config.getColors() : new int[]{Color.TRANSPARENT};
        // With a background the text colour is a single black or white chosen by
        // FontUtils.isLightColor on the first background colour, and the configured colours fill
        // the rounded rectangle instead. Two or more colours become a mirrored gradient across the
        // text bounds; an empty array leaves the paint's default colour.
        if (textColors.length >= 2) {
            textPaint.setShader(new LinearGradient(0, 0, textMeasure.width(), textMeasure.height(),
                    textColors, null, Shader.TileMode.MIRROR));
        } else if (textColors.length == 1) {
            textPaint.setColor(textColors[0]);
        }
        if (bg.length >= 2) {
            paintFill.setShader(new LinearGradient(0, 0, textMeasure.width(), textMeasure.height(),
                    bg, null, Shader.TileMode.MIRROR));
        } else if (bg.length == 1) {
            paintFill.setColor(bg[0]);
        }
        // Background alpha follows the configured alpha only when a background is drawn; otherwise
        // the fill stays transparent.
        textPaint.setAlpha(config.getAlpha());
        if (config.isBackground()) {
            paintFill.setAlpha(config.getAlpha());
        }
        // Single-line case: the picture is the tight text bounds plus PADDING on every side, and
        // drawing at (-left, -top) puts the glyph bounds' top-left exactly at (PADDING, PADDING).
        if (!text.contains("\n")) {
            int width = textMeasure.width() + PADDING * 2;
            int height = textMeasure.height() + PADDING * 2;
            RectF rectF = new RectF(0, 0, width, height);
            Canvas canvas = picture.beginRecording(width, height);
            canvas.drawRoundRect(rectF, CORNER_RADIUS, CORNER_RADIUS, paintFill);
            canvas.save();
            canvas.drawText(text, -textMeasure.left + PADDING, -textMeasure.top + PADDING, textPaint);
            canvas.restore();
        } else {
            // Commence multiline
            String[] textlines = text.split("\n");
            // Line gap in pixels: the configured spacing times 10 plus a fifth of TEXT_SIZE. With
            // spacing 2 and TEXT_SIZE 198 this is 20 + 39 = 59.
            int space = (int) (config.getLineSpacing() * 50f / 10f * 2 + TEXT_SIZE * 0.2);

            // Find widest line.
            int indexLargest = 0;
            // The widest line is picked by character count, not by measured width.
            for (int i = 0; i < textlines.length; i++) {
                if (textlines[indexLargest].length() < textlines[i].length())
                    indexLargest = i;
            }

            // Width and height of widest element.
            textPaint.getTextBounds(textlines[indexLargest], 0, textlines[indexLargest].length(), textMeasure);

            float width = textPaint.measureText(textlines[indexLargest]);

            // Widens the ink bounds symmetrically to the advance width from measureText, so
            // leading and trailing side bearings are included in the picture width.
            float grow = (width - textMeasure.width()) / 2;
            textMeasure.left -= grow;
            textMeasure.right += grow;

            int maxWidth = textMeasure.width() + PADDING * 2;
            // Each line takes TEXT_SIZE plus one gap; three lines with TEXT_SIZE 198, gap 59 and
            // PADDING 110 give 3 * 198 + 220 + 177 = 991.
            int height = TEXT_SIZE * textlines.length + PADDING * 2 + textlines.length * space;
            RectF rectF = new RectF(0, 0, maxWidth, height);
            Canvas canvas = picture.beginRecording(maxWidth, height);
            canvas.drawRoundRect(rectF, CORNER_RADIUS, CORNER_RADIUS, paintFill);
            canvas.save();
            float x, y;
            Rect bounds = new Rect();
            // Each line's own bounds give its baseline offset and its width for alignment against
            // the widest line.
            for (int i = 0; i < textlines.length; i++) {
                textPaint.getTextBounds(textlines[i], 0, textlines[i].length(), bounds);
                switch (config.getAlign()) {
                    case LEFT: {
                        x = -bounds.left + PADDING;
                        y = -bounds.top + PADDING + TEXT_SIZE * i + space * i;
                        canvas.drawText(textlines[i], x, y, textPaint);
                        break;
                    }
                    case RIGHT: {
                        // Right alignment shifts the line by the difference between the widest
                        // width and this line's width; centre alignment below shifts by half of
                        // it.
                        x = -bounds.left + PADDING + (textMeasure.width() - bounds.width());
                        y = -bounds.top + PADDING + TEXT_SIZE * i + space * i;
                        canvas.drawText(textlines[i], x, y, textPaint);
                        break;
                    }
                    case CENTER: {
                        x = -bounds.left + PADDING + (textMeasure.width() / 2f - bounds.width() / 2f);
                        y = -bounds.top + PADDING + TEXT_SIZE * i + space * i;
                        canvas.drawText(textlines[i], x, y, textPaint);
                        break;
                    }
                    // Any other alignment value draws nothing for that line.
                    default:
                        break;
                }
            }
            canvas.restore();
        }
        picture.endRecording();
        return picture;
    }

    /**
     * Truncates toward zero; at density 2.75, 40 dp becomes 110 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Renders the sticker to a new cache.
     *
     * @param pixels    The requested number of pixels in the cache.
     * @param immediate Specify true for immediate rendering.
     */
    protected synchronized void startRender(long pixels, boolean immediate) {
        // The immediate path blocks the calling thread on get() and always renders at factor 1,
        // since the task constructor uses 1 when immediate.
        if (immediate) {
            renderPixels = pixels;
            StickerRenderTask task = new StickerRenderTask(config, true);
            try {
                Bitmap picture = task.execute().get();
                task.applyResult(picture);
            } catch (InterruptedException | ExecutionException e) {

            }
        } else {
            // Clamp the pixel count between 256 * 256 and the screen area.
            if (pixels < 256 * 256) pixels = 256 * 256;
            // Clamped to between 65536 and the screen area, so even a fully zoomed sticker never
            // asks for more than one screen of pixels.
            if (pixels > screenHeight * screenWidth)
                pixels = screenHeight * screenWidth;

            // The check follows the clamp so that a pending render is never doubled even if the
            // target changed.
            if (rendering)
                return;
            // Render if the cache is empty, invalid or recycled,
            // or if the current cache size differs from the indicated size
            // by at least 256 * 256 pixels. In any other case do nothing.
            if (cachedBitmap == null || cacheInvalid || cachedBitmap.isRecycled()
                    || Math.abs(pixels * renderScale -
                    cachedBitmap.getWidth() * cachedBitmap.getHeight()) >= 256 * 256) {
                // Set before the task is started and cleared in setStickerPictureCache, so only
                // one background render is outstanding at a time.
                rendering = true;
                renderPixels = pixels;

                // Render to new cache in the background.
                new StickerRenderTask(config, false).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        }
    }

    /**
     * Updates the cached sticker picture to the supplied one.
     */
    protected synchronized void setStickerPictureCache(Bitmap picture) {
        // Show the picture.
        rendering = false;
        // A null result still clears rendering but keeps the old cache and content size.
        if (picture != null) {
            cachedBitmap = picture;
            setContentSize(picture.getWidth(), picture.getHeight());
            cacheInvalid = false;
            postInvalidate();
        }
    }

    /**
     * Sets the content size specified in the cached image.
     */
    protected synchronized void setContentSize(int width, int height) {
        // On the first call both sizes are -1, so the old ratio is 1.0.
        boolean orientationChanged =
                (float) (contentWidth) / contentHeight != (float) width / height;
        // The first result fixes the content size, chooses a starting scale and centres the
        // sticker; later results pass through the else branch.
        if (!initialized) {
            // Initialize the sticker on first render.
            cacheInvalid = false;
            contentWidth = width;
            contentHeight = height;

            // Adjust min and max scale for initial rendering.
            if (contentWidth >= contentHeight) {
                // Limits are set relative to an eighth of the screen width and the full screen
                // width along the longer side. With screenWidth 1080 and content 600x300, minScale
                // is 135 / 600 = 0.225, maxScale is 1080 / 600 = 1.8, and the start scale is their
                // midpoint, 1.0125.
                if (contentWidth < (screenWidth / 8))
                    minScale = 1;
                else
                    minScale = (screenWidth / 8) * 1f / contentWidth;

                if (contentWidth > screenWidth)
                    maxScale = 1;
                else
                    maxScale = screenWidth * 1f / contentWidth;
            } else {
                if (contentHeight < (screenWidth / 8))
                    minScale = 1;
                else
                    minScale = (screenWidth / 8) * 1f / contentHeight;

                if (contentHeight > screenWidth)
                    maxScale = 1;
                else
                    maxScale = screenWidth * 1f / contentHeight;
            }

            float scale = (minScale + maxScale) / 2f;

            //center in parent.
            float x = this.getWidth() / 2f;
            float y = this.getHeight() / 2f;
            // Falls back to fixed coordinates when the view has not been laid out yet and reports
            // zero size.
            if (y == 0)
                y = 350f;
            if (x == 0)
                x = 500f;

            // Inverts the outer transform so that (centerX + translateX) * scale lands on the view
            // centre on screen.
            centerX = x / this.scale - translateX;
            centerY = y / this.scale - translateY;
            // Divided by the outer scale so the on-screen scale equals the chosen starting scale.
            stickerScale = scale / this.scale;
            // Cancels the rotation accumulated from the ancestors, so the sticker starts upright
            // on screen.
            stickerRotation = (360 - getAccumulatedRotation());

            // Counter-mirrors the sticker when an ancestor flips the view around one axis.
            if (isMirrored())
                flip(false);
            initialized = true;
            postInvalidate();

        } else if (cacheInvalid && orientationChanged) {
            // A later result with a different aspect keeps the content height and derives the
            // width from the new ratio: content 400x200 with a new 300x100 render becomes 600
            // wide.
            cacheInvalid = false;
            double heightRatio = (double) contentHeight / height;
            contentWidth = (int) (width * heightRatio);
            postInvalidate();
        }
    }

    /**
     * Passing true also turns the sticker half a turn, which turns the horizontal mirror into a
     * vertical one.
     */
    public void flip(boolean rot) {
        if (rot)
            stickerRotation = (stickerRotation + 180) % 360;
        flipped = !flipped;
        postInvalidate();
    }

    /**
     * The resize, delete and duplicate icons are drawn at 30% of their decoded size, the border
     * icon at full size; a failure is only logged and leaves the remaining icon fields unset.
     */
    private void loadIcons() {
        try {
            // Resize icon.
            resizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_resize2);
            resizeIconWidth = (int) (resizeIcon.getWidth() * 0.3f);
            resizeIconHeight = (int) (resizeIcon.getHeight() * 0.3f);

            // Delete icon.
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_del2);
            deleteIconWidth = (int) (deleteIcon.getWidth() * 0.3f);
            deleteIconHeight = (int) (deleteIcon.getHeight() * 0.3f);

            // Duplicate icon.
            duplicateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dul2);
            duplicateIconWidth = (int) (duplicateIcon.getWidth() * 0.3f);
            duplicateIconHeight = (int) (duplicateIcon.getHeight() * 0.3f);

            // Border icon
            borderIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_rec);
            borderIconWidth = borderIcon.getWidth();
            borderIconHeight = borderIcon.getHeight();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEnabled() {
        // Reports disabled while detached, as well as whenever the parent is disabled.
        View parent = (View) getParent();
        return (parent != null && parent.isEnabled()) && super.isEnabled();
    }

    /**
     * Uses the same corner mapping as drawSticker without the outer scale and translation, so the
     * tracker's scaled coordinates for pointer 0 must be in sticker space.
     */
    public boolean containsTouch(MultiTouchTracker tracker) {
        float[] matrixVals = new float[9];
        Matrix matrix = getStickerMatrix();
        matrix.getValues(matrixVals);
        float x1 = 0, y1 = 0;
        float x0 = matrixVals[Matrix.MSCALE_X] * x1 + matrixVals[Matrix.MSKEW_X] * y1 + matrixVals[Matrix.MTRANS_X];
        float y0 = matrixVals[Matrix.MSKEW_Y] * x1 + matrixVals[Matrix.MSCALE_Y] * y1 + matrixVals[Matrix.MTRANS_Y];
        x1 = matrixVals[Matrix.MSCALE_X] * contentWidth + matrixVals[Matrix.MSKEW_X] * y1 + matrixVals[Matrix.MTRANS_X];
        y1 = matrixVals[Matrix.MSKEW_Y] * contentWidth + matrixVals[Matrix.MSCALE_Y] * y1 + matrixVals[Matrix.MTRANS_Y];

        float x2, x3, y2, y3;
        x3 = matrixVals[Matrix.MSCALE_X] * 0 + matrixVals[Matrix.MSKEW_X] * contentHeight + matrixVals[Matrix.MTRANS_X];
        y3 = matrixVals[Matrix.MSKEW_Y] * 0 + matrixVals[Matrix.MSCALE_Y] * contentHeight + matrixVals[Matrix.MTRANS_Y];
        x2 = matrixVals[Matrix.MSCALE_X] * contentWidth + matrixVals[Matrix.MSKEW_X] * contentHeight + matrixVals[Matrix.MTRANS_X];
        y2 = matrixVals[Matrix.MSKEW_Y] * contentWidth + matrixVals[Matrix.MSCALE_Y] * contentHeight + matrixVals[Matrix.MTRANS_Y];

        return isPointInQuad(new float[]{x0, x1, x2, x3}, new float[]{y0, y1, y2, y3},
                tracker.getScaledX(0), tracker.getScaledY(0));
    }

    // The point lies inside when the four triangles it forms with the edges add up to the quad's area.
    private boolean isPointInQuad(float[] polyX, float[] polyY, float x, float y) {
        // a and b are adjacent side lengths, so a * b is the area of the rectangle the matrix maps
        // the content to.
        double a = Math.hypot(polyX[0] - polyX[1], polyY[0] - polyY[1]);
        double b = Math.hypot(polyX[1] - polyX[2], polyY[1] - polyY[2]);
        double c = Math.hypot(polyX[3] - polyX[2], polyY[3] - polyY[2]);
        double d = Math.hypot(polyX[0] - polyX[3], polyY[0] - polyY[3]);

        double p = Math.hypot(x - polyX[0], y - polyY[0]);
        double q = Math.hypot(x - polyX[1], y - polyY[1]);
        double r = Math.hypot(x - polyX[2], y - polyY[2]);
        double s = Math.hypot(x - polyX[3], y - polyY[3]);

        // Heron's formula on each triangle formed by the point and one side. For a 100x50
        // rectangle with the point at its centre, the four areas are 1250 each and sum to 5000 = a
        // * b; a point outside gives a larger sum.
        double u = (p + a + q) / 2;
        double v = (q + b + r) / 2;
        double w = (r + c + s) / 2;
        double z = (s + d + p) / 2;

        double A = Math.sqrt((u - a) * u * (u - p) * (u - q));
        double B = Math.sqrt((v - b) * v * (v - q) * (v - r));
        double C = Math.sqrt((w - c) * w * (w - r) * (w - s));
        double D = Math.sqrt((z - d) * z * (z - s) * (z - p));

        // The absolute tolerance of 0.5 square units absorbs floating-point error from the square
        // roots.
        return Math.abs(a * b - (A + B + C + D)) < 0.5;
    }

    public boolean isTouchOnResize(MultiTouchTracker tracker) {
        // A negative tolerance subtracted from right and bottom and added to left and top grows
        // the hit area by 20 units on each side of the icon rectangle drawn last.
        float tol = -20f;
        float left = resizeIconRect.left + tol;
        float right = resizeIconRect.right - tol;
        float top = resizeIconRect.top + tol;
        float bot = resizeIconRect.bottom - tol;
        return tracker.getScaledX(0) >= left && tracker.getScaledX(0) <= right
                && tracker.getScaledY(0) >= top && tracker.getScaledY(0) <= bot;
    }

    public boolean isTouchOnDelete(MultiTouchTracker tracker) {
        float tol = -20f;
        float left = deleteIconRect.left + tol;
        float right = deleteIconRect.right - tol;
        float top = deleteIconRect.top + tol;
        float bot = deleteIconRect.bottom - tol;
        return tracker.getScaledX(0) >= left && tracker.getScaledX(0) <= right
                && tracker.getScaledY(0) >= top && tracker.getScaledY(0) <= bot;
    }

    public boolean isTouchOnDuplicate(MultiTouchTracker tracker) {
        float tol = -20f;
        float left = duplicateIconRect.left + tol;
        float right = duplicateIconRect.right - tol;
        float top = duplicateIconRect.top + tol;
        float bot = duplicateIconRect.bottom - tol;
        return tracker.getScaledX(0) >= left && tracker.getScaledX(0) <= right
                && tracker.getScaledY(0) >= top && tracker.getScaledY(0) <= bot;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * Returns the number of bytes allocated by the render of the drawing, if any.
     */
    public int getAllocatedByteCount() {
        // Zero before the first render or after setRenderScale has dropped the cache.
        return cachedBitmap == null ? 0 : cachedBitmap.getByteCount();
    }

    /**
     * Returns the number of bytes requested for the most recent render operation (if any).
     * This may differ from the allocated byte count if, for example, the view is being rescaled.
     */
    public long getRequestedByteCount() {
        // Assumes 4 bytes per pixel and does not apply renderScale.
        return this.renderPixels * 4;
    }

    /**
     * Built on the calling thread, where text is recorded into a Picture; the background thread
     * only rasterises it, and onPostExecute returns the result on the main thread.
     */
    class StickerRenderTask extends AsyncTask<Void, Void, Bitmap> {
        final Context context = StickerView.this.getContext();
        final TextStickerConfig textConfig;
        final ImageItem stickerConfig;
        final Picture picture;
        final boolean isText;
        /**
         * This field is taken from the current parent, while render checks the holder given to the
         * outer view's constructor instead.
         */
        final StickerHolderView holder;

        private StickerRenderTask(ArtItem config, boolean immediate) {
            isText = config.getKind() == ArtItem.ItemKind.TEXT;
            // Writes the outer view's renderScale, so the factor that render and applyResult use
            // is the one read when the task was created.
            renderScale = immediate ? 1f : StickerView.this.holder.getRenderScale(StickerView.this);
            if (isText) {
                // Text sticker
                textConfig = (TextStickerConfig) config;
                stickerConfig = null;
                picture = renderText(textConfig);
            } else {
                // Image sticker
                stickerConfig = (ImageItem) config;
                textConfig = null;
                picture = null;
            }
            if (getParent() instanceof StickerHolderView) {
                holder = (StickerHolderView) getParent();
            } else
                holder = null;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return render(voids);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            applyResult(bitmap);
        }

        protected Bitmap render(Void... voids) {
            // Returns null without drawing; applyResult then clears the rendering flag and
            // schedules again.
            if (renderScale == 0)
                return null;
            // Renders only when the outer view was constructed with a holder, and lowers the
            // worker thread's priority so the render competes less with the UI.
            if (StickerView.this.holder != null) {
                Thread.currentThread()
                        .setPriority(Thread.MIN_PRIORITY);

                // If the cache bitmap is larger than the pixel cache size,
                // size it down with filtering.
                long pixelsToRender = Math.round(renderPixels * renderScale);
                // Width and height are chosen so their product matches the target and their ratio
                // matches the source: 240000 pixels at aspect 1.5 gives sqrt(360000) = 600 by
                // sqrt(160000) = 400.
                if (isText) {
                    // Resolve the size of the cache for the text drawing,
                    // to meet the bitmap canvas area.
                    double aspect = ((double) picture.getWidth()) / picture.getHeight();
                    double opposite = 1 / aspect;
                    int newWidth = (int) Math.sqrt(pixelsToRender * aspect);
                    int newHeight = (int) Math.sqrt(pixelsToRender * opposite);
                    // Create a bitmap canvas to resolve the cache size.
                    if (newWidth == 0 || newHeight == 0)
                        // Do not render
                        return null;
                    else {
                        // The picture is drawn through a scaling matrix, so the text is rasterised
                        // at the target resolution instead of being scaled as pixels.
                        Bitmap drawnBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(drawnBitmap);
                        Matrix scaleMatrix = new Matrix();
                        scaleMatrix.setScale((float) newWidth / picture.getWidth(),
                                (float) newHeight / picture.getHeight());
                        canvas.setMatrix(scaleMatrix);
                        picture.draw(canvas);
                        Bitmap thisCache = drawnBitmap;
                        int byteCount = thisCache.getWidth() * thisCache.getHeight();
                        // A result more than 1% over the target is scaled down to the computed
                        // size and the larger bitmap is freed.
                        if (byteCount > pixelsToRender * 1.01f
                                && newWidth > 0
                                && newHeight > 0) {
                            thisCache = Bitmap.createScaledBitmap(drawnBitmap,
                                    newWidth, newHeight, true);
                            drawnBitmap.recycle();
                        }
                        return thisCache;
                    }
                } else {
                    // Resolve the size of the cache for the image,
                    // to meet the largest image size dimension.
                    float[] size = BitmapLoader.getImageSize(context.getResources(), stickerConfig.getLayerId());
                    // The source aspect comes from BitmapLoader.getImageSize, and the larger
                    // computed dimension is passed to BitmapLoader.decodeBitmap as its size
                    // argument.
                    double aspect = ((double) size[0]) / size[1];
                    double opposite = 1 / aspect;
                    int newWidth = (int) Math.sqrt(pixelsToRender * aspect);
                    int newHeight = (int) Math.sqrt(pixelsToRender * opposite);
                    Bitmap drawnBitmap = BitmapLoader.decodeBitmap(context.getResources(), stickerConfig.getLayerId(),
                            Math.round(Math.max(newWidth, newHeight)));
                    Bitmap thisCache = drawnBitmap;
                    int byteCount = thisCache.getWidth() * thisCache.getHeight();
                    // As in the text branch, a decoded bitmap more than 1% above the target area
                    // is reduced to newWidth by newHeight and the original recycled.
                    if (byteCount > pixelsToRender * 1.01f
                            && newWidth > 0
                            && newHeight > 0) {
                        thisCache = Bitmap.createScaledBitmap(drawnBitmap,
                                newWidth, newHeight, true);
                        drawnBitmap.recycle();
                    }
                    return thisCache;
                }
            } else
                return null;
        }

        /**
         * With 4 bytes per pixel, the byte count exceeds 3.9 times the scaled target when the
         * bitmap holds more than 97.5% of the target pixels; scheduleCacheUpdate then leaves it to
         * startRender's 65536-pixel threshold whether another render actually starts.
         */
        protected void applyResult(Bitmap bitmap) {
            // Also for null, so the rendering flag is cleared and the update below can run.
            setStickerPictureCache(bitmap);
            // In case the new drawing has deviations from the requested allocation size
            // (indeed tolerances have to be used because of how
            // Bitmap.createScaledBitmap works)
            if (bitmap == null ||
                    bitmap.getByteCount() > renderPixels * renderScale * 3.9f)
                scheduleCacheUpdate();
        }
    }
}
