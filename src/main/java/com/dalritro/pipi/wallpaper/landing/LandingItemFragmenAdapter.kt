/*
 * Binds a list of landing wallpaper items of three view types. Type 0 shows a preview only, while
 * types 1 and 2 use the ad layout: they bind the same preview and then show an ad in flAd, with
 * the ad tag picked by type. A preview loads a cached local file when one exists, otherwise the
 * remote preview image. Its background colour cycles through four decoded colours by position.
 */
package com.dalritro.pipi.wallpaper.landing

import android.graphics.Color
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.ListShowEffectHelper
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.LandingBean
import java.io.File
import unnamed.AdShowController
import unnamed.AnimationProvider
import unnamed.DebugInfoBinder
import unnamed.ImageLoader2
import unnamed.StringDecoder
import unnamed.WidgetRegistry

class LandingItemFragmenAdapter : BaseMultiItemQuickAdapter<LandingBean, BaseViewHolder>(null),
    AnimationProvider {
    /**
     * Read once, when the adapter is built, and used as the start of every cached image path.
     */
    private var cacheDirPath: String = WallPaperModuleHelper.getCacheDirPath()

    /**
     * The top activity is taken on the first ad bind and then reused for every later ad show.
     */
    private val activity by lazy { ActivityUtils.getTopActivity() }

    init {
        // These ids must match the bean.type values handled in convert; convert has no branch for
        // any other type, so such an item is left unbound.
        addItemType(0, R.layout.item_landing_adapter_list)
        addItemType(1, R.layout.item_landing_adapter_list_for_ad)
        addItemType(2, R.layout.item_landing_adapter_list_for_ad)
    }

    override fun convert(holder: BaseViewHolder, bean: LandingBean) {
        when (bean.type) {
            0 -> {
                bindItem(holder, bean)
            }

            1 -> {
                bindAdItem(1, holder, bean)
            }
            2 -> {
                bindAdItem(2, holder, bean)
            }
        }
    }

    private fun bindItem(
        holder: BaseViewHolder,
        bean: LandingBean
    ) {
        ListShowEffectHelper.applyEffect(holder.itemView.findViewById(R.id.lottieAnimView), bean)

        // 背景色
        holder.itemView.findViewById<ImageView>(R.id.landingPreviewImage)
            .setBackgroundColor(getBackgroundColor(holder.layoutPosition))
        // 加载图片
        var fileImgPath = StringBuffer(cacheDirPath)
        // The path is cacheDirPath, then the id, then a decoded part added only when make is true,
        // then a decoded ending. For example, id 42 with make false gives cacheDirPath + "42" +
        // ending.
        fileImgPath.append(bean.id)
        if (bean.make) {
            fileImgPath.append(StringDecoder.decode(""))
        }
        fileImgPath.append(StringDecoder.decode(""))
        val imgFile = File(fileImgPath.toString())
        // A cached file takes priority; otherwise the remote previewImage is loaded into the same
        // view.
        if (imgFile.exists()) {
            ImageLoader2.with(context).loadFile(imgFile).into(
                holder.itemView.findViewById<ImageView>(
                    R.id.landingPreviewImage
                )
            )
        } else {
            ImageLoader2.with(context).load(bean.previewImage).into(
                holder.itemView.findViewById<ImageView>(
                    R.id.landingPreviewImage
                )
            )
        }
        //会员内容显示会员标签
        if(bean.vipFeatures == 1){
            // Only vipFeatures 1 gets the VIP tag; every other value loads bg_landing, so a
            // recycled view never keeps a stale tag.
            ImageLoader2.with(context)
                .loadResource(R.mipmap.ic_list_item_vip_tag2)
                .into(holder.itemView.findViewById(R.id.landingTypeLabel))
        }else{
            ImageLoader2.with(context)
                .loadResource(R.mipmap.bg_landing)
                .into(holder.itemView.findViewById(R.id.landingTypeLabel))
        }

        //调试信息
        val llDebugRoot =  holder.itemView.findViewById<LinearLayout>(R.id.llDebugRoot)
        // Runs for every item, ad items included.
        DebugInfoBinder.bindDebugInfo(llDebugRoot,bean)
    }

    private fun bindAdItem(
        type: Int, holder: BaseViewHolder, bean: LandingBean
    ) {
        // Ad items bind the full preview first, so the ad layout must hold the same view ids as
        // the plain layout.
        bindItem(holder, bean)
        // Clearing the container first removes an ad left over from a recycled holder before a new
        // ad is added.
        val adContainer = holder.itemView.findViewById<FrameLayout>(R.id.flAd)
        // 每次都剔除所有子view
        adContainer.removeAllViews()
        // Type 1 maps to AD_33027 and type 2 to AD_33020; any other value gives null, and then no
        // ad is shown.
        val adTag = when (type) {
            1 -> AdTag.AD_33027
            2 -> AdTag.AD_33020
            else -> null
        }
        adTag?.let {
            // The item's position is passed as payload, the flAd container is wrapped by the
            // legacy factory, and the ad is forced to show.
            AdShowController.Builder(it)
                .withPayload(holder.layoutPosition)
                .withAdContainer(WidgetRegistry.createLegacyFactory(holder.itemView.findViewById<FrameLayout>(R.id.flAd)))
                .withForceShow()
                .build()
                .show(activity)
        }
    }

    //背景色
    private fun getBackgroundColor(position: Int): Int {
        // Colours repeat every four rows, so position 6 gives 2 and the third colour. The else
        // branch is reached only for a negative position, because Kotlin's % keeps the sign: -1 %
        // 4 is -1.
        return when (position % 4) {
            0 -> Color.parseColor(StringDecoder.decode(""))
            1 -> Color.parseColor(StringDecoder.decode(""))
            2 -> Color.parseColor(StringDecoder.decode(""))
            3 -> Color.parseColor(StringDecoder.decode(""))
            else -> {
                Color.parseColor(StringDecoder.decode(""))
            }
        }
    }
}
