package com.telsano.textart.model;

/**
 * A row of the font panel: the file name under assets/fonts (or "DEFAULT") and its selected flag.
 */
public class Font {

    private String fontName;
    private boolean selected;

    public Font(String fontName, boolean selected) {
        this.fontName = fontName;
        this.selected = selected;
    }

    public String getFontName() {
        return fontName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
