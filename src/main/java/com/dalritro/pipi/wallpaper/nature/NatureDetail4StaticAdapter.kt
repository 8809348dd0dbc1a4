/*
 * Binds each static nature wallpaper page of a detail list. It shows the overlay panel, sets the
 * player view to zoomed, controller-free display, and loads the wallpaper as a bitmap before
 * handing it to loadFirstBigImage. A tap on the root toggles the overlay, using the item view's
 * tag as the visibility flag. Each bound holder is stored by layout position in the shared
 * WallpaperVideoManager so that onSelectedIndex can find it later.
 */
package com.dalritro.pipi.wallpaper.nature

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.view.BaseDetailAdapter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import unnamed.ImageLoader2
import unnamed.ImageTarget
import unnamed.ImageTransition
import unnamed.WallPaperHolder
import unnamed.WallpaperVideoManager

class NatureDetail4StaticAdapter(
    activity: AppCompatActivity,
    from: String?,
    var itemHolders: WallpaperVideoManager
) : BaseDetailAdapter(activity, 1, from, R.layout.layout_wallpaper_detail_4_static_nature) {

    override fun convert(holder: BaseViewHolder, bean: WallPaperBean) {
        bindMedia(holder, bean)
        bindClickListeners(holder, bean)
        // Keyed by layoutPosition, so rebinding a position replaces its entry, while entries for
        // other positions stay as they are.
        itemHolders.holders[holder.layoutPosition] = WallPaperHolder(holder, bean)
    }

    private fun bindMedia(holder: BaseViewHolder, bean: WallPaperBean) {
        // Runs first so every rebound page starts with the overlay visible and the tag set to
        // true.
        showFloatPanel(holder, bean)
        bindIdle(holder, bean)
        holder.itemView.findViewById<StyledPlayerView>(R.id.surfaceView)
            .resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        holder.itemView.findViewById<StyledPlayerView>(R.id.surfaceView).useController = false
        // Made visible on each bind so a reused view starts with the image showing.
        holder.itemView.findViewById<ImageView>(R.id.ivDetail).visibility = View.VISIBLE
        ImageLoader2.with(context).asBitmap().load(bean.wallpaperImg).into(object :
            ImageTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: ImageTransition<in Bitmap>?
            ) {
                holder.itemView.findViewById<ImageView>(R.id.ivDetail).setImageBitmap(resource)
                // Runs only after the bitmap arrives, on the view that now holds it.
                loadFirstBigImage(holder.itemView.findViewById<ImageView>(R.id.ivDetail), bean)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    private fun bindClickListeners(holder: BaseViewHolder, bean: WallPaperBean) {
        holder.itemView.findViewById<LinearLayout>(R.id.setWallpaper).setOnClickListener {
            // Ignores repeat taps on this view within 1000 ms; two taps 300 ms apart set the
            // wallpaper once.
            if (DebouncingUtils.isValid(
                    it,
                    1000L
                )
            ) {
                setWallpaperFromList(holder, bean)
            }
        }
        // 点击背景切换浮层显隐
        holder.itemView.findViewById<FrameLayout>(R.id.flRoot).setOnClickListener {
            // A null or non-Boolean tag counts as hidden, so the first tap on an unset view shows
            // the panel.
            val shown = (holder.itemView.tag as? Boolean) == true
            if (shown) hideFloatPanel(holder, bean) else showFloatPanel(holder, bean)
        }
    }

    /**
     * 隐藏浮层
     */
    private fun hideFloatPanel(holder: BaseViewHolder, bean: WallPaperBean) {
        holder.itemView.findViewById<ConstraintLayout>(R.id.clFloat).visibility = View.GONE
        // Keeps the tag in step with the panel's visibility, because the flRoot toggle reads only
        // the tag.
        holder.itemView.tag = false
    }

    private fun bindIdle(holder: BaseViewHolder, bean: WallPaperBean) {
    }

    /**
     * 显示浮层
     */
    private fun showFloatPanel(holder: BaseViewHolder, bean: WallPaperBean) {
        holder.itemView.tag = true
        holder.itemView.findViewById<ConstraintLayout>(R.id.clFloat).visibility = View.VISIBLE
    }

    override fun onSelectedIndex(index: Int) {
        try {
            // If no holder is stored for the index, the !! throws, and the catch below turns that
            // into a no-op.
            val holder = itemHolders.holders[index]!!
            bindIdle(holder.holder, holder.bean)
        } catch (_: Exception) {
        }
    }
}
