package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The state of one text sticker, which StickerView renders and the editor panels change. colors
 * holds one entry for a solid fill or two for a gradient; fillType and fillIndex tell which swatch
 * of which list they came from. With background set, the colours fill the box behind the text.
 */
public class TextStickerConfig implements ArtItem {

    private String text;
    private Paint.Align align;
    private Typeface typeface;
    private int fontIndex;
    private int[] colors;
    private FillType fillType = FillType.SOLID;
    private int fillIndex;
    private boolean background;
    /**
     * 0 to 100, as the opacity seek bar and its label show it.
     */
    private int opacity = 100;
    private float letterSpacing;
    private float lineSpacing;

    public TextStickerConfig(String text, Paint.Align align, Typeface typeface, int[] colors, int fillIndex) {
        this.text = text;
        this.align = align;
        this.typeface = typeface;
        this.colors = colors;
        this.fillIndex = fillIndex;
    }

    /**
     * A copy that shares no array with this one, so changing either leaves the other as it is.
     */
    public TextStickerConfig duplicate() {
        TextStickerConfig copy = new TextStickerConfig(text, align, typeface, colors.clone(), fillIndex);
        copy.fontIndex = fontIndex;
        copy.fillType = fillType;
        copy.background = background;
        copy.opacity = opacity;
        copy.letterSpacing = letterSpacing;
        copy.lineSpacing = lineSpacing;
        return copy;
    }

    @Override
    public ItemKind getKind() {
        return ItemKind.TEXT;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Paint.Align getAlign() {
        return align;
    }

    public void setAlign(Paint.Align align) {
        this.align = align;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public FillType getFillType() {
        return fillType;
    }

    public int getFillIndex() {
        return fillIndex;
    }

    public void setColor(FillType fillType, int fillIndex) {
        this.fillType = fillType;
        this.fillIndex = fillIndex;
    }

    public boolean isBackground() {
        return background;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    /**
     * The opacity as a Paint alpha: 100 gives 255, 50 gives 128.
     */
    public int getAlpha() {
        return Math.round(opacity * 255 / 100f);
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }
}
