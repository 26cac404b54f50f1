/*
 * Pairs a required icon ContentView with an optional message ContentView wrapping nullable views.
 */
package io.eldavik.hover

import android.view.View

abstract class HoverContent
@JvmOverloads
constructor(
  val iconView: ContentView,
  val messageView: ContentView? = null
) {
  companion object {
    private val TAG = "HoverContent"
  }

  data class ContentView(val view: View?)
}
