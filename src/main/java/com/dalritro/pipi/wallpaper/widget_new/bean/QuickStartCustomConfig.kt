/*
 * Builds the default text color, background and opacity for quick-start widgets from a widget type
 * code. forWidgetCode is the only entry point, and it returns a new mutable config on each call,
 * so one caller's edits never reach another's copy. The branches differ only in text color. The
 * background is built from StringDecoder's result passed to BackgroundColorChoose.fromColor, and
 * alpha is always 100.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import androidx.annotation.Keep

import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean

import unnamed.StringDecoder

/**
 * 快速开始 自定义Widget配置
 * 文本颜色，背景颜色，透明度
 */
@Keep
data class QuickStartCustomConfig(
    var textColor: ColorBean,
    var backgroundColor:BackgroundColorChoose,
    var alpha: Int,
) {
    companion object {

        /**
         * The when compares the code against each WidgetType's code string. Any code not among the
         * six listed falls to the else branch instead of failing, including codes for unrelated
         * widgets.
         */
        fun forWidgetCode(code: String): QuickStartCustomConfig {
            return when (code) {

                WidgetType.Quick_Start_Alipay_22.code,
                WidgetType.Quick_Start_Alipay_42.code,
                WidgetType.Quick_Start_Alipay_44.code
                    -> {
                    // White text: 0xffffffff is a Long literal, so toInt() wraps it to the signed
                    // Int form that ARGB color ints use.
                    QuickStartCustomConfig(
                        textColor = ColorBean.fromColor(0xffffffff.toInt()),
                        backgroundColor = BackgroundColorChoose.fromColor(StringDecoder.decode("")),
                        alpha = 100
                    )
                }

                WidgetType.Quick_Start_WeChat_22.code,
                WidgetType.Quick_Start_WeChat_42.code,
                WidgetType.Quick_Start_WeChat_44.code
                    -> {
                    QuickStartCustomConfig(
                        textColor = ColorBean.fromColor(0xffffffff.toInt()),
                        backgroundColor = BackgroundColorChoose.fromColor(StringDecoder.decode("")),
                        alpha = 100
                    )
                }

                else -> {
                    // The fallback uses opaque black text (0xff000000), unlike the white of the
                    // two named groups, while background and alpha match them.
                    QuickStartCustomConfig(
                        textColor = ColorBean.fromColor(0xff000000.toInt()),
                        backgroundColor = BackgroundColorChoose.fromColor(StringDecoder.decode("")),
                        alpha = 100
                    )
                }
            }
        }
    }
}
