package io.eldavik.hover

import android.view.View

/**
 * Listener for touch states during a drag operation.
 */
internal interface DragListener<in V : View> {

    /**
     * The [view] has begun to be dragged by the user.
     */
    fun onDragStart(view: V, x: Float, y: Float)

    /**
     * The [view] was dragged to a new position due to touch within the view.
     */
    fun onDragTo(view: V, x: Float, y: Float)

    /**
     * The drag gesture on the given [view] was released at [x] and [y].
     */
    fun onReleasedAt(view: V, x: Float, y: Float)

    /**
     * The drag gesture on the given [view] was canceled.
     */
    fun onDragCancel(view: V)

    /**
     * The [view] was released by the user without having dragged anywhere.
     */
    fun onTap(view: V)

    /**
     * The provided [view] has been pressed down by the user.
     */
    fun onTouchDown(view: V)

    /**
     * The user has lifted their finger from the screen.
     */
    fun onTouchUp(view: V)
}
