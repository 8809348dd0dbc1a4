/*
 * Binds each DownloadPreviewItem to a list cell by loading its imageUrl as a bitmap. When the
 * bitmap arrives, the image view is set to a fixed width of one third of the screen, and its
 * height is scaled to keep the bitmap's proportions.
 */
package com.dalritro.pipi.wallpaper.theme

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalritro.pipi.wallpaper.R
import kotlinx.android.synthetic.main.item_theme_download_widget_list.view.*
import unnamed.ImageLoader2
import unnamed.ImageTarget
import unnamed.ImageTransition
import unnamed.DownloadPreviewItem

class ThemeDownloadWidgetAdapter : BaseQuickAdapter<DownloadPreviewItem, BaseViewHolder>(R.layout.item_theme_download_widget_list) {
    private val imgWidget by lazy {
        // Computed once on first use; a 1080 px wide screen gives 360.
        AppSpecProvider.screenWidthPx / 3
    }

    fun getItemWidth(): Int {
        return imgWidget
    }

    override fun convert(holder: BaseViewHolder, item: DownloadPreviewItem) {
        ImageLoader2.with(context)
            .asBitmap()
            .load(item.imageUrl)
            .into(object : ImageTarget<Bitmap>() {
                override fun onResourceReady(bitmap: Bitmap, transition: ImageTransition<in Bitmap>?) {
                    holder.itemView.widgetImageView.apply {
                        val layoutParams = layoutParams
                        // Fit the image to the item width while keeping its aspect ratio
                        val width = bitmap.width
                        val height = bitmap.height
                        // Multiplying before dividing keeps integer precision; a 600x900 bitmap at
                        // width 360 gives 360*900/600 = 540, and any remainder is truncated.
                        val targetHeight = (getItemWidth() * height) / width
                        layoutParams.height = targetHeight
                        layoutParams.width = getItemWidth()
                        setLayoutParams(layoutParams)
                        setImageBitmap(bitmap)
                    }
                }

                // Nothing is cleared here, so the view keeps whatever bitmap it last showed.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

}
