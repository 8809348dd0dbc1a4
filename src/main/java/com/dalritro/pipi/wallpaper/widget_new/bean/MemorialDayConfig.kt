package com.dalritro.pipi.wallpaper.widget_new.bean

import android.graphics.Color
import androidx.annotation.Keep
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig
import unnamed.StringDecoder

/**
 * 纪念日小组件的配置：标题、纪念日（周期与日期）、背景、透明度、文字颜色。
 */
@Keep
class MemorialDayConfig(
    var text: EditConfig.CustomText = EditConfig.CustomText(StringDecoder.decode(""), StringDecoder.decode(""), 10),
    var memorialSetting: EditConfig.MemorialDaySetting = EditConfig.MemorialDaySetting(0, System.currentTimeMillis()),
    var backgroundColor: BackgroundColorChoose = BackgroundColorChoose.fromColor(StringDecoder.decode("")),
    var alpha: Int = 100,
    var textColor: ColorBean = ColorBean(Color.WHITE, true),
) {
    companion object {
        fun create(widgetCode: String): MemorialDayConfig = MemorialDayConfig()
    }
}
