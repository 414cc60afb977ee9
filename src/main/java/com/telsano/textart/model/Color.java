package com.telsano.textart.model;

/**
 * A swatch of the colour panels: either one solid code, or a start and an end colour for a
 * gradient. Codes are strings that android.graphics.Color.parseColor reads.
 */
public class Color {

    private String colorCode;
    private String startColor;
    private String endColor;
    private boolean selected;

    public Color(String colorCode, boolean selected) {
        this.colorCode = colorCode;
        this.selected = selected;
    }

    public Color(String startColor, String endColor, boolean selected) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.selected = selected;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getStartColor() {
        return startColor;
    }

    public String getEndColor() {
        return endColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
