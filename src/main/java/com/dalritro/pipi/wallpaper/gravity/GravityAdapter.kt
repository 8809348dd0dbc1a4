/*
 * Binds gravity list items of three view types: a plain preview tile, and two ad variants that
 * share one layout but pass different ad tags. Every type first binds the preview image, VIP or 3D
 * tag and debug info. The ad types then clear their ad container and show an ad into it. An item
 * whose type is not 0, 1 or 2 gets no binding.
 */
package com.dalritro.pipi.wallpaper.gravity

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.home.bean.GravityBean
import unnamed.AdShowController
import unnamed.AnimationProvider
import unnamed.DebugInfoBinder
import unnamed.ImageLoader2
import unnamed.WidgetRegistry

class GravityAdapter : BaseMultiItemQuickAdapter<GravityBean, BaseViewHolder>(),
    AnimationProvider {

    init {
        addItemType(0, R.layout.item_gravity_list)
        addItemType(1, R.layout.item_gravity_list_for_ad)
        addItemType(2, R.layout.item_gravity_list_for_ad)
    }

    override fun convert(holder: BaseViewHolder, item: GravityBean) {
        when (item.type) {
            0 -> { // 正常项
                bindItem(holder, item)
            }
            1 -> {
                bindAd(AdTag.AD_33028, holder, item)
            }
            2 -> {
                bindAd(AdTag.AD_33021, holder, item)
            }
        }
    }

    private fun bindItem(holder: BaseViewHolder, item: GravityBean) {
        ImageLoader2.with(context)
            .load(item.previewImage)
            .into(holder.itemView.findViewById<ImageView>(R.id.gravityPreviewImage))

        ImageLoader2.with(context)
            .loadResource(if (item.vipFeatures == 1) R.mipmap.ic_list_item_vip_tag else R.mipmap.bg_3d)
            .into(holder.itemView.findViewById<ImageView>(R.id.imgTag))
        DebugInfoBinder.bindDebugInfo(holder.itemView.findViewById<LinearLayout>(R.id.llDebugRoot), item)
    }

    /**
     * The ad container is emptied before showing, so a recycled holder does not keep the previous
     * item's ad. A null tag stops after clearing, leaving a plain tile.
     */
    private fun bindAd(tag: AdTag?, holder: BaseViewHolder, item: GravityBean) {
        bindItem(holder, item)
        holder.itemView.findViewById<FrameLayout>(R.id.flAd).removeAllViews()
        AdShowController.Builder(tag ?: return)
            .withPayload(holder.layoutPosition)
            .withAdContainer(WidgetRegistry.createLegacyFactory(holder.itemView.findViewById<FrameLayout>(R.id.flAd)))
            .withForceShow()
            .build()
            .show(activity)
    }

    /**
     * Resolved on first use and then reused. It assumes the adapter's context is an Activity, and
     * the cast throws otherwise.
     */
    private val activityHolder: Lazy<Activity> = lazy {
        context as Activity
    }

    private val activity: Activity
        get() = activityHolder.value

}
