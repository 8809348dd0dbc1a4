/*
 * Fills the detail view with a single gossip layout; unlike the other detail views, it reads no
 * day count and calls no binder.
 */
package com.dalritro.pipi.wallpaper.widget.custom.detail

import android.content.Context
import android.util.AttributeSet
import com.dalritro.pipi.wallpaper.R

class GossipDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SuperWidgetDetailView(context, attrs, defStyleAttr) {

    override fun setupContent() {
        addLayout(R.layout.layout_super_widget_gossip_46_1)
    }
}
