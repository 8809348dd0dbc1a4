/*
 * Builds the marquee widget preview by stacking two inflated layouts in this frame and letting
 * MarqueeViewRenderer fill them. View lookups go through this class's own map rather than the base
 * class cache.
 */
package com.dalritro.pipi.wallpaper.widget.custom.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dalritro.pipi.wallpaper.R
import unnamed.MarqueeViewRenderer

class MarqueeDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SuperWidgetDetailView(context, attrs, defStyleAttr) {

    val cachedViews = mutableMapOf<Int, View>()

    override fun setupContent() {
        val renderer = MarqueeViewRenderer()

        // Order matters here, because each layout added later is drawn above the earlier ones in
        // the FrameLayout.
        addLayout(R.layout.view_super_widget_marquee_46_1)

        addLayout(R.layout.layout_super_widget_marquee_46_1)

        renderer.render(this)
    }

    override fun clearViewCache() {
        cachedViews.clear()
    }

    override fun findCachedView(viewId: Int): View? {
        return cachedViews.getOrPut(viewId) {
            findViewById<View>(viewId) ?: return null
        }
    }
}
