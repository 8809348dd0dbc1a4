/*
 * Binds dynamic-wallpaper detail pages. Each bound item gets its player view set to zoom without
 * controls, its preview image loaded, its floating panel shown and its click handlers wired.
 * convert also stores a WallPaperHolder under the item's layout position in the shared
 * WallpaperVideoManager. onSelectedIndex reads that entry back to rebind extras for the selected
 * page. The item view's tag records whether the floating panel is visible, and a tap on the root
 * flips it.
 */
package com.dalritro.pipi.wallpaper.nature

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.utils.permission.PermissionHelper
import com.dalritro.pipi.wallpaper.detail.view.BaseDetailAdapter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

import unnamed.ImageLoader2
import unnamed.StringDecoder
import unnamed.UserSessionManager
import unnamed.WallPaperHolder
import unnamed.WallpaperVideoManager

/**
 * Passes 0 and the dynamic nature layout to the base adapter; dataSource.holders is filled by
 * convert and read by onSelectedIndex.
 */
@SuppressLint("CheckResult")
class NatureDetail4DynamicAdapter constructor(
    activity: AppCompatActivity,
    wallpaperType: String?,
    var dataSource: WallpaperVideoManager
) : BaseDetailAdapter(activity, 0, wallpaperType, R.layout.layout_wallpaper_detail_4_dynamic_nature) {

    override fun convert(holder: BaseViewHolder, bean: WallPaperBean) {
        bindContent(holder, bean)
        bindClickListeners(holder, bean)
        // Keyed by layoutPosition so onSelectedIndex can find the holder and bean for a page.
        dataSource.holders.put(holder.layoutPosition, WallPaperHolder(holder, bean))
    }

    private fun bindExtra(holder: BaseViewHolder, bean: WallPaperBean) {
    }


    override fun onSelectedIndex(position: Int) {
        try {
            (dataSource.holders[position] as WallPaperHolder).run {
                bindExtra(holder, bean)
            }
        } catch (e: Exception) {

        }
    }

    private fun bindContent(holder: BaseViewHolder, bean: WallPaperBean) {
        with(holder) {
            // Every bind starts with the panel shown and the tag set to true, so the next root tap
            // hides it.
            showFloatPanel(this, bean)
            bindExtra(this, bean)
            itemView.apply {
                // Zoom fills the frame by cropping rather than letterboxing.
                findViewById<StyledPlayerView>(R.id.surfaceView).resizeMode =
                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                // Playback controls are hidden.
                findViewById<StyledPlayerView>(R.id.surfaceView).useController = false
                findViewById<ImageView>(R.id.ivDetail).run {
                    // The still image is made visible and loaded from wallpaperImg on every bind.
                    visibility = View.VISIBLE
                    ImageLoader2.with(this@NatureDetail4DynamicAdapter.context)
                        .load(bean.wallpaperImg)
                        .into(this)
                }
            }
        }
    }

    private fun bindClickListeners(holder: BaseViewHolder, bean: WallPaperBean) {
        with(holder) {
            itemView.findViewById<LinearLayout>(R.id.setWallpaper).setOnClickListener {
                // Ineligible users reach openDecorate at once without the read/write permission
                // request; eligible users reach it only after the grant.
                if (!UserSessionManager.isEligible()) {
                    this@NatureDetail4DynamicAdapter.openDecorate(this, bean)
                    return@setOnClickListener
                }
                PermissionHelper.requestPermission4RW(this@NatureDetail4DynamicAdapter.activity, object :
                    PermissionHelper.PermissionResultCallback {
                    override fun onGranted() {
                        this@NatureDetail4DynamicAdapter.openDecorate(this@with, bean)
                    }

                    override fun onDenied() {
                        // On denial only a short toast is shown.
                        ToastUtils.showShort(StringDecoder.decode(""))
                    }
                })
            }
            itemView.findViewById<FrameLayout>(R.id.flRoot).setOnClickListener {
                // The tag is compared with true, so an unset tag counts as hidden and the tap
                // shows the panel.
                if (itemView.getTag() == true) {
                    hideFloatPanel(this, bean)
                } else {
                    showFloatPanel(this, bean)
                }
            }
            itemView.findViewById<TextView>(R.id.tvApplySkin).setOnClickListener {
                // Goes straight to the base adapter's setWallpaperFromList with neither the
                // eligibility check nor the permission request.
                this@NatureDetail4DynamicAdapter.setWallpaperFromList(this, bean)
            }
        }
    }

    private fun showFloatPanel(holder: BaseViewHolder, bean: WallPaperBean) {
        // Tag and visibility change together because the flRoot listener reads the tag to choose
        // between hide and show.
        holder.itemView.setTag(true)
        holder.itemView.findViewById<ConstraintLayout>(R.id.clFloat).visibility = View.VISIBLE
    }

    private fun hideFloatPanel(holder: BaseViewHolder, bean: WallPaperBean) {
        holder.itemView.setTag(false)
        holder.itemView.findViewById<ConstraintLayout>(R.id.clFloat).visibility = View.GONE
    }
}
