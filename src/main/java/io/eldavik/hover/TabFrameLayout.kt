package io.eldavik.hover

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.widget.FrameLayout

/**
 * Container for the TabView.
 */
@SuppressLint("ViewConstructor")
internal abstract class TabFrameLayout(context: Context) : FrameLayout(context) {
    companion object {
        /**
         * Shared by every TabFrameLayout; it is a mutable Point, so changing it changes it for
         * every user.
         */
        val INITIAL_POSITION= Point(0, 0)
    }
    /**
     * Tab's current x position on the screen.
     */
    var xOnWindow: Int = 0

    /**
     * Tab's current y position on the screen.
     */
    var yOnWindow: Int = 0
}
