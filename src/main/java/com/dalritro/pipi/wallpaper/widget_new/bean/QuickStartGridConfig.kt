/*
 * Builds default settings for quick-start grid widgets, chosen by size code: text color,
 * background, opacity, icon column settings, icon corner and app list. forWidgetCode picks the
 * branch from the code. Every branch uses the same white text, decoded background, alpha 100 and
 * default IconCorner, so only iconColumnNum changes from branch to branch. Each call also fetches
 * the app list from QuickStartWidgetHelper, so the result holds whatever that helper returns at
 * the time of the call.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import androidx.annotation.Keep

import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.custom_view.IconColumnNumBean
import com.dalritro.pipi.wallpaper.widget_new.utils.QuickStartWidgetHelper
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig

import unnamed.StringDecoder

/**
 * 快速开始网格Widget
 * 文本颜色，背景颜色，透明度，图标列数，图标圆角，软件配置数组
 */
@Keep
data class QuickStartGridConfig(
    var textColor: ColorBean,
    var backgroundColor:BackgroundColorChoose,
    var alpha: Int,
    var iconColumnNum: IconColumnNumBean,
    var iconCorner: EditConfig.IconCorner,


    var appList: List<QuickStartApp4DbBean>
) {
    companion object {

        /**
         * Unknown codes go to the else branch, which uses IconColumnNumBean's no-argument
         * constructor instead of failing. A grid code added to WidgetType therefore gets those
         * defaults until a branch is added here.
         */
        fun forWidgetCode(code: String): QuickStartGridConfig {
            return when (code) {

                // The three IconColumnNumBean values are passed by position: Grid_22 gets (2, 2,
                // 4), Grid_42 gets (5, 4, 6) and Grid_44 gets (5, 5, 5). IconColumnNumBean defines
                // what each position means.
                WidgetType.Quick_Start_Grid_22.code -> {
                    // Each branch calls getAllWidgetBeans on its own, so the list is fetched again
                    // every time a config is built.
                    QuickStartGridConfig(
                        textColor = ColorBean.fromColor(0xffffffff.toInt()),
                        backgroundColor = BackgroundColorChoose.fromColor(StringDecoder.decode("")),
                        alpha = 100,
                        iconColumnNum = IconColumnNumBean(2, 2, 4),
                        iconCorner = EditConfig.IconCorner(),
                        appList = QuickStartWidgetHelper.getAllWidgetBeans(),
                    )
                }
                WidgetType.Quick_Start_Grid_42.code -> {
                    QuickStartGridConfig(
                        textColor = ColorBean.fromColor(0xffffffff.toInt()),
                        backgroundColor = BackgroundColorChoose.fromColor(StringDecoder.decode("")),
                        alpha = 100,
                        iconColumnNum = IconColumnNumBean(5, 4, 6),
                        iconCorner = EditConfig.IconCorner(),
                        appList =  QuickStartWidgetHelper.getAllWidgetBeans()
                    )
                }
                WidgetType.Quick_Start_Grid_44.code -> {
                    QuickStartGridConfig(
                        textColor = ColorBean.fromColor(0xffffffff.toInt()),
                        backgroundColor = BackgroundColorChoose.fromColor(StringDecoder.decode("")),
                        alpha = 100,
                        iconColumnNum = IconColumnNumBean(5, 5, 5),
                        iconCorner = EditConfig.IconCorner(),
                        appList =  QuickStartWidgetHelper.getAllWidgetBeans()
                    )
                }

                else -> {
                    QuickStartGridConfig(
                        textColor = ColorBean.fromColor(0xffffffff.toInt()),
                        backgroundColor = BackgroundColorChoose.fromColor(StringDecoder.decode("")),
                        alpha = 100,
                        iconColumnNum = IconColumnNumBean(),
                        iconCorner = EditConfig.IconCorner(),
                        appList =  QuickStartWidgetHelper.getAllWidgetBeans()
                    )
                }
            }
        }
    }
}
