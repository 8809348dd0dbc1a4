/*
 * Applies user choices to an inflated vertical photo album widget view: background color and
 * opacity, border, text color, title text and the pictures of one selected album. Each method
 * finds its target views by id inside the view it is given and changes them directly. The color
 * methods rebuild a PictureAlbumConfig from the widget's code only to supply default values for
 * the fallback block they hand to a helper. updatePhotoAlbum fills image slots by position, then
 * gives any slot left without a photo its own numbered placeholder image.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.bean.PictureAlbumConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.BorderUpdater
import unnamed.StringDecoder
import unnamed.TextColorHelper
import unnamed.WidgetItem
import unnamed.WidgetUtils

class PictureVerticalAlbumViewLogic {

    fun updateBackgroundColor(view: View, widget: WidgetItem, bgColorChoose: BackgroundColorChoose) {
        // Built here only so the fallback block below has the default background resource for this
        // widget's code.
        val widgetConfig = PictureAlbumConfig.createForCode(widget.code)

        val ivBg = view.findViewById<ImageView>(com.belbezo.xxbz.R.id.bg)

        // The trailing block is handed to the helper as its fallback and puts the config's default
        // background image on the same ImageView.
        BackgroundColorHelper.applyBackgroundColor(
            view.context,
            ivBg,
            bgColorChoose
        ) {
            // 使用默认配置的背景
            ivBg.setImageResource(widgetConfig.backgroundColor.resId)
        }
    }

    fun updateBgResource(view: View, resId: Int) {
        val bg = view.findViewById<ImageView>(com.belbezo.xxbz.R.id.bg)
        // resId is passed unchanged to the alpha helper as the value for the bg view.
        BackgroundAlphaHelper.applyAlpha(bg, resId)
    }

    fun updateBorder(view: View, widget: WidgetItem, config: PictureAlbumConfig) {
        val ivBorder = view.findViewById<ImageView>(R.id.ivBorder)
        // The border is picked by the config's border name; the widget is passed along with it.
        BorderUpdater.updateBorder(ivBorder, widget, config.border.borderBean.borderName)
    }

    fun updateTextColor(view: View, widget: WidgetItem, textColorChoose: ColorBean) {
        val widgetConfig = PictureAlbumConfig.createForCode(widget.code)
        val textViews = mutableListOf<TextView>()
        // getTextViews fills the fresh list with the TextViews under view, so every text gets the
        // chosen color, or the config's default color when the helper runs the fallback block.
        WidgetUtils.getTextViews(view, textViews)
        textViews.forEach { tv ->
            TextColorHelper.applyColor(tv, textColorChoose) {
                // 使用默认配置的文字颜色
                tv.setTextColor(widgetConfig.textColor.color)
            }
        }
    }

    fun updateTitle(view: View, config: PictureAlbumConfig) {
        val tvTitle = view.findViewById<TextView>(com.belbezo.xxbz.R.id.tvTitle)
        tvTitle.text = config.text.text
    }

    fun updatePhotoAlbum(
        view: View,
        config: PictureAlbumConfig,
        selectedIndex: Int
    ) {

        // An out-of-range index, which includes any index when the config holds no albums, leaves
        // the view unchanged.
        if (selectedIndex < 0 || selectedIndex >= config.photos.photos.size) {
            return
        }
        val selectedAlbum = config.photos.photos[selectedIndex]

        // The photo at index n goes to slot n+1. The slot's view id is looked up by resource name,
        // built from a decoded prefix plus the 1-based position, under a decoded resource type in
        // this app's package.
        selectedAlbum.photos.forEachIndexed { index, photoBean ->
            val imageViewId = view.context.resources.getIdentifier(
                StringDecoder.decode("") + (index + 1),
                StringDecoder.decode(""),
                view.context.packageName
            )
            val imageView = view.findViewById<ImageView>(imageViewId)
            WidgetUtils.loadImageInto(photoBean.fileUrl, imageView)
        }
        //如果照片少于4张，空位显示对应的占位图
        if (selectedAlbum.photos.size in 0..3) {
            for (i in 3 downTo selectedAlbum.photos.size) {
                val imageViewId = view.context.resources.getIdentifier(
                    StringDecoder.decode("") + (i + 1),
                    StringDecoder.decode(""),
                    view.context.packageName
                )
                val imageView = view.findViewById<ImageView>(imageViewId)
                // Each empty slot gets the placeholder numbered for its own position, so index i
                // maps to image i+1.
                val bg = when (i) {
                    0 -> R.mipmap.img_widget_vertical_photo_album_44_1
                    1 -> R.mipmap.img_widget_vertical_photo_album_44_2
                    2 -> R.mipmap.img_widget_vertical_photo_album_44_3
                    else -> R.mipmap.img_widget_vertical_photo_album_44_4
                }
                imageView.setImageResource(bg)
            }
        }

    }
}
