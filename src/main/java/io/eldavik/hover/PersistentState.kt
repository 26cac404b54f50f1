package io.eldavik.hover

import android.content.SharedPreferences

/**
 * Responsible for persisting state via [SharedPreferences].
 *
 * State preserved tab position for side and vertical position:
 * - Side: Left or Right
 * - Y pos: vertical dock position as a percentage.
 */
internal class PersistentState(private val mPrefs: SharedPreferences) {
    companion object {
        const val SAVED_STATE_DOCK_POSITION = "dock_position"
        const val SAVED_STATE_DOCKS_SIDE = "dock_side"
    }

    /**
     * Moves the tab to the dock stored in preferences.
     */
    fun restore(hoverView: HoverView) {
        // Saved values take priority; the view's initial dock position is used only for keys that
        // were never saved.
        val sidePosition = getSidePosition(hoverView.initialDockPosition)
        hoverView.setSideDock(sidePosition)
    }

    private fun getSidePosition(initialDockPosition: SideDock.SidePosition?): SideDock.SidePosition {
        // With no saved value and no initial dock, the tab defaults to side 1 (right) at 0.6 of
        // the screen height.
        val side = mPrefs.getInt(SAVED_STATE_DOCKS_SIDE, initialDockPosition?.side ?: 1)
        return SideDock.SidePosition(side,
                mPrefs.getFloat(SAVED_STATE_DOCK_POSITION, initialDockPosition?.verticalDockPositionPercentage ?: 0.6f))
    }

    /**
     * Saves the current tab dock and position
     */
    fun save(sidePosition: SideDock.SidePosition?) {
        if (sidePosition != null) {
            val editor = mPrefs.edit()
            editor.putInt(SAVED_STATE_DOCKS_SIDE, sidePosition.side)
            editor.putFloat(SAVED_STATE_DOCK_POSITION, sidePosition.verticalDockPositionPercentage)
            // apply() writes asynchronously, so a PersistentState made right after this may not
            // see the new values on disk yet.
            editor.apply()
        }
    }
}
