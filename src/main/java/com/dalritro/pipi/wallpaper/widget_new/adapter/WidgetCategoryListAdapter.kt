package com.dalritro.pipi.wallpaper.widget_new.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean
import unnamed.ImageLoader2

/**
 * 小组件分类页的列表：缩略图、名称、VIP 标记。
 */
class WidgetCategoryListAdapter : BaseQuickAdapter<WidgetInfoBean, BaseViewHolder>(R.layout.item_widget_category_list) {

    override fun convert(holder: BaseViewHolder, item: WidgetInfoBean) {
        holder.itemView.findViewById<TextView>(R.id.tvWidgetName)?.text = item.widgetName ?: ""
        holder.itemView.findViewById<ImageView>(R.id.ivWidgetThumb)?.let {
            ImageLoader2.with(context).load(item.widgetThumbUrl ?: "").into(it)
        }
        holder.itemView.findViewById<View>(R.id.ivVipTag)?.visibility =
            if (item.vipStatus == 1) View.VISIBLE else View.GONE
    }
}
