package com.dalritro.pipi.wallpaper.widget_new.bean

import androidx.annotation.Keep

/** 天气查询结果：当前天气与逐日预报。 */
@Keep
data class WeatherQueryDto(
    val curWeather: WeatherQueryDailyWeather? = null,
    val dailyWeather: List<WeatherQueryDailyWeather>? = emptyList(),
)
