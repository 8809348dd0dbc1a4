package com.dalritro.pipi.wallpaper.home.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.bean.BaseBean
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.gravity.core3.GravityBeanList
import com.dalritro.pipi.wallpaper.gravity.core3.GravityPreviewActivity
import com.dalritro.pipi.wallpaper.home.bean.GravityBean
import com.dalritro.pipi.wallpaper.home.bean.LandingBean
import com.dalritro.pipi.wallpaper.home.bean.MagicBean
import com.dalritro.pipi.wallpaper.landing.data.LandingBeanList
import com.dalritro.pipi.wallpaper.landing.preview.LandingPreviewActivity
import com.dalritro.pipi.wallpaper.magic.MagicPreviewActicity
import com.dalritro.pipi.wallpaper.touch_wallpaper.TouchWallpaperBean
import com.dalritro.pipi.wallpaper.touch_wallpaper.TouchWallpaperDetailAct
import unnamed.ImageLoader2

/**
 * The interactive tab's "selection" list: gravity, magic, landing and touch wallpapers mixed, two a row;
 * picking one opens its own preview.
 */
class InteractSelectionListAdapter(private val activity: Activity) :
    BaseQuickAdapter<BaseBean, BaseViewHolder>(R.layout.item_wallpaper_list), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: BaseBean) {
        val (image, vip) = when (item) {
            is GravityBean -> item.previewImage to item.vipFeatures
            is MagicBean -> item.previewImage to item.vipFeatures
            is LandingBean -> item.previewImage to item.vipFeatures
            is TouchWallpaperBean -> item.previewImage to item.vipFeatures
            else -> null to 0
        }
        ImageLoader2.with(context).load(image).into(holder.getView<ImageView>(R.id.imgWallpaper))
        holder.getView<ImageView>(R.id.imgTag).apply {
            visibility = if (vip == 1) View.VISIBLE else View.GONE
            if (vip == 1) setImageResource(R.mipmap.ic_list_item_vip_tag)
        }
    }

    /** Opens the preview of the item at [position], with the other items of its kind around it. */
    fun setSelectedPosition(position: Int) {
        when (val item = getItem(position)) {
            is GravityBean -> {
                val same = ArrayList(data.filterIsInstance<GravityBean>())
                GravityPreviewActivity.start(activity, GravityBeanList().apply {
                    listData = same
                    this.position = same.indexOf(item)
                }, PageTag.MAIN)
            }
            is MagicBean -> MagicPreviewActicity.launch(activity, item, pageTag = PageTag.MAIN)
            is LandingBean -> {
                val same = ArrayList(data.filterIsInstance<LandingBean>())
                LandingPreviewActivity.launch(activity, LandingBeanList().apply {
                    listData = same
                    this.position = same.indexOf(item)
                }, pageTag = PageTag.MAIN)
            }
            is TouchWallpaperBean -> TouchWallpaperDetailAct.start(activity, item, pageTag = PageTag.MAIN)
        }
    }
}
