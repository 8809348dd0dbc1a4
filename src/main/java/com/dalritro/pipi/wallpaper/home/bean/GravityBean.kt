/*
 * Wallpaper item data for a grid: preview URL, depth, download and like counts, name, byte size,
 * image groups, a coordinate list and several flags. It fills in BaseBean's hooks by returning its
 * id as text, its vipFeatures value and no author photo. The constructor's type is returned as its
 * item type. vipFeatures has a private setter, so code outside this class can read it but not
 * assign it.
 */
package com.dalritro.pipi.wallpaper.home.bean

import androidx.annotation.Keep

import com.dalritro.pipi.wallpaper.base.bean.BaseBean

import java.util.ArrayList

import unnamed.ItemTypeProvider
import unnamed.StringDecoder

/**
 * 透视下，九宫格数据类
 */
@Keep
class GravityBean(var type: Int = 0) : BaseBean(), ItemTypeProvider {
    var id = 0
    var previewImage: String? = null
    var depth = 0
    var downloadCount = 0
    var likeCount = 0
    var wallpaperName: String? = null
    var size: Long = 0
    var imageGroup: ArrayList<GravityGroup>? = null
    var maskAble = false
    var sourceType = 0

    // 透明原图坐标
    var xlist: ArrayList<Float>? = null
    var fm = true
    var mb = false
    var vipFeatures = 0
        private set


    /**
     * Converts the Int id with toString, so id 42 yields "42" and the default 0 yields "0".
     */
    override fun getExecId(): String =
        id.toString()

    override fun getExecVipFeatures(): Int =
        vipFeatures

    override fun getExecAuthorPhoto(): AuthorBean? =
        null

    override val itemType: Int
        get() = type


    /**
     * Each field follows a decoded separator, ending with ")"; the lists print through
     * ArrayList.toString, so an xlist of 1.0 and 2.5 appears as [1.0, 2.5].
     */
    override fun toString(): String {
        return StringDecoder.decode("") + type + StringDecoder.decode("") + id + StringDecoder.decode("") + depth + StringDecoder.decode("") + downloadCount + StringDecoder.decode("") + likeCount + StringDecoder.decode("") + previewImage + StringDecoder.decode("") + size + StringDecoder.decode("") + wallpaperName + StringDecoder.decode("") + imageGroup + StringDecoder.decode("") + maskAble + StringDecoder.decode("") + sourceType + StringDecoder.decode("") + xlist + StringDecoder.decode("") + fm + StringDecoder.decode("") + mb + StringDecoder.decode("") + vipFeatures + ")"
    }
}
