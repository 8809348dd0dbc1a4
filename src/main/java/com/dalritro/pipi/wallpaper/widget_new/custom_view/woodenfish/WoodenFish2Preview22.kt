/*
 * Supplies WoodenFishPreview with a layout resource and an id-to-view lookup backed by a map, so
 * repeated lookups of the same child skip findViewById until clearViewCache empties the map.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view.woodenfish

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dalritro.pipi.wallpaper.R

/**
 * 木鱼小组件预览（2x2尺寸）
 */
class WoodenFish2Preview22 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1
) : WoodenFishPreview(context, attrs, defStyle) {
    @JvmField
    var viewCache222: MutableMap<Int, View> = LinkedHashMap()
    override val layoutRes: Int get() = R.layout.layout_widget_woodenfish2_preview_22_1
    
    // 按 id 缓存已找到的子视图，找不到时不缓存
    override fun findCachedView(id: Int): View? {
        var view = viewCache222[id]
        if (view == null) {
            view = findViewById<View>(id)
            // A missing id is not stored, so each later call with that id retries findViewById and
            // can still find the view once it exists.
            if (view != null) {
                viewCache222[id] = view
            }
        }
        return view
    }

    /**
     * Emptying the map makes the next lookup of every id go through findViewById again.
     */
    override fun clearViewCache() {
        viewCache222.clear()
    }
}
