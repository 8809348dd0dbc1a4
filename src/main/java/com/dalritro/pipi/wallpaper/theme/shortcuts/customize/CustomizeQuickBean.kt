package com.dalritro.pipi.wallpaper.theme.shortcuts.customize

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.annotation.Keep
import java.io.Serializable
import unnamed.StringDecoder

/**
 * 自定义快捷方式
 */
@Keep
class CustomizeQuickBean : Serializable {
    /**
     * 主题图标
     */
    var themeAppIcon: Bitmap? = null

    /**
     * 主题图标名称
     */
    var themeAppName: String = StringDecoder.decode("")

    /**
     * apk包名
     */
    var appPackName: String? = null

    /**
     * apk名称
     */
    var appName: String? = StringDecoder.decode("")

    /**
     * apk的icon
     */
    var appIcon: Drawable? = null

    /**
     * 拼音
     */
    var pingYin: String? = null

    /**
     * 是否是首个拼音
     */
    var firstPingYin: Boolean = false

    /**
     * 是否已经选择
     */
    var beenSelected: Boolean = false
}
