package com.dalritro.pipi.wallpaper.theme

import androidx.annotation.Keep

import java.io.Serializable

/**
 * Describe: 预览图片
 */
@Keep
data class PreImgBean (
    var url: String? = ""
): Serializable
