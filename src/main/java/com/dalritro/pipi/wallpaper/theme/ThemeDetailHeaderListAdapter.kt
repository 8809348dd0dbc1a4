package com.dalritro.pipi.wallpaper.theme

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import unnamed.ImageLoader2

/** The preview pictures (carousels) of a theme, one a page. */
class ThemeDetailHeaderListAdapter :
    BaseQuickAdapter<PreImgBean, BaseViewHolder>(R.layout.item_theme_detail_pre_header_list) {

    fun setData(list: List<PreImgBean>?) {
        setList(list)
    }

    override fun convert(holder: BaseViewHolder, item: PreImgBean) {
        ImageLoader2.with(context).load(item.url)
            .into(holder.itemView.findViewById<ImageView>(R.id.imgPreView))
    }
}
