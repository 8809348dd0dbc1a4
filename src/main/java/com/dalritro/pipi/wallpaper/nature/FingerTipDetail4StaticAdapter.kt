/*
 * Adapter for static wallpaper detail pages. For each item, convert binds the preview image, the
 * collect info and the click listeners. It then stores a WallPaperHolder in callback.holders,
 * keyed by layout position, so the WallpaperVideoManager can reach the bound views. The item
 * view's tag is a Boolean that records whether the clFloat panel is shown. Taps on the root toggle
 * that panel. Taps on set-wallpaper, download and collect are debounced for 1000 ms before they
 * call base-class methods.
 */
package com.dalritro.pipi.wallpaper.nature

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.view.BaseDetailAdapter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import kotlinx.android.synthetic.main.fingertip_layout_wallpaper_detail_4_static.view.*
import unnamed.ImageLoader2
import unnamed.ImageTarget
import unnamed.ImageTransition
import unnamed.WallPaperHolder
import unnamed.WallpaperVideoManager

class FingerTipDetail4StaticAdapter constructor(
    activity: AppCompatActivity,
    sourcePage: String?,
    callback: WallpaperVideoManager,
) : BaseDetailAdapter(
    activity = activity,
    wallpaperType = 1,
    fromPage = sourcePage,
    layoutResId = R.layout.fingertip_layout_wallpaper_detail_4_static
) {

    var callback: WallpaperVideoManager = callback

    /**
     * Selecting a page does nothing in this adapter.
     */
    override fun onSelectedIndex(position: Int) {}

    override fun convert(holder: BaseViewHolder, item: WallPaperBean) {
        bindPreview(holder, item)
        bindClickListeners(holder, item)
        // Rebinding at the same layout position replaces the earlier entry, so the map keeps one
        // holder per position.
        callback.holders[holder.layoutPosition] = WallPaperHolder(holder, item)
    }

    private fun bindPreview(holder: BaseViewHolder, item: WallPaperBean) {
        // Every bind resets the panel to shown with tag true, so a recycled view never keeps a
        // hidden state from a previous item.
        showFloatPanel(holder, item)
        bindCollectInfo(holder, item)
        holder.itemView.surfaceView.resizeMode = 4
        holder.itemView.surfaceView.useController = false
        holder.itemView.ivDetail.visibility = View.VISIBLE

        // The image is decoded as a Bitmap. loadFirstBigImage is called only after that bitmap has
        // been set on ivDetail, so it never runs if this load fails or is cleared.
        ImageLoader2.with(context).asBitmap()
            .load(item.wallpaperImg)
            .into(object : ImageTarget<Bitmap?>(){
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: ImageTransition<in Bitmap?>?,
                ) {
                    holder.itemView.ivDetail.setImageBitmap(resource)
                    loadFirstBigImage(holder.itemView.ivDetail, item)
                }
                // Left empty, so a cleared load does not blank ivDetail, and it keeps whatever
                // bitmap it last had.
                override fun onLoadCleared(placeholder: Drawable?) { }
            })
    }

    private fun bindCollectInfo(holder: BaseViewHolder, item: WallPaperBean) {
        setCollectIcon(holder.itemView.ivCollect, item.collectStatus)
        setCountText(textView = holder.itemView.tvCollect, textText = item.collectNum)
        holder.itemView.tvDesc.text = item.wallpaperName
    }

    private fun showFloatPanel(holder: BaseViewHolder, item: WallPaperBean) {
        // The flRoot click handler reads this tag to decide whether the next tap hides or shows
        // the panel.
        holder.itemView.tag = true
        holder.itemView.clFloat.visibility = View.VISIBLE
    }

    private fun bindClickListeners(holder: BaseViewHolder, item: WallPaperBean) {
        holder.itemView.tvSetWallpaper.setOnClickListener {
            // DebouncingUtils.isValid returns false for a second click on the same view within
            // 1000 ms, so rapid double taps start only one set-wallpaper flow.
            if (!DebouncingUtils.isValid(it, 1000)) {
                return@setOnClickListener
            }
            setWallpaperFromList(holder, item)
        }

        holder.itemView.ivDownload.setOnClickListener {
            // ivDownload is the clicked view itself, so the 1000 ms window applies per button, the
            // same as for the other listeners.
            if (!DebouncingUtils.isValid(holder.itemView.ivDownload, 1000)) {
                return@setOnClickListener
            }
            setWallpaperWithAdLogged(holder, item)
        }

        holder.itemView.flRoot.setOnClickListener { view ->
            when (holder.itemView.tag) {
                // Only a tag equal to true hides the panel. False, null or any other tag shows it.
                true -> hideFloatPanel(holder, item)
                else -> showFloatPanel(holder, item)
            }
        }

        holder.itemView.ivCollect.setOnClickListener {
            // Debounced like the other buttons, so a quick double tap cannot toggle the collect
            // state twice.
            if (!DebouncingUtils.isValid(holder.itemView.ivCollect, 1000)) {
                return@setOnClickListener
            }
            toggleLikeCollect(item)
        }
    }

    private fun hideFloatPanel(holder: BaseViewHolder, item: WallPaperBean) {
        holder.itemView.clFloat.visibility = View.GONE
        // Setting the tag to false makes the next root tap take the show branch again.
        holder.itemView.tag = false
    }
}
