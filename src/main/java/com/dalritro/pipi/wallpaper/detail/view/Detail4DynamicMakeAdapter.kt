/*
 * Binds each page of a paged wallpaper detail list for the dynamic-make layout. convert shows the
 * wallpaper image over a player view set to zoom with no controls, wires the page's taps, then
 * records the page's holder and bean in the shared WallpaperVideoManager under its layout
 * position. onSelectedIndex later looks that holder up by index to rebind the placeholder, so a
 * position must have gone through convert first. Whether the floating controls are showing is kept
 * only in the itemView tag, which showFloat and hideFloat set together with clFloat's visibility.
 */
package com.dalritro.pipi.wallpaper.detail.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.elment.BoomTextView
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.ImageLoader2
import unnamed.WallPaperHolder
import unnamed.WallpaperVideoManager

class Detail4DynamicMakeAdapter(activity: AppCompatActivity, title: String?, viewCache: WallpaperVideoManager) : BaseDetailAdapter(activity, 0, title, R.layout.layout_wallpaper_detail_4_dynamic_make) {
    /**
     * Shared holder cache, also handed to other code by the caller; assigned from the constructor
     * argument in init.
     */
    var viewCache: WallpaperVideoManager
    override fun convert(helper: BaseViewHolder, item: WallPaperBean) {
        bindContent(helper, item)
        bindClicks(helper, item)
        // Keyed by layoutPosition, so callers of onSelectedIndex must use the same position
        // numbering for the lookup to hit.
        viewCache.holders.put(helper.layoutPosition, WallPaperHolder(helper, item))
    }

    override fun onSelectedIndex(index: Int) {
        try {
            // For a position never bound, this is null, holder!! throws, and the empty catch ends
            // the call with nothing rebound.
            val holder: WallPaperHolder? = viewCache.holders.get(index)
            bindPlaceholder(holder!!.holder, holder.bean)
        } catch (ignored: Exception) {
        }
    }

    private fun bindContent(helper: BaseViewHolder, item: WallPaperBean) {
        // Runs on every bind so a recycled view left hidden (tag false) starts with its controls
        // visible again.
        showFloat(helper, item)
        bindPlaceholder(helper, item)
        // Zoom fills the page by cropping rather than letterboxing the video.
        helper.itemView.findViewById<StyledPlayerView>(R.id.surfaceView).resizeMode =
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        helper.itemView.findViewById<StyledPlayerView>(R.id.surfaceView).useController = false
        // Forced visible on each bind because the view may be recycled from a page where it was
        // hidden.
        helper.itemView.findViewById<ImageView>(R.id.ivDetail).visibility = View.VISIBLE
        ImageLoader2.with(context)
                .load(item.wallpaperImg)
                .into(helper.itemView.findViewById<ImageView>(R.id.ivDetail))
    }

    private fun bindPlaceholder(helper: BaseViewHolder, item: WallPaperBean) {
    }

    private fun bindClicks(helper: BaseViewHolder, item: WallPaperBean) {
        helper.itemView.findViewById<ConstraintLayout>(R.id.clDecorate).setOnClickListener { v: View? -> openDecorate(helper, item) }
        helper.itemView.findViewById<ConstraintLayout>(R.id.clCharge).setOnClickListener { v: View? -> setChargeWallpaperWithAd(helper, item) }
        helper.itemView.findViewById<BoomTextView>(R.id.setWallpaper).setOnClickListener { v: View? -> setWallpaperFromList(helper, item) }
        // Tapping the page toggles the floating controls
        helper.itemView.findViewById<FrameLayout>(R.id.flRoot).setOnClickListener { v: View? ->
            if (helper.itemView.tag == true) {
                hideFloat(helper, item)
            } else {
                showFloat(helper, item)
            }
        }
    }

    private fun showFloat(helper: BaseViewHolder, item: WallPaperBean?) {
        helper.itemView.tag = true
        helper.itemView.findViewById<ConstraintLayout>(R.id.clFloat).setVisibility(View.VISIBLE)
    }

    private fun hideFloat(helper: BaseViewHolder, item: WallPaperBean?) {
        helper.itemView.tag = false
        helper.itemView.findViewById<ConstraintLayout>(R.id.clFloat).setVisibility(View.GONE)
    }

    init {
        this.viewCache = viewCache
    }
}
