/*
 * Builds the starting style for a calendar widget from its widget code: a text colour, a
 * background that is either a bundled image or a colour from a decoded string, and an opacity.
 * forWidget matches the code against two WidgetType entries, and any other code falls back to
 * black text on a colour background. Keep stops code shrinking from removing or renaming the
 * class.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import android.graphics.Color

import androidx.annotation.Keep

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean

import unnamed.StringDecoder

@Keep
data class CalendarCustomConfig(
    var textColor: ColorBean,
    var backgroundColor: BackgroundColorChoose,
    var alpha: Int
) {
    companion object {
        /**
         * Every branch sets alpha to 100. Color.parseColor throws IllegalArgumentException if a
         * decoded string is not a valid colour. The fields are vars, so callers can edit the
         * returned config.
         */
        fun forWidget(widgetCode: String): CalendarCustomConfig {
            return when (widgetCode) {
                WidgetType.Calendar_Regular_1.code -> {
                    CalendarCustomConfig(
                        textColor = ColorBean.fromColor(Color.parseColor(StringDecoder.decode(""))),
                        backgroundColor = BackgroundColorChoose.fromResource(R.mipmap.bg_widget_non_mainstream_red_22_1),
                        alpha = 100
                    )
                }
                WidgetType.Calendar_Regular_2.code -> {
                    CalendarCustomConfig(
                        textColor = ColorBean.fromColor(Color.parseColor(StringDecoder.decode(""))),
                        backgroundColor = BackgroundColorChoose.fromResource(R.mipmap.bg_widget_cute_clouds_22_1),
                        alpha = 100
                    )
                }
                else -> {
                    // Any unmatched code, including an empty one, lands here. This is the only
                    // branch whose background is a colour rather than a mipmap image.
                    CalendarCustomConfig(
                        textColor = ColorBean.fromColor(Color.BLACK),
                        backgroundColor = BackgroundColorChoose.fromColor(StringDecoder.decode("")),
                        alpha = 100
                    )
                }
            }
        }
    }
}
