package com.dalritro.pipi.wallpaper.widget_new.utils

import com.dalritro.pipi.wallpaper.R

/**
 * iOS 风格面板的表盘图片。
 */
enum class AppWatchEnum(val resName: String, val resId: Int) {
    Default("app_watch_default", R.mipmap.ic_app_watch_default),
    Watch1("app_watch_1", R.mipmap.ic_app_watch_1),
    Watch2("app_watch_2", R.mipmap.ic_app_watch_2),
}
