/*
 * Checks GestureBlackBox's throw test and the straight line it extends through the recorded points
 * to the screen edge they head for.
 */
package io.eldavik.hover.animation

import android.graphics.Point
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class GestureBlackBoxTest {
    private val gestureBlackBox = GestureBlackBox(Point(320, 470))

    @Test
    fun `a throw is a move faster than 300 px a second`() {
        // With no points yet, there is no throw.
        assertFalse(gestureBlackBox.isThrowing())

        gestureBlackBox.addGesturePoint(Point(100, 100))
        Thread.sleep(50)
        gestureBlackBox.addGesturePoint(Point(110, 100))
        // 10 px in at least 50 ms is at most 200 px a second.
        assertFalse(gestureBlackBox.isThrowing())

        gestureBlackBox.clear()
        gestureBlackBox.addGesturePoint(Point(100, 100))
        Thread.sleep(10)
        gestureBlackBox.addGesturePoint(Point(300, 100))
        // 200 px in about 10 ms is far above the limit.
        assertTrue(gestureBlackBox.isThrowing())
    }

    @Test
    fun `a leftward throw targets the left edge and has a positive diffX`() {
        gestureBlackBox.addGesturePoint(Point(100, 100))
        gestureBlackBox.addGesturePoint(Point(50, 150))

        // The line from (100, 100) to (50, 150) has slope -1, so at x 0 it reaches y 200.
        assertEquals(200f, gestureBlackBox.getTargetYPosition())
        // diffX is the first x minus the last: 100 - 50.
        assertEquals(50, gestureBlackBox.getDiffX())
    }

    @Test
    fun `a rightward throw targets the right edge and has a negative diffX`() {
        gestureBlackBox.addGesturePoint(Point(100, 100))
        gestureBlackBox.addGesturePoint(Point(150, 120))

        // y = 100 + (320 - 100) * 20 / 50
        assertEquals(188f, gestureBlackBox.getTargetYPosition())
        assertEquals(-50, gestureBlackBox.getDiffX())
    }
}
