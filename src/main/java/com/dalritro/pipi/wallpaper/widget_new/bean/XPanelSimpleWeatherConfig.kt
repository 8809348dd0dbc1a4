package com.dalritro.pipi.wallpaper.widget_new.bean

import android.graphics.Color
import androidx.annotation.Keep
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig
import unnamed.StringDecoder

/**
 * 简约天气面板的配置：地区（与预报天数）、文字颜色、背景、透明度。
 */
@Keep
class XPanelSimpleWeatherConfig(
    var customArea: EditConfig.CustomAreaWeather = EditConfig.CustomAreaWeather(LocationBean.defaultLocation()),
    var textColor: ColorBean = ColorBean(Color.WHITE, true),
    var backgroundColor: BackgroundColorChoose = BackgroundColorChoose.fromColor(StringDecoder.decode("")),
    var alpha: Int = 100,
) {
    companion object {
        fun createDefault(widgetCode: String): XPanelSimpleWeatherConfig = XPanelSimpleWeatherConfig(
            customArea = EditConfig.CustomAreaWeather(LocationBean.defaultLocation(), if (widgetCode.endsWith("_42")) 4 else 1)
        )
    }
}
