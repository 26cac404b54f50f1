/*
 * Builds the floating bubble from three stacked children: the exit strip, the tab and an optional
 * message view. It turns the tab's touch callbacks into moves, docks and state changes. Dock math
 * and persistence go through the view model, which also holds the gesture tracker that is fed
 * during a drag. A drag shows the exit strip. When the finger lifts, the tab's centre is checked
 * against that strip, and the bubble either docks and saves or closes. hoverViewState moves
 * between Hidden, Collapsed, Previewed and Closed.
 */
package io.eldavik.hover

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import io.eldavik.hover.animation.GestureBlackBox
import io.eldavik.hover.state.HoverViewState

/**
 * A floating bubble: a tab docked at a screen edge that follows a drag, docks again after a drop
 * or a throw, shows its content's message view on a tap, and closes when dropped on the exit area
 * at the bottom.
 */
@SuppressLint("ViewConstructor")
class HoverView @JvmOverloads constructor(
    context: Context,
    private val hoverConfig: HoverConfig,
    val initialDockPosition: SideDock.SidePosition? = null
) : FrameLayout(context) {
    companion object {
        /**
         * Internal so that tests open the same preferences file in which the saved dock is kept.
         */
        internal const val PREFERENCES_NAME = "io.eldavik.hover.HoverView"
        /**
         * The hex literal is beyond Int's range, so Kotlin types it as Long; toInt keeps the same
         * 32 ARGB bits.
         */
        private const val EXIT_VIEW_COLOR = 0xFFD32F2F.toInt()
    }

    /**
     * The gesture tracker gets the screen size once, at construction; onDrop asks the context
     * again, so a later size still counts there.
     */
    private val viewModel = HoverViewViewModel(
            GestureBlackBox(context.getScreenSize()),
            context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE),
            hoverConfig,
            initialDockPosition)
    private val exitView = View(context)
    internal val tabIconView = TabIconView(context, context.getStatusBarHeight())
    /**
     * Null while the content has no message view; otherwise it is child 2, added after the tab so
     * it draws above it.
     */
    private var messageView: View? = null

    /**
     * Starts Hidden and stays so until setHoverContent gets non-null content; only this class
     * changes it.
     */
    internal var hoverViewState: HoverViewState = HoverViewState.Hidden
        private set

    init {
        exitView.setBackgroundColor(EXIT_VIEW_COLOR)
        exitView.visibility = INVISIBLE
        // Added first, so it is child 0 and draws under the tab; INVISIBLE rather than GONE keeps
        // it laid out along the bottom edge.
        addView(exitView, LayoutParams(LayoutParams.MATCH_PARENT, hoverConfig.exitViewHeight, Gravity.BOTTOM))
        tabIconView.visibility = GONE
        addView(tabIconView, LayoutParams(hoverConfig.tabSize, hoverConfig.tabSize))
        tabIconView.setOnIconViewListener(IconViewListener())
        viewModel.initCollapsedDock(this)
    }

    /**
     * Shows [hoverContent]'s icon in the tab, docked where it was saved, else at
     * [initialDockPosition]; null hides the tab.
     */
    fun setHoverContent(hoverContent: HoverContent?) {
        // Clears the previous content first, because a view that still has a parent cannot be
        // added again, which a repeat call with the same content would otherwise try.
        tabIconView.removeAllViews()
        messageView?.let { removeView(it) }
        hoverContent?.iconView?.view?.let { tabIconView.addView(it) }
        messageView = hoverContent?.messageView?.view
        messageView?.let {
            it.visibility = GONE
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        // Called once the views are in place; the tests find the tab at the saved or initial dock
        // once this returns.
        viewModel.setHoverContent(hoverContent, this)
        if (hoverContent == null) {
            hoverViewState = HoverViewState.Hidden
            tabIconView.disappear(null)
        } else {
            hoverViewState = HoverViewState.Collapsed
            tabIconView.appear(null)
        }
    }

    /**
     * Docks the tab at [sidePosition]; null leaves the dock as it is.
     */
    internal fun setSideDock(sidePosition: SideDock.SidePosition?) {
        if (sidePosition == null) {
            return
        }
        // A new dock each time: SideDock only stores its arguments, and position() reads the
        // screen size when called. For example, the right side at 0.6 on a 320 x 470 screen, with
        // a 48 px tab and an 8 px margin, gives (264, 282).
        val sideDock = SideDock(this, hoverConfig, sidePosition)
        viewModel.collapsedDock = sideDock
        moveTabTo(sideDock.position())
    }

    override fun onSaveInstanceState(): Parcelable {
        val visualState = VisualState(super.onSaveInstanceState())
        // With no dock yet nothing is saved, and a restore then leaves the tab where it is, as the
        // state test checks.
        viewModel.collapsedDock?.let { visualState.save(it.sidePosition()) }
        return visualState
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val visualState = state as VisualState
        super.onRestoreInstanceState(visualState.superState)
        visualState.restore(this)
    }

    private fun moveTabTo(position: Point) {
        // The window copies are set together with the drawn x and y; the drag test checks both
        // after a move.
        tabIconView.xOnWindow = position.x
        tabIconView.yOnWindow = position.y
        tabIconView.x = position.x.toFloat()
        tabIconView.y = position.y.toFloat()
    }

    private fun showPreview() {
        val view = messageView ?: return
        // The preview is GONE and not laid out, so it is measured at its natural size here,
        // because its width decides where it sits beside the tab.
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        view.measure(unspecified, unspecified)
        // A null position leaves the preview hidden and the state unchanged.
        val position = viewModel.getCurrentPreviewPosition(view.measuredWidth) ?: return
        view.x = position.x.toFloat()
        view.y = position.y.toFloat()
        view.visibility = VISIBLE
        hoverViewState = HoverViewState.Previewed
    }

    private fun hidePreview() {
        messageView?.visibility = GONE
        // Only Previewed falls back, so a Closed or Hidden state set elsewhere is not overwritten.
        if (hoverViewState == HoverViewState.Previewed) {
            hoverViewState = HoverViewState.Collapsed
        }
    }

    private inner class IconViewListener : TabIconView.OnIconViewListener {
        override fun onActionDown() {
            // Drops points left from the previous gesture, so only this touch's moves are judged.
            viewModel.getGestureBlackBox().clear()
        }

        override fun onDragStarted() {
            hidePreview()
            exitView.visibility = VISIBLE
        }

        override fun onDrag(x: Int, y: Int) {
            moveTabTo(Point(x, y))
            viewModel.getGestureBlackBox().addGesturePoint(Point(x, y))
        }

        override fun onActionUp(x: Int, y: Int) {
            exitView.visibility = INVISIBLE
            // The exit test uses the tab's centre: a 48 px tab at (136, 424) has its centre at
            // (160, 448).
            val center = Point(x, y).getCenterPosition(hoverConfig.tabSize)
            val exitArea = Rect()
            // The strip is INVISIBLE again but still laid out, so its hit rectangle still covers
            // the bottom band.
            exitView.getHitRect(exitArea)
            tabIconView.handleDrop(exitArea.contains(center.x, center.y), x, y)
        }

        override fun onDrop(x: Int, y: Int) {
            // Only the side and the height fraction are used; the side comes back as 0f or 1f, and
            // toInt turns it into the SidePosition side.
            val (_, side, verticalPercent) = viewModel.getCalculatedPosition(context.getScreenSize(), x, y)
            setSideDock(SideDock.SidePosition(side.toInt(), verticalPercent))
            // Runs after setSideDock; the gesture test then finds the new side and height in the
            // preferences.
            viewModel.saveVisualState()
        }

        override fun onTap() {
            // Taps while Hidden or Closed do nothing.
            when (hoverViewState) {
                HoverViewState.Collapsed -> showPreview()
                HoverViewState.Previewed -> hidePreview()
                else -> {}
            }
        }

        override fun onDropOnExit() {
            // hidePreview may set Collapsed, so Closed is written after it.
            hidePreview()
            hoverViewState = HoverViewState.Closed
            tabIconView.disappear(null)
        }

        override fun onConfigurationChanged() {
            // Re-docks at the same side and fraction so position() is worked out again for the new
            // screen size: on 470 x 320 the right dock moves to (414, 192).
            setSideDock(viewModel.collapsedDock?.sidePosition())
        }
    }
}
