/*
 * Stores the shared text color, background and alpha for X panel widgets. The class is open, so
 * variants such as XPanelAppleWatchConfig can add fields and still reuse these three. The
 * companion factory maps a widget type code to its default colors and background. Some backgrounds
 * are built from decoded color strings and others from mipmap resources.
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
open class XPanelConfig(
    var textColor: ColorBean = ColorBean.fromColor(Color.BLACK),//字体
    var backgroundColor: BackgroundColorChoose = BackgroundColorChoose.fromResource(Color.WHITE),//背景色
    var alpha: Int = 100,//透明度
) {
    /**
     * Called with a type code to get fresh defaults, and each call returns a new object.
     */
    companion object XPanelConfigFactory {
        fun createForType(type: String): XPanelConfig {
            // A when with no subject tests its branches from top to bottom, and the first match
            // wins. Any code not listed below falls to else.
            return when {
                // All three astronaut sizes share one config with a decoded text color and a
                // decoded background color.
                type == WidgetType.XPanel_Astronaut_44.code
                        || type == WidgetType.XPanel_Astronaut_42.code
                        || type == WidgetType.XPanel_Astronaut_22.code
                -> XPanelConfig(
                    ColorBean.fromColor(Color.parseColor(StringDecoder.decode(""))),
                    BackgroundColorChoose.fromColor(StringDecoder.decode("")), 100
                )

                // Classic sizes use black text, the same arguments as the else branch, so their
                // defaults match unknown codes.
                type == WidgetType.XPanel_Classic_22.code
                        || type == WidgetType.XPanel_Classic_42.code
                        || type == WidgetType.XPanel_Classic_44.code
                -> XPanelConfig(
                    ColorBean.fromColor(Color.BLACK),
                    BackgroundColorChoose.fromColor(StringDecoder.decode("")), 100
                )

                // Each dinosaur size gets its own mipmap background, and alpha is left to the
                // default of 100.
                type == WidgetType.XPanel_Dinosaur_22.code
                -> XPanelConfig(
                    ColorBean.fromColor(Color.parseColor(StringDecoder.decode(""))),
                    BackgroundColorChoose.fromResource(R.mipmap.bg_widget_xpanel_dinosaur_22_1)
                )

                type == WidgetType.XPanel_Dinosaur_42.code
                -> XPanelConfig(
                    ColorBean.fromColor(Color.parseColor(StringDecoder.decode(""))),
                    BackgroundColorChoose.fromResource(R.mipmap.bg_widget_xpanel_dinosaur_42_1)
                )

                type == WidgetType.XPanel_Dinosaur_44.code
                -> XPanelConfig(
                    ColorBean.fromColor(Color.parseColor(StringDecoder.decode(""))),
                    BackgroundColorChoose.fromResource(R.mipmap.bg_widget_xpanel_dinosaur_44_1)
                )

                // Fat shark sizes use white text on a decoded background color, with alpha at its
                // default.
                type == WidgetType.XPanel_Fat_Shark_22.code
                        || type == WidgetType.XPanel_Fat_Shark_42.code
                        || type == WidgetType.XPanel_Fat_Shark_44.code
                -> XPanelConfig(
                    ColorBean.fromColor(Color.WHITE),
                    BackgroundColorChoose.fromColor(StringDecoder.decode(""))
                )

                // Only the _42 Apple Color code is matched here. Any other code not listed above
                // gets the else defaults.
                type == WidgetType.XPanel_Apple_Color_42.code -> XPanelConfig(
                    ColorBean.fromColor(Color.WHITE),
                    BackgroundColorChoose.fromResource(R.mipmap.bg_widget_xpanel_color_42_1)
                )

                else -> XPanelConfig(
                    ColorBean.fromColor(Color.BLACK),
                    BackgroundColorChoose.fromColor(StringDecoder.decode("")), 100
                )
            }
        }
    }
}
