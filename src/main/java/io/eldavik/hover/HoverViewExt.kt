/*
 * Screen helpers that read the display size from the WindowManager, look up the platform status
 * bar height, and compute a tab's center point.
 */
package io.eldavik.hover

import android.content.Context
import android.graphics.Point
import android.view.WindowManager

internal fun Context.getScreenSize(): Point {
  val screenSize = Point()
  (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(screenSize)
  return screenSize
}

internal fun Context.getStatusBarHeight(): Int {
  val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
  // getIdentifier returns 0 when the resource is absent, so the height then falls back to 0.
  return if (resourceId > 0) {
    resources.getDimensionPixelSize(resourceId)
  } else {
    0
  }
}

internal fun Point.getCenterPosition(tabSize: Int): Point {
  val centerX = x + (tabSize * 0.5f).toInt()
  val centerY = y + (tabSize * 0.5f).toInt()
  return Point(centerX, centerY)
}
