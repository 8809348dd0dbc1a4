/*
 * Supplies the default configuration for the shake-avatar widget. The avatar is built from a
 * decoded string and a CustomAvatarBean carrying ShakeAvatarEnum.Type1's resource name. The
 * background is taken from a mipmap resource, alpha is 100, and both are passed up to
 * CreativityConfig.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import androidx.annotation.Keep

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.utils.ShakeAvatarEnum
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig

import unnamed.StringDecoder

/**
 * 摇动头像配置
 * 头像，背景，透明度
 */
@Keep
class ShakeAvatarConfig(

    var avatar: EditConfig.CustomAvatar = EditConfig.CustomAvatar(
        StringDecoder.decode(""),
        CustomAvatarBean("", ShakeAvatarEnum.Type1.resName, 0, 1))
    ,
    backgroundColor: BackgroundColorChoose = BackgroundColorChoose.fromResource(R.mipmap.bg_widget_crativity_shake_avatar_1),
    alpha: Int = 100,

) : CreativityConfig(backgroundColor, alpha) {
    companion object {
        /**
         * The code argument is ignored, so every widget code gets the same constructor defaults.
         */
        fun forWidgetCode(code: String): ShakeAvatarConfig {
            return  ShakeAvatarConfig()
        }
    }
}
