/*
 * Adds a custom avatar to the X panel settings for the Apple Watch style widget. By default it
 * uses white text on a transparent resource background at full alpha.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import android.graphics.Color

import androidx.annotation.Keep

import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig

import unnamed.StringDecoder

/**
 * Only avatar is a property here. textColor, backgroundColor and alpha are handed to XPanelConfig,
 * which owns them.
 */
@Keep
class XPanelAppleWatchConfig(
    var avatar: EditConfig.CustomAvatar = EditConfig.CustomAvatar(StringDecoder.decode(""), CustomAvatarBean(itemType = -1)),
    textColor: ColorBean = ColorBean.fromColor(Color.WHITE),
    backgroundColor: BackgroundColorChoose = BackgroundColorChoose.fromResource(android.R.color.transparent),
    alpha: Int = 100,
) : XPanelConfig(textColor, backgroundColor, alpha)
