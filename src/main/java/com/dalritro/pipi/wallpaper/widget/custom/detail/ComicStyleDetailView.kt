/*
 * Adds two comic style layouts to the detail view, then passes the view to a new ComicStyleBinder
 * through bind.
 */
package com.dalritro.pipi.wallpaper.widget.custom.detail

import android.content.Context
import android.util.AttributeSet
import com.dalritro.pipi.wallpaper.R
import unnamed.ComicStyleBinder

class ComicStyleDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SuperWidgetDetailView(context, attrs, defStyleAttr) {

    override fun setupContent() {
        val response: ComicStyleBinder = ComicStyleBinder()

        addLayout(R.layout.view_super_widget_comic_style_46_1)
        addLayout(R.layout.layout_super_widget_comic_style_46_1)

        // bind runs only after both layouts are added, so the binder receives the view with its
        // full content.
        response.bind(this)
    }
}
