/*
 * Immutable holder of four corner radii, listed clockwise from top left, with equality and hashing
 * based on their values.
 */
package unnamed

class CornerRadii(
  topLeftCornerRadius: Float,
  topRightCornerRadius: Float,
  bottomRightCornerRadius: Float,
  bottomLeftCornerRadius: Float
) {
  val topLeft: Float
  val topRight: Float
  val bottomRight: Float
  val bottomLeft: Float

  init {
    this.topLeft = topLeftCornerRadius
    this.topRight = topRightCornerRadius
    this.bottomRight = bottomRightCornerRadius
    this.bottomLeft = bottomLeftCornerRadius
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CornerRadii) return false
    // compareTo rather than == treats NaN as equal to NaN and 0.0f as different from -0.0f, which
    // matches hashCode's use of toBits.
    if (topLeft.compareTo(other.topLeft) != 0) return false
    if (topRight.compareTo(other.topRight) != 0) return false
    return bottomRight.compareTo(other.bottomRight) == 0 && bottomLeft.compareTo(
        other.bottomLeft) == 0
  }

  override fun hashCode(): Int {
    // Example: radii 1, 0, 0, 0 hash to toBits(1f) * 31 * 31 * 31, because toBits(0f) is 0.
    var result = topLeft.toBits()
    result = 31 * result + topRight.toBits()
    result = 31 * result + bottomRight.toBits()
    result = 31 * result + bottomLeft.toBits()
    return result
  }

  override fun toString(): String {
    return ("CornersHolder(topLeftCornerRadius=" + topLeft + ", topRightCornerRadius=" + topRight
        + ", bottomRightCornerRadius=" + bottomRight + ", bottomLeftCornerRadius=" + bottomLeft
        + ")")
  }
}
