package com.dalritro.pipi.wallpaper.home.adapter

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.detail.view.AdapterMode
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.AdContainer
import unnamed.AdShowController
import unnamed.AnimationProvider
import unnamed.ImageLoader2

/**
 * The two-column wallpaper list of the home tabs, searches, subjects and the user's lists.
 * Item types: 0 a wallpaper, 7 the first wallpaper of a home tab (across both columns), 1 and 2 a
 * wallpaper with a feed ad under it (the list's first and its following ad places).
 * @param listType the kind of wallpapers listed (0 dynamic, 1 static), or the list's place
 * @param showAd whether the items typed 1 and 2 show their feed ad
 */
class WallPaperListAdapter @JvmOverloads constructor(
    private val activity: Activity,
    list: ArrayList<WallPaperBean>,
    val needSort: Boolean = false,
    val listType: Int = 0,
    val showAd: Boolean = true
) : BaseMultiItemQuickAdapter<WallPaperBean, BaseViewHolder>(list), AnimationProvider {

    var listAdTag: AdTag? = null

    var insertAdTag: AdTag? = null

    private var adapterMode = AdapterMode.COMMON

    private var hostFragment: Fragment? = null

    init {
        addItemType(0, R.layout.item_wallpaper_list)
        addItemType(7, R.layout.item_wallpaper_list)
        addItemType(1, R.layout.item_wallpaper_list_for_ad)
        addItemType(2, R.layout.item_wallpaper_list_for_ad)
    }

    fun setAdTag(tag: AdTag) {
        listAdTag = tag
    }

    fun setSecondaryAdTag(tag: AdTag) {
        insertAdTag = tag
    }

    fun setExtraAdTag(tag: AdTag) = setSecondaryAdTag(tag)

    fun setAdapterMode(mode: AdapterMode) {
        adapterMode = mode
        notifyDataSetChanged()
    }

    /** Images load with the fragment's lifecycle. */
    fun setHostFragment(fragment: Fragment) {
        hostFragment = fragment
    }

    override fun convert(holder: BaseViewHolder, item: WallPaperBean) {
        bindItem(holder, item)
        if (!showAd) return
        when (holder.itemViewType) {
            1 -> bindAd(listAdTag, holder)
            2 -> bindAd(insertAdTag ?: listAdTag, holder)
        }
    }

    private fun bindItem(holder: BaseViewHolder, item: WallPaperBean) {
        val loader = hostFragment?.takeIf { it.isAdded }?.let { ImageLoader2.with(it) } ?: ImageLoader2.with(context)
        loader.load(item.wallpaperImg).into(holder.getView<ImageView>(R.id.imgWallpaper))
        val tag = holder.getView<ImageView>(R.id.imgTag)
        val tagRes = when (adapterMode) {
            AdapterMode.TEXT_LOCK -> R.mipmap.icon_video_community_tag_text_lock
            AdapterMode.DECORATE -> R.mipmap.icon_video_community_tag_decorate
            AdapterMode.COMMON -> if (item.vipFeatures == 1) R.mipmap.ic_list_item_vip_tag else 0
        }
        if (tagRes == 0) {
            tag.visibility = View.GONE
        } else {
            tag.visibility = View.VISIBLE
            tag.setImageResource(tagRes)
        }
    }

    private fun bindAd(tag: AdTag?, holder: BaseViewHolder) {
        val container = holder.getView<FrameLayout>(R.id.flAd)
        container.removeAllViews()
        AdShowController.Builder(tag ?: return)
            .withPayload(holder.layoutPosition)
            .withAdContainer(AdContainer.wrap(container))
            .withForceShow()
            .build()
            .show(activity)
    }
}
