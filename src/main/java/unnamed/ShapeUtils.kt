/*
 * Rounded-corner helpers that add a rounded rectangle with four separate radii to a Path, install
 * a CornerOutlineProvider on a view, and read radii from styled attributes.
 */
package unnamed

import android.content.res.TypedArray
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.view.View

object ShapeUtils {
  @JvmStatic
  fun applyOutline(view: View, corners: CornerRadii) {
    // Outline providers exist only from API 21, so on older versions the view keeps its default
    // outline.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      view.outlineProvider = CornerOutlineProvider(corners)
    }
  }

  @JvmStatic
  fun addCornersToPath(path: Path, size: RectF, corners: CornerRadii) {
    addRoundRectToPath(path, size, corners.topLeft, corners.topRight,
        corners.bottomRight, corners.bottomLeft)
  }

  @JvmStatic
  fun addRoundRectToPath(
    path: Path,
    rectF: RectF,
    topLeftCorner: Float,
    topRightCorner: Float,
    bottomRightCorner: Float,
    bottomLeftCorner: Float
  ) {
    // addRoundRect takes an x and a y radius for each corner, in the order top-left, top-right,
    // bottom-right, bottom-left, so each radius is repeated to make circular corners.
    path.addRoundRect(rectF, floatArrayOf(topLeftCorner, topLeftCorner, topRightCorner,
        topRightCorner, bottomRightCorner, bottomRightCorner, bottomLeftCorner, bottomLeftCorner),
        Path.Direction.CW)
  }

  @JvmStatic
  fun readCornerRadii(
    attributes: TypedArray,
    allCornersKey: Int,
    topLeftKey: Int,
    topRightKey: Int,
    bottomRightKey: Int,
    bottomLeftKey: Int
  ): CornerRadii {
    // Each corner falls back to the all-corners value, which itself defaults to 0; for example,
    // all-corners 8 with only topLeft 2 gives radii 2, 8, 8, 8.
    val allCornersDefault = attributes.getDimension(allCornersKey, 0f)
    return CornerRadii(attributes.getDimension(topLeftKey, allCornersDefault),
        attributes.getDimension(topRightKey, allCornersDefault),
        attributes.getDimension(bottomRightKey, allCornersDefault),
        attributes.getDimension(bottomLeftKey, allCornersDefault))
  }
}
