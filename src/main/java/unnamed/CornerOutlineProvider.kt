/*
 * Gives a view an outline shaped by its CornerRadii, built from the view's measured size on each
 * getOutline call, so shadows and outline clipping follow the rounded corners.
 */
package unnamed

import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.view.ViewOutlineProvider

class CornerOutlineProvider(private val corners: CornerRadii) :
    ViewOutlineProvider() {
  override fun getOutline(view: View, outline: Outline) {
    val rectangle = RectF(0f, 0f, view.measuredWidth.toFloat(), view.measuredHeight.toFloat())
    val path = Path()
    ShapeUtils.addCornersToPath(path, rectangle, corners)
    path.close()
    outline.setConvexPath(path)
  }
}
