/*
 * Starts the example activity on Robolectric's 320 x 470 screen and checks where its bubble docks
 * in three cases: the default right side, an initial position passed to the constructor, and a
 * dock already saved in the preferences.
 */
package io.eldavik.hover

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.eldavik.hover.example.ExampleActivity
import io.eldavik.hover.state.HoverViewState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExampleActivityTest {
    private fun startExample(): HoverView {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        // setContentView puts the HoverView in as the content frame's only child.
        return activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as HoverView
    }

    private fun tabPosition(hoverView: HoverView) =
            Point(hoverView.tabIconView.x.toInt(), hoverView.tabIconView.y.toInt())

    @Test
    fun `with nothing saved the bubble shows docked right at 0_6`() {
        val hoverView = startExample()

        assertEquals(HoverViewState.Collapsed, hoverView.hoverViewState)
        assertEquals(View.VISIBLE, hoverView.tabIconView.visibility)
        // 320 x 470 screen, 48 px tab, 8 px from the edge.
        assertEquals(Point(264, 282), tabPosition(hoverView))
        println("Example bubble: docked right at 0.6, tab at ${tabPosition(hoverView)}")

        // Null content hides the tab and returns the state to Hidden.
        hoverView.setHoverContent(null)
        assertEquals(HoverViewState.Hidden, hoverView.hoverViewState)
    }

    @Test
    fun `an initial dock position on the left docks the bubble left`() {
        val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        val hoverView = HoverView(activity, HoverConfig.Builder(activity).build(),
                SideDock.SidePosition(0, 0.3f))
        // A new HoverView stays Hidden until content is set.
        assertEquals(HoverViewState.Hidden, hoverView.hoverViewState)

        hoverView.setHoverContent(object : HoverContent(ContentView(TextView(activity))) {})

        // Left dock at 0.3: x is the 8 px margin, and y is 0.3 × 470 = 141.
        assertEquals(Point(8, 141), tabPosition(hoverView))
    }

    @Test
    fun `a saved dock is where a new HoverView docks`() {
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences(HoverView.PREFERENCES_NAME, Context.MODE_PRIVATE)
        // Saved before the activity starts, so the saved dock wins over the default; 0.5 × 470 =
        // 235.
        PersistentState(preferences).save(SideDock.SidePosition(0, 0.5f))

        assertEquals(Point(8, 235), tabPosition(startExample()))
    }
}
