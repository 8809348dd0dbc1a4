/*
 * Keeps the worker calendar widget's text color, and its factory builds the default setting.
 */
package com.dalritro.pipi.wallpaper.widget_new.bean

import android.graphics.Color

import androidx.annotation.Keep

import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean

@Keep
data class WorkerCalendarConfig(
    var textColor: ColorBean //字体

) {
    companion object WorkerCalendarConfigFactory {

        /**
         * Gives black text, with the second ColorBean argument set to true.
         */
        fun createDefault(): WorkerCalendarConfig {

            return WorkerCalendarConfig(
                textColor = ColorBean(Color.BLACK, true),

                )
        }
    }
}
