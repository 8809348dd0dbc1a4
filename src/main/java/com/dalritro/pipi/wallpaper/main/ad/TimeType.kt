package com.dalritro.pipi.wallpaper.main.ad

/** The times the main screen's ad keeps in the preferences, each under its [typeName]. */
enum class TimeType(val typeName: String) {
    adStartTime("main_ad_start_time"),
    todayTime("main_active_time")
}
