package io.eldavik.hover.animation

import android.graphics.Point

/**
 * Point information of gesture.
 */
class GesturePoint(val mPoint: Point, val mPointMillis: Long)
