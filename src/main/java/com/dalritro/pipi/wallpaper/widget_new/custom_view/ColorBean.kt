package com.dalritro.pipi.wallpaper.widget_new.custom_view

import androidx.annotation.Keep

/**
 * 文字颜色选项。disable 为 true 时表示不使用该颜色（沿用样式默认颜色）。
 */
@Keep
data class ColorBean(var color: Int, var disable: Boolean = false) {
    companion object {
        @JvmStatic
        fun fromColor(color: Int): ColorBean = ColorBean(color)
    }
}
