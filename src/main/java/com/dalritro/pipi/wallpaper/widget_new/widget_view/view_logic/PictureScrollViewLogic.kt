/*
 * Builds the images of a two-row scrolling photo-album widget, both for an in-app View and for
 * RemoteViews. createAlbumBitmap inflates a strip layout, looks up its numbered ImageViews by
 * resource name and fills them with an album's photos in turn, starting over when the photos run
 * out. It then renders the strip into one bitmap. When there is no album at that index, or the
 * album has no photos, it falls back to createDefaultBitmap, which fills the same layout with
 * bundled images. The type argument picks both the album and the target view: 0 for ivTop, any
 * other value for ivBottom. Border and background methods delegate to BorderUpdater,
 * BackgroundColorHelper and BackgroundAlphaHelper, and the remote border is rendered to a bitmap
 * from an inflated template.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import com.blankj.utilcode.util.SizeUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.expand.getDimenPx
import com.dalritro.pipi.wallpaper.widget_new.bean.MultiPhotoListBean
import com.dalritro.pipi.wallpaper.widget_new.bean.PictureAlbumConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.BorderUpdater
import unnamed.StringDecoder
import unnamed.WidgetItem
import unnamed.WidgetUtils

class PictureScrollViewLogic {
    /**
     * Renders the strip with bundled images: type 0 selects the five-image set, and any other type
     * selects the six-image set.
     */
    private fun createDefaultBitmap(context: Context, type: Int): Bitmap {
        val imageView = LayoutInflater.from(context).inflate(
            R.layout.view_widget_picture_scroll_42_image, null
        )

        // 定义默认图片资源
        val defaultImages = if (type == 0) {
            listOf(
                R.mipmap.img_widget_picture_scroll_42_default_1,
                R.mipmap.img_widget_picture_scroll_42_default_2,
                R.mipmap.img_widget_picture_scroll_42_default_3,
                R.mipmap.img_widget_picture_scroll_42_default_4,
                R.mipmap.img_widget_picture_scroll_42_default_5
            )
        } else {
            listOf(
                R.mipmap.img_widget_picture_scroll_42_default_6,
                R.mipmap.img_widget_picture_scroll_42_default_7,
                R.mipmap.img_widget_picture_scroll_42_default_8,
                R.mipmap.img_widget_picture_scroll_42_default_9,
                R.mipmap.img_widget_picture_scroll_42_default_10,
                R.mipmap.img_widget_picture_scroll_42_default_11
            )
        }

        var currentIndex = 0
        // Slots 1 to 10 are looked up by a name built from a decoded prefix plus the slot number,
        // and a slot whose view is not found takes no image.
        for (i in 1..10) {
            val imgView = imageView.findViewById<ImageView>(
                context.resources.getIdentifier(
                    StringDecoder.decode("") + i,
                    StringDecoder.decode(""),
                    context.packageName
                )
            )

            // 只有找到的图片控件才消耗一张图片，用完后从头循环
            if (imgView != null) {
                // Wraps the index: with five images and all ten slots found, slots 1 to 5 get
                // images 0 to 4 and slots 6 to 10 get them again.
                currentIndex = if (currentIndex >= defaultImages.size) 0 else currentIndex
                imgView.setImageResource(defaultImages[currentIndex])
                currentIndex++
            }
        }

        // Rendered at 883dp wide and pipi_dp_62 high, the same size that createAlbumBitmap uses
        // for album strips.
        return WidgetUtils.createViewBitmap(imageView, SizeUtils.dp2px(883f), context.getDimenPx(R.dimen.pipi_dp_62))
    }

    private fun createAlbumBitmap(context: Context, config: PictureAlbumConfig, index: Int): Bitmap {
        // An index with no album entry, including a negative one, falls back to the default strip
        // and passes the index on as its type.
        if (index < 0 || index >= config.photos.photos.size) {
            return createDefaultBitmap(context, index)
        }

        val photoList = config.photos.photos[index] as MultiPhotoListBean
        val photos = photoList.photos
        // maxNum, not photos.size, decides how many slots are looked up.
        val maxNum = photoList.maxNum

        if (photos.isEmpty()) return createDefaultBitmap(context, index)

        val imageView = LayoutInflater.from(context).inflate(
            R.layout.view_widget_picture_scroll_42_image, null
        )

        var currentIndex = 0
        for (i in 1..maxNum) {
            val imgView = imageView.findViewById<ImageView>(
                context.resources.getIdentifier(
                    StringDecoder.decode("") + i,
                    StringDecoder.decode(""),
                    context.packageName
                )
            )

            if (imgView != null) {
                // With maxNum 4 and two photos, the slots get photos 0, 1, 0, 1.
                currentIndex = if (currentIndex >= photos.size) 0 else currentIndex
                WidgetUtils.loadImageInto(photos[currentIndex].fileUrl, imgView)
                currentIndex++
            }
        }

        return WidgetUtils.createViewBitmap(imageView, SizeUtils.dp2px(883f), context.getDimenPx(R.dimen.pipi_dp_62))
    }

    /**
     * If the helper runs the lambda, the background falls back to black.
     */
    fun updateBackgroundColor(view: View,widgetItem: WidgetItem, backgroundColor: BackgroundColorChoose) {
        val ivBg = view.findViewById<ImageView>(com.belbezo.xxbz.R.id.bg)
        val context = view.context
        BackgroundColorHelper.applyBackgroundColor(context, ivBg, backgroundColor) {
            ivBg.setImageResource(android.R.color.black)
        }
    }

    /**
     * Draws the border into an inflated template and sends it as a bitmap; a borderResId of -1
     * leaves the template's own image in place.
     */
    fun updateRemoteBorder(remoteViews: RemoteViews, context: Context, widgetItem: WidgetItem, config: PictureAlbumConfig) {
        val borderResId = BorderUpdater.getBorderResId(widgetItem, config.border.borderBean.borderName)
        val borderViewLayout = LayoutInflater.from(context).inflate(
            R.layout.layout_widget_custom_remote_temple_42, null
        )
        val ivBg = borderViewLayout.findViewById<ImageView>(com.belbezo.xxbz.R.id.bg)
        if (borderResId != -1) {
            ivBg.setImageResource(borderResId)
        }
        val borderBitmap = WidgetUtils.createWidgetBitmap(borderViewLayout, widgetItem)
        remoteViews.setImageViewBitmap(R.id.ivBorder, borderBitmap)
    }

    /**
     * type picks both the album and the slot: 0 sets ivTop, and any other value sets ivBottom.
     */
    fun updateRemotePhoto(remoteViews: RemoteViews, context: Context, config: PictureAlbumConfig, type: Int) {
        val bitmap = createAlbumBitmap(context, config, type)
        remoteViews.setImageViewBitmap(if (type == 0) R.id.ivTop else R.id.ivBottom, bitmap)
    }

    fun updateBackground(view: View, alpha: Int) {
        val ivBg = view.findViewById<ImageView>(com.belbezo.xxbz.R.id.bg)
        BackgroundAlphaHelper.applyAlpha(ivBg, alpha)
    }

    fun updateBorder(view: View, widgetItem: WidgetItem, config: PictureAlbumConfig) {
        val ivBorder = view.findViewById<ImageView>(R.id.ivBorder)
        BorderUpdater.updateBorder(ivBorder, widgetItem, config.border.borderBean.borderName)
    }

    /**
     * Does the same as updateRemotePhoto, but sets the bitmap on the in-app view.
     */
    fun updatePhoto(view: View, config: PictureAlbumConfig, type: Int) {
        val context = view.context
        val bitmap = createAlbumBitmap(context, config, type)
        val imageView = view.findViewById<ImageView>(
            if (type == 0) R.id.ivTop else R.id.ivBottom
        )
        imageView.setImageBitmap(bitmap)
    }
}
