package unnamed;

/**
 * SolidColorAdapter reports SOLID, and ColorAdapter reports GRADIENT.
 */
public enum FillType {
    SOLID,
    GRADIENT
}
