package com.dalritro.pipi.wallpaper.magic.element

import androidx.annotation.Keep

import java.io.Serializable

/**
 * One element of a magic (touch-effect) wallpaper: the material it is drawn with and its icon.
 */
@Keep
class ElementBean : Serializable {
    var materialNo: String? = null
    var imgUrl: String? = null
}
