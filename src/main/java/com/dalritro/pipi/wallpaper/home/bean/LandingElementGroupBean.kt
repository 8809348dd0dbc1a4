/*
 * Serializable group of landing elements with a name, a code, a total, an element list that starts
 * empty, and an image URL. elementTotal is stored on its own and is never computed from
 * elements.size.
 */
package com.dalritro.pipi.wallpaper.home.bean

import androidx.annotation.Keep

import java.io.Serializable
import java.util.ArrayList

/**
 * 透视下，9宫格下的数据类
 */
@Keep
class LandingElementGroupBean : Serializable {
    var groupName: String? = null
    var groupCode: String? = null
    var elementTotal = 0
    var elements = ArrayList<LandingElementBean>()
    var imgUrl: String? = null
}
