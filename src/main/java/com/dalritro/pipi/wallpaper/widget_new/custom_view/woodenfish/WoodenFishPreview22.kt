/*
 * Defines the 2x2 wooden fish widget preview by choosing its layout and keeping found child views
 * in a map, so repeated lookups by id skip findViewById.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view.woodenfish

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.dalritro.pipi.wallpaper.R

/**
 * 木鱼 2x2 小组件预览
 */
class WoodenFishPreview22 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : WoodenFishPreview(context, attrs, defStyle) {

    /**
     * The base WoodenFishPreview reads this to pick the 2x2 layout resource.
     */
    override val layoutRes: Int
        get() = R.layout.layout_widget_woodenfish_preview_22_1

    @JvmField
    var viewCache223: MutableMap<Int, View> = mutableMapOf()    // 视图缓存的Map

    override fun clearViewCache() {
        viewCache223.clear()
    }

    /**
     * Only non-null results are stored, so an id that isn't found is searched again on every call.
     */
    override fun findCachedView(id: Int): View? {
        return viewCache223[id] ?: findViewById<View>(id)?.also { viewCache223[id] = it }
    }
}
