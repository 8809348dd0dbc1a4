/*
 * Binds wallpaper items into a detail page that loads each wallpaper's image and offers a
 * set-wallpaper button. convert loads the bitmap asynchronously, wires the button and root click
 * listeners, and records the holder in the shared WallpaperVideoManager. The button's visibility
 * is tracked in the item view's tag, which showSetButton and hideSetButton flip and the root click
 * handler reads to toggle between them.
 */
package com.dalritro.pipi.wallpaper.detail.view

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.DebouncingUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.elment.BoomTextView
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

import unnamed.ImageLoader2
import unnamed.ImageTarget
import unnamed.ImageTransition
import unnamed.WallPaperHolder
import unnamed.WallpaperVideoManager

class Detail4StaticMakeAdapter: BaseDetailAdapter {

    /**
     * Shared manager passed in by the caller, and each bound holder is registered into its holders
     * under its layout position.
     */
    var cache: WallpaperVideoManager

    constructor(activity: AppCompatActivity, tag: String?, manager: WallpaperVideoManager):
            super(activity, 1, tag,
                R.layout.layout_wallpaper_detail_4_static_make) {
                cache = manager
            }

    /**
     * Shows the button first so the tag starts as true, which makes the first tap on the root hide
     * the button.
     */
    override fun convert(holder: BaseViewHolder, item: WallPaperBean) {
        showSetButton(holder, item)
        holder.itemView.findViewById<ImageView>(R.id.ivDetail).visibility = View.VISIBLE
        // The bitmap arrives later in onResourceReady, so the holder may already be rebound to
        // another item by then.
        ImageLoader2.with(context).asBitmap().load(item.wallpaperImg).into(object : ImageTarget<Bitmap>(){
            override fun onResourceReady(
                resource: Bitmap,
                transition: ImageTransition<in Bitmap?>?
            ) {
                holder.itemView.findViewById<ImageView>(R.id.ivDetail).setImageBitmap(resource)
                // Runs only after the bitmap is on screen, passing the same ImageView and item on
                // to loadFirstBigImage.
                loadFirstBigImage(holder.itemView.findViewById<ImageView>(R.id.ivDetail), item)
            }
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })

        holder.itemView.findViewById<BoomTextView>(R.id.tvSetWallpaper).setOnClickListener{
            // Rejects a second tap on the same button within 1000 ms, so one quick double tap
            // triggers a single setWallpaperFromList call.
            if (!DebouncingUtils.isValid(it, 1000)) return@setOnClickListener
            this.setWallpaperFromList(holder, item)
        }

        holder.itemView.findViewById<FrameLayout>(R.id.flRoot).setOnClickListener{
            // Any tag other than true, including null, counts as hidden and leads to showing the
            // button.
            if(holder.itemView.tag == true){
                hideSetButton(holder, item)
            }else{
                showSetButton(holder, item)
            }
        }

        // Replaces whatever was stored for this position before, so the manager keeps only the
        // latest binding per position.
        cache.holders[holder.layoutPosition] = WallPaperHolder(holder, item)
    }

    private fun showSetButton(holder: BaseViewHolder, item: WallPaperBean){
        holder.itemView.tag = true
        val tvSetWallpaper = holder.itemView.findViewById<BoomTextView>(R.id.tvSetWallpaper)
        tvSetWallpaper.visibility = View.VISIBLE
    }

    private fun hideSetButton(holder: BaseViewHolder, item: WallPaperBean){
        holder.itemView.tag = false
        val tvSetWallpaper = holder.itemView.findViewById<BoomTextView>(R.id.tvSetWallpaper)
        tvSetWallpaper.visibility = View.GONE
    }
}
