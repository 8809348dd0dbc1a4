/*
 * Holds one magic wallpaper entry as a BaseBean that is also a WallpaperItem. It exposes its type
 * as the item type, its id as a string exec id, and its vipFeatures, and it has no author photo.
 */
package com.dalritro.pipi.wallpaper.home.bean

import androidx.annotation.Keep

import com.dalritro.pipi.wallpaper.base.bean.BaseBean
import com.dalritro.pipi.wallpaper.magic.element.ElementBean

import java.util.ArrayList

import unnamed.StringDecoder
import unnamed.WallpaperItem

@Keep
class MagicBean constructor(var type: Int = 0) : BaseBean(), WallpaperItem {

    var auhor: String? = null

    var wallpaperName: String? = null

    var downloadCount = 0 // 下载量
    var likeCount = 0 // 点赞数

    var id = 0

    var size = 0

    var previewImage: String? = null
    var sourceImage: String? = null

    /**
     * Starts as an empty list rather than null, so callers can iterate it without a null check.
     */
    var elementGroup = ArrayList<ElementBean>()

    var vipFeatures = 0

    var userMake = false

    var make = false


    /**
     * Reads type on every access, so changing type after construction also changes the item type.
     */
    override val itemType: Int
        get() = type

    override fun getExecId(): String {
        return id.toString()
    }

    override fun getExecVipFeatures(): Int {
        return vipFeatures
    }

    override fun getExecAuthorPhoto(): AuthorBean? {
        return null
    }

    /**
     * Joins each field declared here, in a fixed order, with decoded separators, and ends with a
     * closing parenthesis.
     */
    override fun toString(): String {
        return StringDecoder.decode("") + type +
                StringDecoder.decode("") + auhor +
                StringDecoder.decode("") + downloadCount +
                StringDecoder.decode("") + elementGroup +
                StringDecoder.decode("") + id +
                StringDecoder.decode("") + likeCount +
                StringDecoder.decode("") + previewImage +
                StringDecoder.decode("") + sourceImage +
                StringDecoder.decode("") + size +
                StringDecoder.decode("") + vipFeatures +
                StringDecoder.decode("") + wallpaperName +
                StringDecoder.decode("") + userMake +
                StringDecoder.decode("") + make + ")"
    }

}
