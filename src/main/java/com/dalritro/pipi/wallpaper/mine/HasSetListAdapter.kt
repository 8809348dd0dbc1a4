/*
 * Binds WallPaperBean items into a list with two registered row types. Type 0 rows load the item's
 * wallpaperImg into imgCover through ImageLoader2. Type 4 rows inflate their own layout.
 */
package com.dalritro.pipi.wallpaper.mine

import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

import unnamed.ImageLoader2

class HasSetListAdapter: BaseMultiItemQuickAdapter<WallPaperBean, BaseViewHolder>(null) {

    init {
        addItemType(0, R.layout.item_has_set_wallpaper_mine_list)
        addItemType(4, R.layout.item_hot_tag_item_list_more)
    }

    override fun convert(holder: BaseViewHolder, item: WallPaperBean) {
        // Type 4 has no branch, so its rows show the inflated layout with no per-item data.
        when(holder.itemViewType) {
            0 -> {
                holder.itemView.apply {
                    ImageLoader2.with(this@HasSetListAdapter.context).load(item.wallpaperImg)
                        .into(findViewById<ImageView>(R.id.imgCover))
                }
            }
        }
    }
}
