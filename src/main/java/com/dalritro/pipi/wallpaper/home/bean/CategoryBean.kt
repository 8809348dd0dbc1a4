/*
 * Serializable record of a first-level category: name, id, parent id, a wallpaper type, a home-tab
 * flag, an icon URL, a code and a tab position. Every field is mutable and defaults to an empty
 * string, zero or false.
 */
package com.dalritro.pipi.wallpaper.home.bean

import androidx.annotation.Keep

import java.io.Serializable

import unnamed.StringDecoder

/**
 * 一级分类
 */
@Keep
class CategoryBean : Serializable {
    /**
     * 一级分类name
     */
    var name: String? = ""

    /**
     * 一级分类id
     */
    var id = 0

    /**
     * 父级分类id
     */
    var parentId = 0

    var wallpaperType = 0

    /**
     * 是否显示到主页tab
     */
    var defaultShow = false

    /**
     * 底部选中态图片地址
     */
    var beforeIcon: String? = ""

    /**
     * 分类标识
     */
    var code: String? = ""
    var tabPos = 0

    /**
     * Alternates decoded separator strings with each field in declaration order and ends with ")";
     * a null name, beforeIcon or code prints as "null".
     */
    override fun toString(): String {
        return StringDecoder.decode("") + name + StringDecoder.decode("") + id + StringDecoder.decode("") + parentId + StringDecoder.decode("") + wallpaperType + StringDecoder.decode("") + defaultShow + StringDecoder.decode("") + beforeIcon + StringDecoder.decode("") + code + StringDecoder.decode("") + tabPos + ")"
    }
}
