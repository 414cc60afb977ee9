package com.telsano.textart.view.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArtItem;
import unnamed.ImageItem;
import unnamed.MultiTouchTracker;
import unnamed.StickerView;
import unnamed.TextStickerConfig;

/**
 * The canvas above the photo. Each sticker is a StickerView filling this view, so the view and
 * sticker coordinates are the same. Only the selected sticker is in edit mode and shows its
 * border and its delete, duplicate and resize icons.
 */
public class StickerHolderView extends FrameLayout {

    private final List<StickerView> stickerViews = new ArrayList<>();
    private StickerView currentSticker;
    private TextStickerListener listener;

    /**
     * The sticker the running gesture moves, null when the gesture began anywhere else.
     */
    private StickerView touchedSticker;
    private boolean resizing, downOnEmptySpace;
    /**
     * The touched sticker's centre x, centre y, scale and rotation when the tracker last took its
     * baseline; the tracker's transforms are measured from that moment.
     */
    private float[] startState;

    public StickerHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextStickerSelectionCallback(TextStickerListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the sticker above the others and selects it.
     */
    public void addSticker(ArtItem config) {
        StickerView stickerView = new StickerView(getContext(), config, this);
        addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Sized at once, so a render that finishes before the next layout pass still centres it.
        stickerView.layout(0, 0, getWidth(), getHeight());
        stickerViews.add(stickerView);
        selectSticker(stickerView);
    }

    /**
     * Renders again the sticker that holds this config.
     */
    public void updateSticker(ArtItem config) {
        for (StickerView stickerView : stickerViews) {
            if (stickerView.getConfig() == config) {
                stickerView.resetCache();
            }
        }
    }

    public ArtItem getCurrentStickerConfig() {
        return currentSticker == null ? null : currentSticker.getConfig();
    }

    public StickerView getCurrentStickerView() {
        return currentSticker;
    }

    public List<StickerView> getStickerViews() {
        return stickerViews;
    }

    public void clearSelection() {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = null;
        if (listener != null) {
            listener.onStickerDeselected();
        }
    }

    /**
     * Every sticker renders at the pixel size it takes on screen.
     */
    public float getRenderScale(StickerView stickerView) {
        return 1f;
    }

    private void selectSticker(StickerView stickerView) {
        boolean cached = stickerView == currentSticker;
        if (currentSticker != null && !cached) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerView;
        stickerView.setInEdit(true);
        if (listener == null) {
            return;
        }
        ArtItem config = stickerView.getConfig();
        if (config.getKind() == ArtItem.ItemKind.TEXT) {
            listener.onTextStickerSelected((TextStickerConfig) config, cached);
        } else {
            listener.onStickerItemChanged((ImageItem) config, cached);
        }
    }

    private void removeSticker(StickerView stickerView) {
        removeView(stickerView);
        stickerViews.remove(stickerView);
        clearSelection();
        if (stickerViews.isEmpty() && listener != null) {
            listener.onNoStickersLeft();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MultiTouchTracker tracker = new MultiTouchTracker(event, 1f, 0f, 0f);
        switch (tracker.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(tracker);
                break;
            case MotionEvent.ACTION_UP:
                if (downOnEmptySpace && tracker.isTap()) {
                    clearSelection();
                }
                touchedSticker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                touchedSticker = null;
                break;
            default:
                if (touchedSticker != null) {
                    transform(tracker);
                }
                break;
        }
        return true;
    }

    private void onDown(MultiTouchTracker tracker) {
        touchedSticker = null;
        resizing = false;
        downOnEmptySpace = false;
        if (currentSticker != null) {
            if (currentSticker.isTouchOnDelete(tracker)) {
                removeSticker(currentSticker);
                return;
            }
            if (currentSticker.isTouchOnDuplicate(tracker)) {
                if (listener != null && currentSticker.getConfig().getKind() == ArtItem.ItemKind.TEXT) {
                    listener.onDuplicateSticker((TextStickerConfig) currentSticker.getConfig());
                }
                return;
            }
            if (currentSticker.isTouchOnResize(tracker)) {
                // The sticker's centre pairs with the finger, so the drag scales and rotates the
                // sticker about that centre.
                touchedSticker = currentSticker;
                resizing = true;
                startState = currentSticker.getCurrentTransformState();
                tracker.addExtraPoint(startState[0], startState[1]);
                return;
            }
        }
        // The sticker drawn on top is hit first.
        for (int i = stickerViews.size() - 1; i >= 0; i--) {
            StickerView stickerView = stickerViews.get(i);
            if (stickerView.containsTouch(tracker)) {
                selectSticker(stickerView);
                touchedSticker = stickerView;
                startState = stickerView.getCurrentTransformState();
                return;
            }
        }
        downOnEmptySpace = true;
    }

    /**
     * One finger drags, two fingers scale and rotate (and drag by their midpoint), the resize
     * handle scales and rotates about the centre. A second finger ends a resize and pinches.
     */
    private void transform(MultiTouchTracker tracker) {
        if (resizing && tracker.getPointerCount() > 1) {
            resizing = false;
        }
        if (resizing) {
            tracker.addExtraPoint(startState[0], startState[1]);
        }
        // A finger added or lifted retakes the tracker's baseline, and the sticker's state with it.
        if (tracker.isGestureStarted()) {
            startState = touchedSticker.getCurrentTransformState();
        }
        MultiTouchTracker.GestureTransform transform = tracker.getTransform();
        touchedSticker.setTransform(startState[0] + transform.translateX, startState[1] + transform.translateY,
                startState[2] * transform.scaleRatio, startState[3] + transform.angleDelta);
    }

    public interface TextStickerListener {
        void onTextStickerSelected(TextStickerConfig config, boolean cached);

        void onStickerDeselected();

        void onDuplicateSticker(TextStickerConfig config);

        void onNoStickersLeft();

        void onStickerItemChanged(ImageItem item, boolean cached);
    }
}
