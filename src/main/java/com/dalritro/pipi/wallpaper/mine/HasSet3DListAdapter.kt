/*
 * Lists previously set 3D wallpapers. Items of view type 0 load previewImage into imgCover; type 4
 * has a registered layout but convert binds nothing for it.
 */
package com.dalritro.pipi.wallpaper.mine

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.GravityBean
import unnamed.ImageLoader2

class HasSet3DListAdapter : BaseMultiItemQuickAdapter<GravityBean, BaseViewHolder>() {
    override fun convert(holder: BaseViewHolder, item: GravityBean) {
        when(holder.itemViewType) {
            0 -> {
                ImageLoader2.with(context).load(item.previewImage).into(holder.itemView.findViewById<ImageView>(R.id.imgCover))
            }
        }
    }

    init {
        addItemType(0, R.layout.item_has_set_wallpaper_mine_list)
        addItemType(4, R.layout.item_hot_tag_item_list_more)
    }
}
