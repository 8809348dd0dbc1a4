package com.dalritro.pipi.wallpaper.landing.interact

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.LandingBean
import unnamed.u73a9u7545u7545u7545u73a9
import unnamed.u7545u7545u73a9u73a9u73a9u7545u8f6cu73a9

class LandingHeadAdapter : BaseQuickAdapter<LandingBean, BaseViewHolder>(R.layout.item_landing_head_list), u7545u7545u73a9u73a9u73a9u7545u8f6cu73a9 {

    override fun convert(holder: BaseViewHolder, item: LandingBean) {
        u73a9u7545u7545u7545u73a9.转想畅转想想想(context)
            .load(item.previewImage)
            .玩畅想想(holder.itemView.findViewById<ImageView>(R.id.landingHeadPreviewImage))
        if (item.vipFeatures == 1) {
            u73a9u7545u7545u7545u73a9.转想畅转想想想(context)
                .转玩玩玩转想玩畅玩畅(R.mipmap.ic_list_item_vip_tag2)
                .玩畅想想(holder.itemView.findViewById<ImageView>(R.id.landingTypeLabel))
        } else {
            u73a9u7545u7545u7545u73a9.转想畅转想想想(context)
                .转玩玩玩转想玩畅玩畅(R.mipmap.bg_landing)
                .玩畅想想(holder.itemView.findViewById<ImageView>(R.id.landingTypeLabel))
        }
    }

}
