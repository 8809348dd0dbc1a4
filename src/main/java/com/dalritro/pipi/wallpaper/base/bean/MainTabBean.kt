package com.dalritro.pipi.wallpaper.base.bean

import androidx.annotation.Keep

/**
 * Main tab configuration from the server: whether it controls the app style, and whether the
 * natural style is on.
 */
@Keep
class MainTabBean {
    var controlAppStyle: Boolean = true
    var naturalStatus: Boolean = true
}
