/*
 * Serializable holder for one large image: an index, two URL fields, and width and height kept as
 * nullable strings.
 */
package com.dalritro.pipi.wallpaper.home.bean

import androidx.annotation.Keep

import java.io.Serializable

/**
 * 大图储存类
 */
@Keep
class BigImageBean : Serializable {

    var index = 0
    var imgUrl: String = ""

    var img_url: String? = ""
    var width: String? = ""
    var height: String? = ""

}
