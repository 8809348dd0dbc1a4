package com.dalritro.pipi.wallpaper.widget_new.bean

import androidx.annotation.Keep

/** 一天（或当前）的天气：天气现象、温度、体感温度、舒适度。 */
@Keep
data class WeatherQueryDailyWeather(
    val skycon: String? = "",
    val skyconDes: String? = "",
    val temperature: Int = 0,
    val temperatureMax: Int = 0,
    val temperatureMin: Int = 0,
    val apparentTemperature: Int = 0,
    val comfortDes: String? = "",
    val comfortLevel: String? = "",
)
