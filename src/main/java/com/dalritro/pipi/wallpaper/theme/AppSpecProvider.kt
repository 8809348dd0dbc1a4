package com.dalritro.pipi.wallpaper.theme

import com.blankj.utilcode.util.ScreenUtils

/** Measures of the device the theme pages lay their pictures out by. */
object AppSpecProvider {
    val screenWidthPx: Int
        get() = ScreenUtils.getScreenWidth()
}
