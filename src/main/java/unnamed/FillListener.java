package unnamed;

/**
 * The int passed is the tapped swatch's row index in its adapter, not a color value.
 */
public interface FillListener {
    void onFillSelected(FillType type, int color);
}
