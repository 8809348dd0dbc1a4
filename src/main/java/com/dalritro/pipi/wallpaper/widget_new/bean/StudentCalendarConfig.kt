package com.dalritro.pipi.wallpaper.widget_new.bean

import android.graphics.Color
import androidx.annotation.Keep
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean

/**
 * 学生日历小组件的配置：男生 / 女生样式、文字颜色。
 */
@Keep
class StudentCalendarConfig(
    var gender: Int = 0,
    var textColor: ColorBean = ColorBean(Color.BLACK, true),
) {
    /** 0 为男生样式。 */
    val isBoy: Boolean get() = gender == 0

    companion object {
        fun createDefault(): StudentCalendarConfig = StudentCalendarConfig()
    }
}
