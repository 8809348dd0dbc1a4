package com.dalritro.pipi.wallpaper.home.bean

import androidx.annotation.Keep

import java.io.Serializable

/**
 * One layer of a gravity (3D) wallpaper: its place in the stack, its image and its mask.
 */
@Keep
class GravityGroup : Serializable {
    var index = 0
    var imgUrl: String? = null
    var maskUrl: String? = null
}
