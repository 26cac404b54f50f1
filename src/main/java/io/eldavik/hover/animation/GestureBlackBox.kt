package io.eldavik.hover.animation

import android.graphics.Point

import java.util.ArrayList

import kotlin.math.pow

/**
 * Calculations for the physics of a throw of a [HoverView].
 */
internal class GestureBlackBox(private val screenSize: Point) {

    companion object {
        /**
         * Compared against pixels per millisecond, so 0.3 means 300 pixels per second.
         */
        private const val POP_THROWING_SPEED_THRESHOLD = 0.3F

        // Time gap (milliseconds) of parameter to calculate speed, distance.
        private const val MAX_MEASURE_TIME_GAP = 100L

        // Ring way queue of gesture points.
        private const val MAX_ARRAY_SIZE = 100

        private val INITIAL_POINT = GesturePoint(
                Point(0, 0),
                0
        )

        private const val POSITIVE = 1
        private const val NEGATIVE = -1
    }

    /**
     * Points of gesture pool.
     */
    private var gesturePoints: ArrayList<GesturePoint> = arrayListOf()

    /**
     * Raw gesture point.
     */
    private var firstPoint: GesturePoint = INITIAL_POINT
    private var secondPoint: GesturePoint = INITIAL_POINT

    /**
     * Adds new gesture point.
     * Only [MAX_ARRAY_SIZE] points are enabled in pool.
     */
    fun addGesturePoint(point: Point) {
        // Drops the oldest point, so the pool stays time-ordered and never exceeds MAX_ARRAY_SIZE.
        if (gesturePoints.size >= MAX_ARRAY_SIZE) {
            gesturePoints.removeAt(0)
        }
        gesturePoints.add(GesturePoint(point, System.currentTimeMillis()))
    }

    /**
     * Sets [firstPoint] to the latest point and [secondPoint] to the oldest point
     * within [MAX_MEASURE_TIME_GAP] of it. Returns `false` if fewer than 2 points exist.
     */
    private fun updatePoints(): Boolean {
        if (gesturePoints.size < 2) {
            return false
        }
        firstPoint = gesturePoints[gesturePoints.size - 1]
        // Kept as the fallback when even the second-newest point is older than
        // MAX_MEASURE_TIME_GAP.
        secondPoint = gesturePoints[gesturePoints.size - 2]

        // Walks back from the newest point and stops at the first one more than
        // MAX_MEASURE_TIME_GAP older.
        for (i in gesturePoints.size - 2 downTo 0) {
            if (firstPoint.mPointMillis - gesturePoints[i].mPointMillis > MAX_MEASURE_TIME_GAP) {
                break
            } else {
                secondPoint = gesturePoints[i]
            }
        }
        return true
    }

    /**
     * Calculates distance between points.
     */
    private fun getDistance(): Double {
        return if (!updatePoints()) {
            0.0
        } else calculateDistance(firstPoint.mPoint, secondPoint.mPoint)

    }

    /**
     * Returns the x-axis distance between the measured points of the gesture.
     */
    fun getDiffX(): Int {
        return if (!updatePoints()) {
            0
        } else {
            // Older minus newer, so a leftward drag gives a positive value.
            secondPoint.mPoint.x - firstPoint.mPoint.x
        }
    }

    /**
     * Calculates intersection point of all suitable points with screen's side.
     */
    fun getTargetYPosition(): Float {
        return if (!updatePoints()) {
            0.0f
        } else getTargetYPosition(secondPoint.mPoint, firstPoint.mPoint)

    }

    /**
     * Returns intersection point with screen's side for given 2 points.
     */
    private fun getTargetYPosition(pre: Point, cur: Point): Float {
        // Line through both points written as b*x + a*y = c.
        val b = (cur.y - pre.y).toFloat()
        var a = (pre.x - cur.x).toFloat()
        val c = b * pre.x + a * pre.y
        // Leftward or vertical motion targets the left edge (x = 0), otherwise the right edge.
        val direction = if (pre.x - cur.x >= 0) {
            NEGATIVE
        } else {
            POSITIVE
        }
        // Only vertical motion makes a zero; 1 avoids dividing by zero.
        a = if (a == 0f) 1f else a
        // Example: pre (100,100), cur (50,150) gives b=50, a=50, c=10000, so y=200 at x=0.
        return if (direction == NEGATIVE) c / a else (c - b * screenSize.x) / a
    }

    /**
     * Checks whether we consider this throw is fast enough (Itself has regarded the velocity)
     * Or it will go through by default animation drop down.
     *
     * @return `true` if it is a throwing animation, otherwise `false`.
     */
    fun isThrowing(): Boolean {
        return getSpeed() > POP_THROWING_SPEED_THRESHOLD
    }

    /**
     * Calculates speed of points.
     */
    private fun getSpeed(): Double {
        return if (!updatePoints() || firstPoint.mPointMillis == secondPoint.mPointMillis) {
            0.0
        } else getDistance() / (firstPoint.mPointMillis - secondPoint.mPointMillis)

    }

    /**
     * Clears all points in pool.
     */
    fun clear() {
        gesturePoints.clear()
        firstPoint = INITIAL_POINT
        secondPoint = INITIAL_POINT
    }

    /**
     * Calculates distance between 2 points.
     */
    private fun calculateDistance(p1: Point, p2: Point): Double {
        return Math.sqrt((p2.x - p1.x).toDouble().pow(2.0) +
                (p2.y - p1.y).toDouble().pow(2.0))
    }
}
