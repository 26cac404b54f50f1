package io.eldavik.hover

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import io.eldavik.hover.example.ExampleActivity
import io.eldavik.hover.state.HoverViewState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Touches reach the HoverView as in a window below Robolectric's 24 px status bar, so raw screen
 * coordinates are 24 px below the view's own. The example's tab docks right at (264, 282).
 */
@RunWith(RobolectricTestRunner::class)
class HoverViewGestureTest {
    private val statusBarHeight = 24f

    private fun startExample(): HoverView {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        val hoverView = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as HoverView
        // Runs the main looper ahead a second so posted work finishes before any touch.
        idle()
        return hoverView
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun touch(hoverView: HoverView, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        // The event starts 24 px low and only its location is shifted back. rawY keeps the extra
        // 24 px, as in a window below the status bar.
        val event = MotionEvent.obtain(time, time, action, x, y + statusBarHeight, 0)
        event.offsetLocation(0f, -statusBarHeight)
        hoverView.dispatchTouchEvent(event)
        event.recycle()
    }

    /** Presses at the first point, moves through the others and lifts at the last one. */
    private fun gesture(hoverView: HoverView, vararg points: Pair<Float, Float>) {
        touch(hoverView, MotionEvent.ACTION_DOWN, points.first().first, points.first().second)
        for ((x, y) in points.drop(1)) {
            // Moves a few milliseconds apart, as a finger makes them.
            Thread.sleep(5)
            touch(hoverView, MotionEvent.ACTION_MOVE, x, y)
        }
        touch(hoverView, MotionEvent.ACTION_UP, points.last().first, points.last().second)
    }

    private fun tab(hoverView: HoverView) = Pair(hoverView.tabIconView.x, hoverView.tabIconView.y)

    /**
     * Child 2 is the message view, added after the exit area and the tab.
     */
    private fun preview(hoverView: HoverView) = hoverView.getChildAt(2)

    @Test
    fun `a drag moves the tab with the finger and shows the exit area`() {
        val hoverView = startExample()
        // Child 0 is the exit area.
        val exitArea = hoverView.getChildAt(0)

        touch(hoverView, MotionEvent.ACTION_DOWN, 290f, 300f)
        // Moves 30 px from the press, past the touch slop, so the drag starts here.
        touch(hoverView, MotionEvent.ACTION_MOVE, 260f, 300f)
        assertEquals(View.VISIBLE, exitArea.visibility)
        touch(hoverView, MotionEvent.ACTION_MOVE, 200f, 150f)

        // The tab keeps the grip offset from the press: (290, 300) - (264, 282) = (26, 18). So the
        // finger at (200, 150) puts the tab at (174, 132).
        assertEquals(Pair(174f, 132f), tab(hoverView))
        assertEquals(174, hoverView.tabIconView.xOnWindow)
        assertEquals(132, hoverView.tabIconView.yOnWindow)
    }

    @Test
    fun `a slow drop docks on the nearer side and saves the dock`() {
        val hoverView = startExample()

        touch(hoverView, MotionEvent.ACTION_DOWN, 290f, 300f)
        touch(hoverView, MotionEvent.ACTION_MOVE, 260f, 300f)
        // The tab lands at (104, 182); 104 is left of the 160 px midpoint.
        touch(hoverView, MotionEvent.ACTION_MOVE, 130f, 200f)
        // The finger rests before it lifts, so this is no throw.
        Thread.sleep(150)
        touch(hoverView, MotionEvent.ACTION_MOVE, 130f, 200f)
        touch(hoverView, MotionEvent.ACTION_UP, 130f, 200f)

        // Dropped at (104, 182): the left half, at 182 / 470 of the height.
        assertEquals(Pair(8f, 182f), tab(hoverView))
        assertEquals(View.INVISIBLE, hoverView.getChildAt(0).visibility)
        val preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences(HoverView.PREFERENCES_NAME, Context.MODE_PRIVATE)
        assertEquals(0, preferences.getInt(PersistentState.SAVED_STATE_DOCKS_SIDE, -1))
        assertEquals(182f / 470, preferences.getFloat(PersistentState.SAVED_STATE_DOCK_POSITION, -1f), 1e-6f)
    }

    @Test
    fun `a fast throw docks where the gesture points`() {
        val hoverView = startExample()

        // Thrown up and to the left, lifted in the right half of the screen.
        gesture(hoverView, 290f to 300f, 260f to 300f, 240f to 290f, 200f to 250f)

        // The line through (214, 272) and (174, 232) meets the left edge at y 58.
        assertEquals(Pair(8f, 58f), tab(hoverView))
    }

    @Test
    fun `a tap previews beside the tab and a second tap hides it`() {
        val hoverView = startExample()

        // A press and lift at one point, inside the tab at (264, 282).
        gesture(hoverView, 290f to 300f)
        val preview = preview(hoverView)
        assertEquals(HoverViewState.Previewed, hoverView.hoverViewState)
        assertEquals(View.VISIBLE, preview.visibility)
        // Right dock: the preview's right end lies 4 px (tab padding + side padding - margin) past
        // the tab's left edge.
        assertEquals(264f + 4f, preview.x + preview.measuredWidth)
        assertEquals(282f, preview.y)

        gesture(hoverView, 290f to 300f)
        assertEquals(HoverViewState.Collapsed, hoverView.hoverViewState)
        assertEquals(View.GONE, preview.visibility)
    }

    @Test
    fun `a tap on a left dock previews to the right of the tab`() {
        RuntimeEnvironment.getApplication().getSharedPreferences(HoverView.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putInt(PersistentState.SAVED_STATE_DOCKS_SIDE, 0).apply()
        val hoverView = startExample()

        // Only the side is saved. A tap at x 30 lands on a tab 8 px from the left edge.
        gesture(hoverView, 30f to 300f)

        // 8 + 48 - 4 - 8 + 8
        assertEquals(52f, preview(hoverView).x)
    }

    @Test
    fun `a move within the touch slop is still a tap`() {
        val hoverView = startExample()

        // Moves 10 px each way, within the slop, so the tab stays put.
        gesture(hoverView, 290f to 300f, 280f to 290f)

        assertEquals(HoverViewState.Previewed, hoverView.hoverViewState)
        assertEquals(Pair(264f, 282f), tab(hoverView))
    }

    @Test
    fun `a drop on the exit area closes the bubble`() {
        val hoverView = startExample()

        // The tab ends at (136, 424), its centre at (160, 448), inside the bottom 80 px.
        gesture(hoverView, 290f to 300f, 260f to 300f, 162f to 442f)
        // Lets the disappear run until the tab is GONE.
        idle()

        assertEquals(HoverViewState.Closed, hoverView.hoverViewState)
        assertEquals(View.GONE, hoverView.tabIconView.visibility)
    }
}
