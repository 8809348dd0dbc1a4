package com.dalritro.pipi.wallpaper.home.bean

import androidx.annotation.Keep

import java.io.Serializable

/**
 * One falling element of a landing wallpaper: the material it is drawn with and how many of it fall.
 */
@Keep
class LandingElementBean : Serializable {
    var materialNo = 0
    var count = 0
}
