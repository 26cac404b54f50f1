/*
 * Lists four singleton view states; being sealed, a when over them can be exhaustive.
 */
package io.eldavik.hover.state

internal sealed class HoverViewState {
    object Collapsed : HoverViewState()
    object Previewed : HoverViewState()
    object Closed : HoverViewState()
    object Hidden : HoverViewState()
}
