/*
 * Holds the editable settings for the wooden fish creativity widget: text color, tap text, special
 * effect, auto-tap flag and sound. The background and alpha are kept by CreativityConfig. The
 * companion factory picks default settings from a widget type code. The two WoodenFish2 codes get
 * their own decoded background color, and every other code gets the plain constructor defaults.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import android.graphics.Color

import androidx.annotation.Keep

import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.utils.WoodenFishSound
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig

import unnamed.StringDecoder

@Keep
class WoodenFishConfig(
    var textColor: ColorBean = ColorBean(Color.parseColor(StringDecoder.decode(""))),//文字颜色
    var clickText: EditConfig.CustomText = EditConfig.CustomText(StringDecoder.decode(""), StringDecoder.decode(""), 8),//点击文字
    var specialEffects: EditConfig.SpecialEffects = EditConfig.SpecialEffects("", 0),
    var autoClick: EditConfig.WoodenFishTappingMethod = EditConfig.WoodenFishTappingMethod(false),//自动点击
    var sound: EditConfig.WoodenFishSound = EditConfig.WoodenFishSound(WoodenFishSound.Crisp.soundName),
    backgroundColor: BackgroundColorChoose = BackgroundColorChoose.fromColor(StringDecoder.decode("")),
    alpha: Int = 100,
) : CreativityConfig(backgroundColor, alpha) {
    companion object WoodenFishConfigFactory {

        fun createForType(type: String): WoodenFishConfig {
            return when (type) {
                // Both codes share this branch and override only backgroundColor. The text,
                // effect, auto-tap and sound settings stay at their defaults, so a change to a
                // default here reaches these types as well.
                WidgetType.Creativity_WoodenFish2_22.code, WidgetType.Creativity_WoodenFish2_42.code -> WoodenFishConfig(
                    backgroundColor = BackgroundColorChoose.fromColor(StringDecoder.decode(""))
                )

                else -> WoodenFishConfig()
            }
        }
    }
}
