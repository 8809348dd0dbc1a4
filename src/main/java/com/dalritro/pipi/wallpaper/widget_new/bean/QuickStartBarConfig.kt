/*
 * Supplies the default content and styling for quick-start bar widgets: the apps shown, the text
 * color, the background choice and the alpha. createConfig matches a widget type code against
 * WidgetType entries and builds a new config on every call. Changing one returned instance
 * therefore never alters the presets. Any code without its own branch receives the largest preset.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import android.graphics.Color

import androidx.annotation.Keep

import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.utils.AppEnum

import unnamed.StringDecoder

/**
 * Every preset below sets alpha to 100 and builds each bar item from only a package and a name.
 */
@Keep
data class QuickStartBarConfig(
    var barItems : List<QuickStartApp4DbBean>,
    var textColor : ColorBean,
    var backgroundColor: BackgroundColorChoose,
    var alpha: Int
){
    /**
     * Because the companion is named, calls can read QuickStartBarConfig.createConfig or
     * QuickStartBarConfig.BarConfigFactory.createConfig.
     */
    companion object BarConfigFactory{
        /**
         * Color strings are decoded on each call. Color.parseColor throws IllegalArgumentException
         * if the decoded text color cannot be parsed, and that exception reaches the caller.
         */
        fun createConfig(widgetType:String) : QuickStartBarConfig{
            return when(widgetType){
                // Holds exactly one app, the same one that comes first in the three-app and
                // four-app presets.
                WidgetType.Quick_Start_Bar_12.code ->{
                    QuickStartBarConfig(
                        barItems =  listOf(QuickStartApp4DbBean(AppEnum.WEI_XIN.appPackage, AppEnum.WEI_XIN.appName)),
                        textColor = ColorBean.fromColor(Color.parseColor(StringDecoder.decode(""))),
                        backgroundColor =  BackgroundColorChoose.fromColor(StringDecoder.decode("")),
                        alpha = 100
                    )
                }
                // Also holds one app, the one that the four-app fallback places last.
                WidgetType.Quick_Start_Bar_21.code ->{
                    QuickStartBarConfig(
                        barItems =  listOf(QuickStartApp4DbBean(AppEnum.KUAI_SHOU.appPackage, AppEnum.KUAI_SHOU.appName)),
                        textColor = ColorBean.fromColor(Color.parseColor(StringDecoder.decode(""))),
                        backgroundColor =  BackgroundColorChoose.fromColor(StringDecoder.decode("")),
                        alpha = 100
                    )
                }
                // Three apps, matching the first three of the fallback preset in the same order.
                WidgetType.Quick_Start_Bar_22.code ->{
                    QuickStartBarConfig(
                        barItems =  listOf(
                            QuickStartApp4DbBean(AppEnum.WEI_XIN.appPackage, AppEnum.WEI_XIN.appName),
                            QuickStartApp4DbBean(AppEnum.WANG_YI_YUN_YIN_YUE.appPackage, AppEnum.WANG_YI_YUN_YIN_YUE.appName),
                            QuickStartApp4DbBean(AppEnum.WEI_BO.appPackage, AppEnum.WEI_BO.appName)
                        ),
                        textColor = ColorBean.fromColor(Color.parseColor(StringDecoder.decode(""))),
                        backgroundColor =  BackgroundColorChoose.fromColor(StringDecoder.decode("")),
                        alpha = 100
                    )
                }
                else -> {
                    // Fallback for any other code, including empty or unrecognized strings: four
                    // apps, the three above plus the one from the Quick_Start_Bar_21 preset.
                    QuickStartBarConfig(
                        barItems =  listOf(
                            QuickStartApp4DbBean(AppEnum.WEI_XIN.appPackage, AppEnum.WEI_XIN.appName),
                            QuickStartApp4DbBean(AppEnum.WANG_YI_YUN_YIN_YUE.appPackage, AppEnum.WANG_YI_YUN_YIN_YUE.appName),
                            QuickStartApp4DbBean(AppEnum.WEI_BO.appPackage, AppEnum.WEI_BO.appName),
                            QuickStartApp4DbBean(AppEnum.KUAI_SHOU.appPackage, AppEnum.KUAI_SHOU.appName)
                        ),
                        textColor = ColorBean.fromColor(Color.parseColor(StringDecoder.decode(""))),
                        backgroundColor =  BackgroundColorChoose.fromColor(StringDecoder.decode("")),
                        alpha = 100
                    )
                }
            }
        }
    }
}
