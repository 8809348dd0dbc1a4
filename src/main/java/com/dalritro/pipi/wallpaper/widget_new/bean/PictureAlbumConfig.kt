/*
 * Builds default settings for photo-album widgets, covering photo groups, caption text, border,
 * text colour, background and alpha. createForCode picks a preset by widget code.
 * Picture_Vertail_Album_44 gets one group with maxNum 4 and an image-resource background.
 * Picture_Scroll_42 gets two groups with maxNum 10 each. Any other code gets the constructor
 * defaults. A preset replaces only the arguments it names, so text colour stays black and alpha
 * stays 100 in every case.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import android.graphics.Color
import androidx.annotation.Keep
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig.CustomText
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig.MultiPhotoSelect
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig.PictureBorder
import unnamed.StringDecoder

/**
 * 相册小组件配置
 */
@Keep
class PictureAlbumConfig(
        val photos: MultiPhotoSelect = MultiPhotoSelect(),
        val text: CustomText = CustomText("", "", 20),
        val border: PictureBorder = PictureBorder(PictureBorderBean.createDefault()),
        var textColor: ColorBean = ColorBean.fromColor(Color.BLACK),
        var backgroundColor: BackgroundColorChoose = BackgroundColorChoose.fromColor(StringDecoder.decode("")),
        var alpha: Int = 100,
) {
    companion object {
        /**
         * Matching is on the exact code string, and an unmatched code returns the plain default
         * config rather than failing.
         */
        fun createForCode(code: String): PictureAlbumConfig {
            return when (code) {
                WidgetType.Picture_Vertail_Album_44.code -> {
                    PictureAlbumConfig(
                            photos = MultiPhotoSelect(
                                    arrayListOf(
                                            MultiPhotoListBean(maxNum = 4)
                                    )),
                            text = CustomText(StringDecoder.decode(""), StringDecoder.decode(""), 20),
                            backgroundColor = BackgroundColorChoose.fromResource(R.mipmap.bg_widget_vertical_photo_album_44_1)
                    )
                }
                // The caption is not overridden here, so it keeps the default CustomText("", "",
                // 20). The border also stays at PictureBorderBean.createDefault().
                WidgetType.Picture_Scroll_42.code -> {
                    PictureAlbumConfig(
                            photos = MultiPhotoSelect(
                                    arrayListOf(
                                            MultiPhotoListBean(maxNum = 10),
                                            MultiPhotoListBean(maxNum = 10),
                                            )
                            ),
                            backgroundColor = BackgroundColorChoose.fromColor(StringDecoder.decode(""))
                    )
                }
                else -> PictureAlbumConfig()
            }
        }
    }
}
