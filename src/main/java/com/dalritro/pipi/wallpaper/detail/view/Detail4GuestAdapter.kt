package com.dalritro.pipi.wallpaper.detail.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.elment.BoomTextView
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.UserSessionManager
import unnamed.ImageLoader2
import unnamed.StringDecoder
import unnamed.WallPaperHolder
import unnamed.WallpaperVideoManager

class Detail4GuestAdapter(activity: AppCompatActivity, var viewCache: WallpaperVideoManager) : BaseDetailAdapter(activity, 0, StringDecoder.decode(""), R.layout.layout_wallpaper_detail_4_guest) {
    override fun convert(helper: BaseViewHolder, item: WallPaperBean) {
        bindContent(helper, item)
        bindClicks(helper, item)
        viewCache.holders.put(helper.layoutPosition, WallPaperHolder(helper, item))
    }

    private fun bindContent(helper: BaseViewHolder, item: WallPaperBean) {
        showGroup(helper, item)
        helper.itemView.findViewById<StyledPlayerView>(R.id.surfaceView).resizeMode =
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        helper.itemView.findViewById<StyledPlayerView>(R.id.surfaceView).useController = false
        helper.itemView.findViewById<ImageView>(R.id.ivDetail).visibility = View.VISIBLE
        ImageLoader2.with(context)
                .load(item.wallpaperImg)
                .into(helper.itemView.findViewById<ImageView>(R.id.ivDetail))
    }

    private fun bindClicks(helper: BaseViewHolder, item: WallPaperBean) {
        helper.itemView.findViewById<BoomTextView>(R.id.tvSetWallpaper).setOnClickListener { v: View? -> setWallpaperWithAd(helper, item) }
        // Tapping the page toggles the overlay group
        helper.itemView.findViewById<FrameLayout>(R.id.flRoot).setOnClickListener { v: View? ->
            if (helper.itemView.tag == true) {
                hideGroup(helper, item)
            } else {
                showGroup(helper, item)
            }
        }
    }

    /**
     * 游客模式无法设置
     */
    override fun setWallpaperWithAd(helper: BaseViewHolder, item: WallPaperBean, showAd: Boolean) {
        UserSessionManager.finishAndOpenLauncher(activity)
    }

    private fun showGroup(helper: BaseViewHolder, item: WallPaperBean?) {
        helper.itemView.tag = true
        helper.itemView.findViewById<Group>(R.id.group).visibility = View.VISIBLE
    }

    private fun hideGroup(helper: BaseViewHolder, item: WallPaperBean?) {
        helper.itemView.tag = false
        helper.itemView.findViewById<Group>(R.id.group).visibility = View.GONE
    }
}
