/*
 * Covers how HoverView's dock survives saved instance state: a full round trip through a parcel, a
 * state with no dock, and a screen-size change that docks the tab again.
 */
package io.eldavik.hover

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import android.util.SparseArray
import android.view.AbsSavedState
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HoverViewStateTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun hoverView(initialDockPosition: SideDock.SidePosition? = null): HoverView {
        val hoverView = HoverView(activity, HoverConfig.Builder(activity).build(), initialDockPosition)
        // saveHierarchyState stores state only for views that have an id, and keys it by that id.
        hoverView.id = 7
        hoverView.setHoverContent(object : HoverContent(ContentView(TextView(activity))) {})
        return hoverView
    }

    private fun tab(hoverView: HoverView) = Pair(hoverView.tabIconView.x, hoverView.tabIconView.y)

    @Test
    fun `a saved instance state passed through a parcel docks a new HoverView`() {
        val container = SparseArray<Parcelable>()
        hoverView(SideDock.SidePosition(0, 0.4f)).saveHierarchyState(container)
        val parcel = Parcel.obtain()
        // Writing the state out and reading it back through a Parcel runs VisualState's CREATOR,
        // not just the object held in memory.
        container[7].writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        container.put(7, VisualState.CREATOR.createFromParcel(parcel))
        parcel.recycle()

        val restored = hoverView()
        // Before the restore, the new view sits at the default right dock.
        assertEquals(Pair(264f, 282f), tab(restored))
        restored.restoreHierarchyState(container)

        // Restored to the left at 0.4: 0.4 × 470 = 188.
        assertEquals(Pair(8f, 188f), tab(restored))
    }

    @Test
    fun `a state without a dock leaves the next state in the parcel alone`() {
        val parcel = Parcel.obtain()
        VisualState(AbsSavedState.EMPTY_STATE).writeToParcel(parcel, 0)
        // These values are written after the state; reading them back intact shows the state read
        // no more than it wrote.
        parcel.writeInt(1)
        parcel.writeFloat(0.25f)
        parcel.setDataPosition(0)
        val state = VisualState.CREATOR.createFromParcel(parcel)

        assertEquals(Pair(1, 0.25f), Pair(parcel.readInt(), parcel.readFloat()))
        parcel.recycle()
        val hoverView = hoverView(SideDock.SidePosition(0, 0.4f))
        state.restore(hoverView)
        // The empty state leaves the constructor's left dock at 0.4 in place.
        assertEquals(Pair(8f, 188f), tab(hoverView))
    }

    @Test
    fun `a configuration change docks the tab for the new screen size`() {
        val hoverView = hoverView()

        RuntimeEnvironment.setQualifiers("w470dp-h320dp")
        // This reaches the tab's configuration callback, which docks the tab again at the saved
        // side and fraction.
        hoverView.dispatchConfigurationChanged(activity.resources.configuration)

        // Right side at 0.6 of a 470 x 320 screen.
        assertEquals(Pair(414f, 192f), tab(hoverView))
    }
}
