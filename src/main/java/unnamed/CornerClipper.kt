/*
 * Clips drawing to a rectangle whose corners each have their own radius. setSize rebuilds the
 * cached path from the CornerRadii, and clipAndDraw clips the canvas to that path around the draw
 * action. setSize must therefore run before drawing, or the path is empty and the clip shows
 * nothing.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF

/**
 * Corners clipper around view.
 */
class CornerClipper(private val corners: CornerRadii) {
  //region Param keep & track
  private val path = Path()
  private var bounds = RectF()
  //endregion

  val topLeftRadius: Float
    get() = corners.topLeft

  val topRightRadius: Float
    get() = corners.topRight

  val bottomRightRadius: Float
    get() = corners.bottomRight

  val bottomLeftRadius: Float
    get() = corners.bottomLeft

  // region Main logic
  fun clipAndDraw(canvas: Canvas, drawAction: (Canvas) -> Unit) {
    // save and restoreToCount bracket the clip, so it does not carry over into later drawing on
    // the same canvas.
    val restoreTo = canvas.save()
    canvas.clipPath(path)
    drawAction.invoke(canvas)
    canvas.restoreToCount(restoreTo)
  }

  fun setSize(width: Int, height: Int) {
    bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
    updatePath()
  }
  // endregion

  // region Private utils
  private fun updatePath() {
    // reset clears the outline built for the previous size; without it, each setSize would add
    // another rectangle to the path.
    path.reset()
    ShapeUtils.addRoundRectToPath(
        path, bounds, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius)
    path.close()
  }
  // endregion
}
