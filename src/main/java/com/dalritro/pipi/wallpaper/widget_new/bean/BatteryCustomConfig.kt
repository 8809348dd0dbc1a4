/*
 * Holds the battery widget's text colour, background and alpha (default 100), and provides a
 * factory that picks a preset from the widget code.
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
data class BatteryCustomConfig(
    var textColor: ColorBean,
    var backgroundColor: BackgroundColorChoose,
    var alpha: Int = 100,
) {
    companion object BatteryCustomConfigFactory {
        fun createForCode(code: String): BatteryCustomConfig {
            return when(code) {
                // Both expression widget codes share white text on a transparent background.
                WidgetType.XPanel_Expression_12.code,
                WidgetType.XPanel_Expression_21.code -> {
                    BatteryCustomConfig(ColorBean.fromColor(Color.WHITE),
                        BackgroundColorChoose.fromResource(android.R.color.transparent))
                }
                WidgetType.XPanel_Mlik_TEA_BEAR_22.code -> {
                    // Color.parseColor throws IllegalArgumentException if the decoded string is
                    // not a recognised colour format; the fallback branch parses the same way.
                    BatteryCustomConfig(ColorBean.fromColor(Color.parseColor(StringDecoder.decode(""))),
                        BackgroundColorChoose.fromResource(R.mipmap.bg_widget_milk_tea_bear_22_1))
                }
                else -> {
                    // Any other code, including an unknown one, gets the decoded text colour on a
                    // transparent background.
                    BatteryCustomConfig(ColorBean.fromColor(Color.parseColor(StringDecoder.decode(""))),
                        BackgroundColorChoose.fromResource(android.R.color.transparent))
                }
            }
        }
    }
}
