/*
 * Checks that the builder's margin setters treat DEFAULT_MARGIN_NOT_SET as keeping the resource
 * value, 8 px here, and take any other value, zero included.
 */
package io.eldavik.hover

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HoverConfigTest {
    @Test
    fun `DEFAULT_MARGIN_NOT_SET keeps the resource margin and another value replaces it`() {
        val builder = HoverConfig.Builder(RuntimeEnvironment.getApplication())

        val kept = builder.marginBetweenIconAndPreview(HoverConfig.DEFAULT_MARGIN_NOT_SET)
                .marginBetweenIconAndScreenEdge(HoverConfig.DEFAULT_MARGIN_NOT_SET).build()
        assertEquals(8, kept.marginBetweenIconAndPreview)
        assertEquals(8, kept.marginBetweenIconAndScreenEdge)

        val replaced = builder.marginBetweenIconAndPreview(3).marginBetweenIconAndScreenEdge(0).build()
        assertEquals(3, replaced.marginBetweenIconAndPreview)
        assertEquals(0, replaced.marginBetweenIconAndScreenEdge)
        // The earlier config keeps its margin after the builder is reused, so each build hands out
        // its own values.
        assertEquals(8, kept.marginBetweenIconAndPreview)
    }
}
