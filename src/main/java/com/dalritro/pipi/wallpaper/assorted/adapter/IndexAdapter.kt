/*
 * Draws page-indicator dots for a list of AssortedWallpaperBean: the row at selectedIndex gets the
 * solid circle drawable, and every other row gets the translucent one.
 */
package com.dalritro.pipi.wallpaper.assorted.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.assorted.bean.AssortedWallpaperBean

class IndexAdapter : BaseQuickAdapter<AssortedWallpaperBean, BaseViewHolder>(R.layout.item_assorted_wallpaper_index) {

    /**
     * Starts at 0, so the first dot is highlighted before any selectIndex call.
     */
    private var selectedIndex = 0

    override fun convert(holder: BaseViewHolder, bean: AssortedWallpaperBean) {
        if (selectedIndex == holder.layoutPosition) {
            holder.itemView.findViewById<ImageView>(R.id.imgIndex).setImageResource(R.drawable.bg_ff000000_circle)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.imgIndex).setImageResource(R.drawable.bg_4d000000_circle)
        }
    }

    /**
     * Only stores the index; rows already drawn keep their drawable until the adapter rebinds them
     * through convert.
     */
    fun selectIndex(index: Int) {
        selectedIndex = index
    }
}
