/*
 * Picks the default look of a clock widget from its widget code: text colour, a background image
 * or colour, opacity and the 24-hour flag. forWidget groups the codes by style family. Where a
 * family comes in several sizes, an inner when on the same code picks the size-specific background
 * image. The class is open, and its constructor defaults are what ClockWeatherConfig inherits
 * through its no-argument super call. Those defaults match forWidget's fallback branch.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import android.graphics.Color

import androidx.annotation.Keep

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean

import unnamed.StringDecoder

/**
 * The defaults give black text, a colour background and alpha 100, the same as the else branch
 * below, so a no-argument instance looks like an unknown widget code.
 */
@Keep
open class ClockCustomConfig(
    var textColor: ColorBean = ColorBean.fromColor(Color.BLACK),
    var backgroundColor: BackgroundColorChoose = BackgroundColorChoose.fromColor(StringDecoder.decode("")),
    var alpha: Int = 100,
    var is24HourFormat: Boolean = true,
) {
    companion object {
        /**
         * No branch passes is24HourFormat, so every config returned here starts with the 24-hour
         * format on.
         */
        fun forWidget(widgetCode: String): ClockCustomConfig {
            return when (widgetCode) {
                // Both Kulomi sizes use white text and differ only in the background image.
                WidgetType.Clock_Kulomi_22.code -> {
                    ClockCustomConfig(
                        textColor = ColorBean.fromColor(Color.WHITE),
                        backgroundColor = BackgroundColorChoose.fromResource(R.mipmap.bg_widget_kulomi_clock_22_1),
                        alpha = 100
                    )
                }
                WidgetType.Clock_Kulomi_42.code -> {
                    ClockCustomConfig(
                        textColor = ColorBean.fromColor(Color.WHITE),
                        backgroundColor = BackgroundColorChoose.fromResource(R.mipmap.bg_widget_kulomi_clock_42_1),
                        alpha = 100
                    )
                }
                // Three Simple codes share one branch. Its inner when maps each code to its own
                // background: for example, Clock_Simple_44 picks bg_widget_simple_clock_44_1.
                WidgetType.Clock_Simple_22.code,
                WidgetType.Clock_Simple_42.code,
                WidgetType.Clock_Simple_44.code -> {
                    ClockCustomConfig(
                        textColor = ColorBean.fromColor(Color.parseColor(StringDecoder.decode(""))),
                        backgroundColor = BackgroundColorChoose.fromResource(
                            when(widgetCode) {
                                WidgetType.Clock_Simple_42.code -> {
                                    R.mipmap.bg_widget_simple_clock_42_1
                                }
                                WidgetType.Clock_Simple_44.code -> {
                                    R.mipmap.bg_widget_simple_clock_44_1
                                }
                                else -> {
                                    // Only the three Simple codes reach this inner when, so this
                                    // else is taken by Clock_Simple_22 alone.
                                    R.mipmap.bg_widget_simple_clock_22_1
                                }
                            }),
                        alpha = 100
                    )
                }
                // Both Vitality sizes use white text, and the inner when selects the background by
                // size.
                WidgetType.Clock_Vitality_22.code,
                WidgetType.Clock_Vitality_42.code -> {
                    ClockCustomConfig(
                        textColor = ColorBean.fromColor(Color.WHITE),
                        backgroundColor = BackgroundColorChoose.fromResource(
                            when(widgetCode) {
                                WidgetType.Clock_Vitality_42.code -> {
                                    R.mipmap.bg_widget_vitality_clock_42_1
                                }
                                else -> {
                                    // Reached only by Clock_Vitality_22, since just two codes
                                    // enter this branch.
                                    R.mipmap.bg_widget_vitality_clock_22_1
                                }
                            }),
                        alpha = 100
                    )
                }
                else -> {
                    // Codes not listed above get black text on a colour background.
                    ClockCustomConfig(
                        textColor = ColorBean.fromColor(Color.BLACK),
                        backgroundColor = BackgroundColorChoose.fromColor(StringDecoder.decode("")),
                        alpha = 100
                    )
                }
            }
        }
    }
}
