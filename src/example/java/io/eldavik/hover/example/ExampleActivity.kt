package io.eldavik.hover.example

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView

import io.eldavik.hover.HoverConfig
import io.eldavik.hover.HoverContent
import io.eldavik.hover.HoverView

/**
 * The library user's side: a window whose content is a HoverView showing a bubble.
 */
class ExampleActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bubble's drag offsets count from the status bar, so the window has no title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Default config: the tests count on a 48 px tab, 8 px margins and an 80 px exit area.
        val hoverConfig = HoverConfig.Builder(this).build()
        val hoverView = HoverView(this, hoverConfig)

        // A placeholder icon: one solid blue circle.
        val icon = View(this)
        icon.background = ShapeDrawable(OvalShape()).apply { paint.color = Color.rgb(25, 118, 210) }
        val message = TextView(this)
        message.text = "Hello from the bubble"
        message.setTextColor(Color.BLACK)
        message.setBackgroundColor(Color.WHITE)

        // Until content is set the bubble stays Hidden; this call docks the tab and shows the
        // icon.
        hoverView.setHoverContent(
                object : HoverContent(ContentView(icon), ContentView(message)) {})
        // The HoverView is the window's only content; the tests find it as the first child of
        // android.R.id.content.
        setContentView(hoverView)
    }
}
