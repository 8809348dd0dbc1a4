package com.dalritro.pipi.wallpaper.lock.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.AnimationProvider
import unnamed.ImageLoader2

class TextLockMainAdapter : BaseMultiItemQuickAdapter<WallPaperBean, BaseViewHolder>(), AnimationProvider {

    init {
        addItemType(0, R.layout.item_text_lock_main_list)
    }

    override fun convert(holder: BaseViewHolder, bean: WallPaperBean) {
        val iv = holder.itemView.findViewById<ImageView>(R.id.previewMinImage)
        ImageLoader2.with(context).load(bean.wallpaperImg).into(iv)
    }
}
