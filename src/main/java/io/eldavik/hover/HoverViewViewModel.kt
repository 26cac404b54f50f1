/*
 * Computes where the floating tab docks and where its preview opens, and persists the dock in
 * SharedPreferences. getCalculatedPosition clamps a drop point, picks a side from a throw's
 * direction or from the screen half, and bounds the vertical fraction. initCollapsedDock builds
 * the SideDock that preview placement and saving use. setHoverContent must set content first,
 * since save and restore do nothing while it is null.
 */
package io.eldavik.hover

import android.content.SharedPreferences
import android.graphics.Point

import androidx.annotation.VisibleForTesting

import io.eldavik.hover.animation.GestureBlackBox

/**
 * Responsible for calculating position
 */
internal class HoverViewViewModel(
    private val gestureBlackBox: GestureBlackBox,
    private val sharedPreference: SharedPreferences,
    private val hoverConfig: HoverConfig,
    private val initialDockPosition: SideDock.SidePosition? = null
) {
    companion object {
        const val MIN_TAB_VERTICAL_POSITION = 0f
        const val MAX_TAB_VERTICAL_POSITION = 1f
    }

    var hoverContent: HoverContent? = null
    var collapsedDock: SideDock? = null


    fun getGestureBlackBox(): GestureBlackBox {
        return gestureBlackBox
    }

    /**
     * Creates the dock only on the first call, and only when an initial dock position was
     * supplied; later calls keep the existing dock.
     */
    fun initCollapsedDock(hoverView: HoverView) {
        if (collapsedDock == null) {
            initialDockPosition?.let {
                collapsedDock = SideDock(hoverView, hoverConfig, initialDockPosition)
            }
        }
    }

    /**
     * Return position of the preview
     */
    fun getCurrentPreviewPosition(tabMessageViewWidth: Int): Point? {
        // Without a dock there is no preview position; side values other than 0 and 1 also yield
        // null.
        val dock = collapsedDock ?: return null

        when (dock.sidePosition().side) {
            // Docked on the left: the preview opens to the right of the tab.
            0 ->
                return Point(dock.position().x + hoverConfig.tabSize -
                        hoverConfig.tabPaddingSize - hoverConfig.tabMessageViewSidePaddingSize +
                        hoverConfig.marginBetweenIconAndPreview,
                        dock.position().y)
            // Docked on the right: the preview opens to the left of the tab.
            1 ->
                return Point(dock.position().x - tabMessageViewWidth +
                        hoverConfig.tabPaddingSize + hoverConfig.tabMessageViewSidePaddingSize -
                        hoverConfig.marginBetweenIconAndPreview,
                        dock.position().y)
            else -> return null
        }
    }

    /**
     * Returns the target point plus the side (0 left, 1 right) and the vertical fraction. Example:
     * a 1080x1920 screen, tabSize 120, no throw, x=300, y=1900. y clamps to 1860, giving a
     * fraction of 0.96875. Since 540 > 300, side 0 is chosen. The fraction then clamps to 1 -
     * 120/1920 = 0.9375, which gives Point(0, 1800 + 60 = 1860).
     */
    fun getCalculatedPosition(screenSize: Point, x: Int, y: Int): Triple<Point, Float, Float> {
        val yPosition: Float = getBoundedYPosition(screenSize.y, y).toFloat()

        var tabHorizontalPositionPercent = 0f
        var tabVerticalPositionPercent = yPosition / screenSize.y
        // During a throw, the black box's target height replaces the dragged y. A positive
        // horizontal difference sends the tab to side 0; anything else sends it to side 1.
        if (gestureBlackBox.isThrowing()) {
            val positionY = gestureBlackBox.getTargetYPosition()
            tabVerticalPositionPercent = positionY / screenSize.y
            val diffPositionX = gestureBlackBox.getDiffX()
            tabHorizontalPositionPercent = if (diffPositionX > 0) 0f else 1f
        } else {
            // A drop exactly at the screen's midpoint goes to side 1, because the comparison is
            // strict.
            tabHorizontalPositionPercent = if (screenSize.x / 2 > x) 0f else 1f
        }
        tabVerticalPositionPercent = getBoundedVerticalPositionPercent(screenSize.y, tabVerticalPositionPercent)
        // The y coordinate adds half the tab size, using integer division, to the clamped top
        // edge.
        val throwTargetPosition = Point((tabHorizontalPositionPercent * screenSize.x).toInt(),
                (tabVerticalPositionPercent * screenSize.y + hoverConfig.tabSize / 2).toInt())
        return Triple(throwTargetPosition, tabHorizontalPositionPercent, tabVerticalPositionPercent)
    }

    @VisibleForTesting
    fun getBoundedYPosition(screenSizeHeight: Int, y: Int): Double {
        val minYPosition = getMinYPosition()
        val maxYPosition = getMaxYPosition(screenSizeHeight)

        return if (maxYPosition < y) {
            maxYPosition
        } else if (minYPosition > y) {
            minYPosition
        } else {
            y.toDouble()
        }
    }

    @VisibleForTesting
    fun getMinYPosition(): Double {
        return hoverConfig.tabSize.times(0.0)
    }

    @VisibleForTesting
    fun getMaxYPosition(screenSizeHeight: Int): Double {
        // Lets the tab's top reach half a tab above the bottom edge, e.g. 1920 - 60 = 1860 for a
        // 120-pixel tab.
        return screenSizeHeight - (hoverConfig.tabSize * 0.5)
    }

    @VisibleForTesting
    fun getBoundedVerticalPositionPercent(screenSizeHeight: Int, tabVerticalPositionPercent: Float): Float {
        var calculatedResult = tabVerticalPositionPercent
        val minVerticalPercent = getMinVerticalPercent()
        val maxVerticalPercent = getMaxVerticalPercent(screenSizeHeight)
        when {
            tabVerticalPositionPercent < minVerticalPercent -> calculatedResult = minVerticalPercent
            tabVerticalPositionPercent > maxVerticalPercent -> calculatedResult = maxVerticalPercent
        }
        return calculatedResult
    }

    @VisibleForTesting
    fun getMaxVerticalPercent(screenSizeHeight: Int): Float {
        // Max possible percentage is as low as possible without going off screen.
        val tabSizePercent: Float = hoverConfig.tabSize.toFloat() / screenSizeHeight
        return MAX_TAB_VERTICAL_POSITION - tabSizePercent
    }

    @VisibleForTesting
    fun getMinVerticalPercent(): Float {
        return MIN_TAB_VERTICAL_POSITION
    }

    /**
     * Content is assigned before restoring because restoreVisualState returns early while content
     * is null.
     */
    fun setHoverContent(hoverContent: HoverContent?, hoverView: HoverView) {
        this.hoverContent = hoverContent
        restoreVisualState(hoverView)
    }

    /**
     * Stores the current position (side dock position, user dragged within side dock)
     * in shared preferences to be restored during [restoreVisualState].
     */
    fun saveVisualState() {
        if (hoverContent == null) {   // meta check - we don't save anything w/o content
            return
        }

        // Saves the dock's side position; with no dock, null is passed and PersistentState.save
        // writes nothing.
        val persistentState = PersistentState(sharedPreference)
        persistentState.save(collapsedDock?.sidePosition())
    }

    /**
     * Restores the most recent position (side dock position, user dragged within side dock)
     * from shared preferences.
     */
    fun restoreVisualState(hoverView: HoverView) {
        if (hoverContent == null) {   // meta check - we don't restore anything w/o content
            return
        }

        val persistentState = PersistentState(sharedPreference)
        persistentState.restore(hoverView)
    }
}
