/*
 * Chooses the default background for a creativity widget from its widget code. The config holds
 * only a background and an opacity, with no text colour. forWidget sets only the background and
 * always leaves alpha at its default of 100. Most codes map to their own mipmap image. Two of the
 * branches use the platform's transparent colour resource instead. Unknown codes fall back to an
 * image, not a colour. The class is open and kept from code shrinking.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import androidx.annotation.Keep

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose

import unnamed.StringDecoder

/**
 * The default background is a colour from a decoded string. forWidget never uses it, because every
 * branch passes a resource.
 */
@Keep
open class CreativityConfig(
    var backgroundColor: BackgroundColorChoose = BackgroundColorChoose.fromColor(StringDecoder.decode("")),
    var alpha: Int = 100,
) {
    companion object {
        fun forWidget(widgetCode: String): CreativityConfig {
            return when (widgetCode) {
                // Each named code passes only backgroundColor, so alpha keeps its default of 100.
                WidgetType.Creativity_Fan3_22.code -> {
                    CreativityConfig(
                        backgroundColor = BackgroundColorChoose.fromResource(R.mipmap.img_widget_creativity_fan3_22_1),
                    )
                }
                WidgetType.Creativity_Fan2_22.code -> {
                    CreativityConfig(
                        backgroundColor = BackgroundColorChoose.fromResource(R.mipmap.img_widget_creativity_fan2_22_1),
                    )
                }
                WidgetType.Creativity_Record1_22.code -> {
                    CreativityConfig(
                        backgroundColor = BackgroundColorChoose.fromResource(R.mipmap.img_widget_creativity_record1_22_1),
                    )
                }
                // The platform transparent colour is passed as a resource id, so this widget
                // starts with no visible background.
                WidgetType.Creativity_FlyingSpaceman_22.code -> {
                    CreativityConfig(
                        backgroundColor = BackgroundColorChoose.fromResource(android.R.color.transparent),
                    )
                }
                // This code uses the bg_…_2 image, while the other image branches use img_…_1
                // assets.
                WidgetType.Creativity_FerrisWheel_22.code -> {
                    CreativityConfig(
                        backgroundColor = BackgroundColorChoose.fromResource(R.mipmap.bg_widget_creativity_ferriswheel_22_2),
                    )
                }
                // Both AirConditioner sizes share one transparent background.
                WidgetType.Creativity_AirConditioner_22.code,
                WidgetType.Creativity_AirConditioner_42.code -> {
                    CreativityConfig(
                        backgroundColor = BackgroundColorChoose.fromResource(android.R.color.transparent),
                    )
                }
                else -> {
                    // Any other code, including Creativity_Fan1_22 or an empty string, gets the
                    // fan1 image.
                    CreativityConfig(
                        backgroundColor = BackgroundColorChoose.fromResource(R.mipmap.img_widget_creativity_fan1_22_1),
                    )
                }
            }
        }
    }
}
