/*
 * Holds the editable settings for the smart panel widget (avatar, text, text color, background
 * color and alpha), each mutable and given a default in the constructor, so an instance built with
 * no arguments is a complete starting config. @Keep stops code shrinking from removing or renaming
 * the class.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import android.graphics.Color
import androidx.annotation.Keep
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.utils.CustomAvatarEnum
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig
import unnamed.StringDecoder

/**
 * 小组件智能页面xpanel的配置数据
 */
@Keep
class XPanelSmartConfig(
    var avatar: EditConfig.CustomAvatar = EditConfig.CustomAvatar(
        StringDecoder.decode(""),
        CustomAvatarBean(resName = CustomAvatarEnum.Default.resName, itemType = 1)
    ),
    var text: EditConfig.CustomText = EditConfig.CustomText(
        StringDecoder.decode(""),
        StringDecoder.decode(""),
        15
    ),
    var textColor: ColorBean = ColorBean.fromColor(
        Color.parseColor(StringDecoder.decode(""))
    ),
    var backgroundColor: BackgroundColorChoose = BackgroundColorChoose.fromResource(android.R.color.transparent),
    var alpha: Int = 100
) {

    companion object {
        /**
         * Builds a fresh instance from every constructor default, so each caller gets its own
         * mutable copy rather than a shared one.
         */
        fun createDefault(): XPanelSmartConfig {
            return XPanelSmartConfig()
        }
    }
}
