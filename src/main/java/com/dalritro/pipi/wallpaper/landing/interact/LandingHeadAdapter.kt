/*
 * Binds each LandingBean row: Glide loads the item's preview image, then fills the label view with
 * one of two images chosen by vipFeatures. LoadMoreModule adds the base adapter's load-more
 * paging.
 */
package com.dalritro.pipi.wallpaper.landing.interact

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.LandingBean
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.module.LoadMoreModule

class LandingHeadAdapter : BaseQuickAdapter<LandingBean, BaseViewHolder>(R.layout.item_landing_head_list), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: LandingBean) {
        Glide.with(context)
            .load(item.previewImage)
            .into(holder.itemView.findViewById<ImageView>(R.id.landingHeadPreviewImage))
        // Only the value 1 shows the VIP tag. Any other value shows bg_landing, so the label is
        // set on every bind and a recycled holder never keeps a stale tag.
        if (item.vipFeatures == 1) {
            Glide.with(context)
                .load(R.mipmap.ic_list_item_vip_tag2)
                .into(holder.itemView.findViewById<ImageView>(R.id.landingTypeLabel))
        } else {
            Glide.with(context)
                .load(R.mipmap.bg_landing)
                .into(holder.itemView.findViewById<ImageView>(R.id.landingTypeLabel))
        }
    }

}
