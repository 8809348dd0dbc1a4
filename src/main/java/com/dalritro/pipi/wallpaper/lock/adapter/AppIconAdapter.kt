package com.dalritro.pipi.wallpaper.lock.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.theme.AppInfoBean
import unnamed.ImageLoader2

class AppIconAdapter : BaseQuickAdapter<AppInfoBean, BaseViewHolder>(R.layout.item_app_icon_list_lock_view) {

    override fun convert(holder: BaseViewHolder, bean: AppInfoBean) {
        val drawable = bean.icon
        val iv = holder.itemView.findViewById<ImageView>(R.id.imgIcon)

        if (drawable != null) {
            ImageLoader2.with(context).load(drawable).into(iv)
        }
    }
}
