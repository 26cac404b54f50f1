package io.eldavik.hover

import android.graphics.Point

/**
 * The place at a screen edge where the [HoverView]'s tab rests when it is collapsed.
 */
class SideDock(
    private val hoverView: HoverView,
    private val hoverConfig: HoverConfig,
    private val sidePosition: SidePosition
) {
    fun sidePosition(): SidePosition {
        return sidePosition
    }

    /**
     * The tab's top-left corner on this dock, for the current screen size.
     */
    fun position(): Point {
        val screenSize = hoverView.context.getScreenSize()
        // 0 docks left; any other side value docks right.
        val x = if (sidePosition.side == 0) {
            hoverConfig.marginBetweenIconAndScreenEdge
        } else {
            screenSize.x - hoverConfig.tabSize - hoverConfig.marginBetweenIconAndScreenEdge
        }
        // For example, a right dock at 0.6 on a 320 x 470 screen gives (320 - 48 - 8, 0.6 * 470) =
        // (264, 282).
        return Point(x, (sidePosition.verticalDockPositionPercentage * screenSize.y).toInt())
    }

    /**
     * [side] is 0 for the left edge and 1 for the right one; [verticalDockPositionPercentage] is
     * the dock's height as a fraction of the screen height.
     */
    data class SidePosition(val side: Int, val verticalDockPositionPercentage: Float)
}
