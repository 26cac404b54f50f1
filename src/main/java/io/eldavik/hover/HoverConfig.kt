package io.eldavik.hover

import android.content.Context

import java.io.Serializable

/**
 * Configuration options for HoverView.
 *
 * Configuration includes single dimension settings, e.g., tab view size.
 */
class HoverConfig
private constructor(
  val tabSize: Int,
  val tabPaddingSize: Int,
  val tabMessageViewSidePaddingSize: Int,
  val marginBetweenIconAndPreview: Int,
  val marginBetweenIconAndScreenEdge: Int,
  val exitViewHeight: Int
) : Serializable {
  companion object {
    /**
     * Sentinel meaning "keep the dimension-resource default"; passing it to either margin setter
     * leaves the margin unchanged, so Integer.MIN_VALUE itself can never be set as a margin.
     */
    const val DEFAULT_MARGIN_NOT_SET: Int = Integer.MIN_VALUE
  }

  // Reads every size from dimension resources once, at construction, as pixel sizes; only the two
  // margins can be overridden afterwards.
  class Builder(context: Context) {
    private val tabSize: Int =
        context.resources.getDimensionPixelSize(R.dimen.hover_tab_size)
    private val tabPaddingSize: Int =
            context.resources.getDimensionPixelSize(R.dimen.hover_tab_margin)
    private val tabMessageViewSidePaddingSize: Int =
        context.resources.getDimensionPixelSize(R.dimen.hover_message_side_padding)
    private var marginBetweenIconAndPreview: Int =
            context.resources.getDimensionPixelSize(R.dimen.hover_margin_between_icon_and_preview)
    private var marginBetweenIconAndScreenEdge: Int =
        context.resources.getDimensionPixelSize(R.dimen.hover_margin_between_icon_and_screen_edge)
    private val exitViewHeight: Int =
        context.resources.getDimensionPixelSize(R.dimen.hover_exit_height)

    /**
     * Sets the margin between HoverView's tab and the preview when it expands outward
     *
     * @param marginBetweenIconAndPreview The margin in pixel.
     */
    fun marginBetweenIconAndPreview(marginBetweenIconAndPreview: Int): Builder {
      // A caller can forward an optional margin straight through, and DEFAULT_MARGIN_NOT_SET keeps
      // the resource value.
      if (marginBetweenIconAndPreview != DEFAULT_MARGIN_NOT_SET) {
        this.marginBetweenIconAndPreview = marginBetweenIconAndPreview
      }
      return this
    }

    /**
     * Sets the margin between HoverView's tab and the screen edge when it collapses to edge
     *
     * @param marginBetweenIconAndScreenEdge The margin in pixel.
     */
    fun marginBetweenIconAndScreenEdge(marginBetweenIconAndScreenEdge: Int): Builder {
      if (marginBetweenIconAndScreenEdge != DEFAULT_MARGIN_NOT_SET) {
        this.marginBetweenIconAndScreenEdge = marginBetweenIconAndScreenEdge
      }
      return this
    }

    /**
     * Each call makes a new HoverConfig from the current values, so later setter calls do not
     * change configs already built.
     */
    fun build(): HoverConfig {
      return HoverConfig(
          tabSize,
          tabPaddingSize,
          tabMessageViewSidePaddingSize,
          marginBetweenIconAndPreview,
          marginBetweenIconAndScreenEdge,
          exitViewHeight
      )
    }
  }
}
