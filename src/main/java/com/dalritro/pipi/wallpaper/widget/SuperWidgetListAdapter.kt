/*
 * Binds a list that mixes widget entries and ad slots: type 0 shows a thumbnail and name, and
 * types 1 and 2 show an ad in the row's container. The item type selects both the layout
 * registered in init and the branch taken in convert.
 */
package com.dalritro.pipi.wallpaper.widget

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean
import unnamed.AdContainer
import unnamed.AdShowController
import unnamed.ImageLoader2

/**
 * 类描述：// 超级小组件适配器
 */
class SuperWidgetListAdapter:BaseMultiItemQuickAdapter<WidgetInfoBean, BaseViewHolder>(){
    init {
        addItemType(0, R.layout.item_super_widget_list)
        addItemType(1, R.layout.item_super_widget_list_for_ad)
        // Types 1 and 2 share one layout and differ only in the ad tag chosen in convert.
        addItemType(2, R.layout.item_super_widget_list_for_ad)
    }
    override fun convert(holder: BaseViewHolder, item: WidgetInfoBean) {
        when(item.itemType) {
            1, 2 -> {
                val adContainer = holder.getView<FrameLayout>(com.belbezo.xxbz.R.id.flAd)
                // Empties the recycled container so an ad from an earlier row does not remain
                // under the new one.
                adContainer.removeAllViews()
                // Showing an ad needs an Activity, so when the row's context is not one, the slot
                // is left empty.
                val activity = holder.itemView.context as? Activity ?: return
                val adTag = if (item.itemType == 1) AdTag.AD_33029 else AdTag.AD_33022
                // The row's layout position travels with the ad request as its payload.
                AdShowController.Builder(adTag).withPayload(holder.layoutPosition).withAdContainer(
                    AdContainer.wrap(adContainer)).build().show(activity)
            }
            else -> {
                val cover = holder.getView<ImageView>(com.belbezo.xxbz.R.id.imgCover)
                // Null thumbnail URLs and names are bound as blank values.
                ImageLoader2.with(context).load(item.widgetThumbUrl ?: "").into(cover)
                holder.getView<TextView>(com.belbezo.xxbz.R.id.tvName).text = item.widgetName ?: ""
            }
        }
    }
}
