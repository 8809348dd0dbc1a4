/*
 * Loads each GravityBean's preview image into the item's gravityPreviewImage view through
 * ImageLoader2. The adapter starts with no data and is filled later through the base adapter.
 */
package com.dalritro.pipi.wallpaper.home.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.GravityBean
import unnamed.AnimationProvider
import unnamed.ImageLoader2

class GravityWallpaperListAdapter :
    BaseQuickAdapter<GravityBean, BaseViewHolder>(R.layout.item_gravity_wallpaper_list, null),
    AnimationProvider {
    public override fun convert(holder: BaseViewHolder, bean: GravityBean) {
        ImageLoader2.with(context)
            .load(bean.previewImage)
            .into(holder.itemView.findViewById<ImageView>(R.id.gravityPreviewImage))
    }

}
