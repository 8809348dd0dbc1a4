/*
 * Binds a mixed list of MagicBean items by their type. Type 0 rows show a Lottie effect, a preview
 * image taken from a cached file when one exists, a background color and a VIP or default label.
 * Types 1 and 2 bind the same preview and then show an ad in the row's flAd container, each type
 * using a different ad tag. The ad is shown against the top activity, which is looked up once.
 */
package com.dalritro.pipi.wallpaper.magic

import android.graphics.Color
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.ListShowEffectHelper
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.MagicBean
import java.io.File
import unnamed.AdShowController
import unnamed.AnimationProvider
import unnamed.ImageLoader2
import unnamed.StringDecoder
import unnamed.WidgetRegistry

class MagicAdapter : BaseMultiItemQuickAdapter<MagicBean, BaseViewHolder>(), AnimationProvider {
    init {
        // Types 1 and 2 share one layout and differ only in the ad tag that bindAdItem picks.
        addItemType(0, R.layout.item_magic_list)
        addItemType(1, R.layout.item_magic_list_for_ad)
        addItemType(2, R.layout.item_magic_list_for_ad)
    }

    /**
     * Resolved at the first ad show and reused after that, so later ads go to whichever activity
     * was on top at that moment.
     */
    private val hostActivity by lazy { ActivityUtils.getTopActivity() }
    private val imageCacheDir = WallPaperModuleHelper.getCacheRootPath()

    /**
     * Items whose type is not 0, 1 or 2 are left unbound.
     */
    override fun convert(holder: BaseViewHolder, item: MagicBean) {
        when (item.type) {
            0 -> bindPreview(holder, item)
            1 -> bindAdItem(1, holder, item)
            2 -> bindAdItem(2, holder, item)
        }

    }

    /**
     * Binds the effect animation, the preview image (cached file first) and the type label.
     */
    private fun bindPreview(holder: BaseViewHolder, item: MagicBean) {
        ListShowEffectHelper.applyEffect(
            animationView = holder.itemView.findViewById<LottieAnimationView>(R.id.lottieAnimView),
            magicBean = item
        )
        holder.itemView.findViewById<ImageView>(R.id.magicPreviewImage)
            .setBackgroundColor(pickBackgroundColor(holder.layoutPosition))
        // The cache path is the cache root, then the item id, then a fixed suffix. An existing
        // file is loaded from disk, otherwise the bean's previewImage is loaded.
        StringBuffer(imageCacheDir).append(item.id).append(StringDecoder.decode("")).apply {
            File(this.toString()).also { file ->
                if (file.exists()) {
                    ImageLoader2.with(context)
                        .load(file)
                        .into(holder.itemView.findViewById<ImageView>(R.id.magicPreviewImage))
                } else {
                    ImageLoader2.with(context)
                        .load(item.previewImage)
                        .into(holder.itemView.findViewById<ImageView>(R.id.magicPreviewImage))
                }
            }
        }

        // Only vipFeatures equal to 1 gets the VIP tag; every other value gets the default label.
        if (item.vipFeatures == 1) {
            ImageLoader2.with(context)
                .placeholder(R.mipmap.ic_list_item_vip_tag2)
                .into(holder.itemView.findViewById<ImageView>(R.id.magictypeLabel))
        } else {
            ImageLoader2.with(context)
                .placeholder(R.mipmap.bg_magic)
                .into(holder.itemView.findViewById<ImageView>(R.id.magictypeLabel))
        }
    }

    private fun bindAdItem(type: Int, holder: BaseViewHolder, item: MagicBean) {
        // Ad rows show the same preview as normal rows first, then the ad in flAd.
        bindPreview(holder, item)
        // Clearing the container first stops a recycled holder from keeping the previous row's ad
        // view next to the new one.
        holder.itemView.findViewById<FrameLayout>(R.id.flAd).removeAllViews()
        val adKey = when (type) {
            1 -> AdTag.AD_33026
            2 -> AdTag.AD_33019
            else -> null
        }
        // adKey is null only for types other than 1 or 2, and then no ad is requested. The row's
        // position travels with the ad as its payload.
        adKey?.let { tag ->
            AdShowController.Builder(tag)
                .withPayload(holder.layoutPosition)
                .withAdContainer(WidgetRegistry.createLegacyFactory(holder.itemView.findViewById(R.id.flAd)))
                .withForceShow()
                .build()
                .show(hostActivity)
        }

    }

    /**
     * Cycles four colors by adapter position, so position 5 gives 5 % 4 = 1. The else branch is
     * reached only for negative positions, since in Kotlin -1 % 4 = -1.
     */
    private fun pickBackgroundColor(position: Int): Int {
        return when (position % 4) {
            0 -> Color.parseColor(StringDecoder.decode(""))
            1 -> Color.parseColor(StringDecoder.decode(""))
            2 -> Color.parseColor(StringDecoder.decode(""))
            3 -> Color.parseColor(StringDecoder.decode(""))
            else -> Color.parseColor(StringDecoder.decode(""))
        }
    }
}
