package com.dalritro.pipi.wallpaper.theme

import android.graphics.drawable.Drawable

import androidx.annotation.Keep

import java.io.Serializable

/**
 * Describe: app 信息
 */
@Keep
data class AppInfoBean (
    var label: String = "",
    var packageName: String = "",
    var themeId: Long = 0L,
    @Transient var icon: Drawable? = null,
    var url: String? = "",
    var select: Boolean = false,
    var enable2Set: Boolean = false
): Serializable
