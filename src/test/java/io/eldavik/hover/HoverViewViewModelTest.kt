/*
 * Checks HoverViewViewModel.getCalculatedPosition on a 320 x 470 screen; it turns a drop point
 * into a docking point, a side and a height fraction.
 */
package io.eldavik.hover

import android.content.Context
import android.graphics.Point
import io.eldavik.hover.animation.GestureBlackBox
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HoverViewViewModelTest {
    private val screenSize = Point(320, 470)
    private val context = RuntimeEnvironment.getApplication()
    private val viewModel = HoverViewViewModel(GestureBlackBox(screenSize),
            context.getSharedPreferences("test", Context.MODE_PRIVATE), HoverConfig.Builder(context).build())

    @Test
    fun `a drop docks on the half that holds x, the midpoint on the right`() {
        // 160 is half of 320, so it is the first x that docks right.
        assertEquals(0f, viewModel.getCalculatedPosition(screenSize, 159, 100).second)
        assertEquals(1f, viewModel.getCalculatedPosition(screenSize, 160, 100).second)
    }

    @Test
    fun `the dock height is clamped to the screen`() {
        val below = viewModel.getCalculatedPosition(screenSize, 0, 1000)
        // At most 1 - 48 / 470, so the tab stays on the screen.
        assertEquals(1f - 48f / 470, below.third, 1e-6f)
        // The point's x is the left edge, and its y is the clamped top plus the 24 px status bar.
        assertEquals(Point(0, 470 - 48 + 24), below.first)

        val above = viewModel.getCalculatedPosition(screenSize, 300, -50)
        assertEquals(0f, above.third)
        // A right dock puts x at the screen width, 320; a negative y clamps to 0.
        assertEquals(Point(320, 24), above.first)
    }
}
