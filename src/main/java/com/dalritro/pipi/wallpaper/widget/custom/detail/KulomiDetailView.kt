/*
 * Adds the kulomi layout to the detail view, then passes the view to a new WidgetStatusBinder
 * through bindStatus.
 */
package com.dalritro.pipi.wallpaper.widget.custom.detail

import android.content.Context
import android.util.AttributeSet
import com.dalritro.pipi.wallpaper.R
import unnamed.WidgetStatusBinder

class KulomiDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SuperWidgetDetailView(context, attrs, defStyleAttr) {
    override fun setupContent() {
        val response: WidgetStatusBinder = WidgetStatusBinder()

        addLayout(R.layout.view_super_widget_kulomi_46_1)

        // This is called after addLayout, so the binder gets the view with the layout already in
        // place.
        response.bindStatus(this)
    }
}
