package unnamed;

/**
 * Two targets a picked color can apply to: TEXT and BACKGROUND.
 */
public enum ColorTarget {
    TEXT,
    BACKGROUND
}
