/*
 * Binds each PetBean to one item_pet_list cell by loading its preview image into imgPreView
 * through ImageLoader2 and writing its name into tvName. PetFragment uses it as the grid's
 * adapter, including its load-more module.
 */
package com.dalritro.pipi.wallpaper.pet

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import unnamed.AnimationProvider
import unnamed.ImageLoader2

/**
 * 宠物列表 Adapter
 */
class PetListAdapter : BaseQuickAdapter<PetBean, BaseViewHolder>(
    R.layout.item_pet_list
), AnimationProvider {

    override fun convert(holder: BaseViewHolder, item: PetBean) {
        ImageLoader2.fromContext(context).load(item.previewImage)
            .into(holder.itemView.findViewById<ImageView>(R.id.imgPreView))
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.wallpaperName
    }

}
