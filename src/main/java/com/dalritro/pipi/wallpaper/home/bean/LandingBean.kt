/*
 * Grid item data holding the auhor, preview and source image URLs, element groups, size, name,
 * counters, vipFeatures and two make flags. Like GravityBean, it fills in BaseBean's hooks with
 * its id as text, its vipFeatures and a null author photo. It returns the constructor's type as
 * its item type. make has a private setter, so code outside this class cannot change it.
 */
package com.dalritro.pipi.wallpaper.home.bean

import androidx.annotation.Keep

import com.dalritro.pipi.wallpaper.base.bean.BaseBean

import java.util.ArrayList

import unnamed.ItemTypeProvider
import unnamed.StringDecoder

/**
 * 透视下，9宫格下的数据类
 */
@Keep
class LandingBean(var type: Int = 0) : BaseBean(), ItemTypeProvider {
    var auhor: String? = null
    var id = 0
    var previewImage: String? = null
    /**
     * Starts as an empty list rather than null, so code can iterate over it without a null check.
     */
    var elementGroup = ArrayList<LandingElementGroupBean>()
    var sourceImage: String? = null
    var size = 0
    var wallpaperName: String? = null
    var downloadCount = 0
    var likeCount = 0
    var userMake = false
    var make = false
        private set
    var vipFeatures = 0

    override fun getExecId(): String =
        id.toString()

    override fun getExecVipFeatures(): Int =
        vipFeatures

    override fun getExecAuthorPhoto(): AuthorBean? =
        null

    override val itemType: Int
        get() = type


    /**
     * Prints type first and then the other fields in an order that differs from their
     * declarations, each after a decoded separator, closing with ")".
     */
    override fun toString(): String {
        return StringDecoder.decode("") + type + StringDecoder.decode("") + auhor + StringDecoder.decode("") + downloadCount + StringDecoder.decode("") + elementGroup + StringDecoder.decode("") + id + StringDecoder.decode("") + likeCount + StringDecoder.decode("") + previewImage + StringDecoder.decode("") + sourceImage + StringDecoder.decode("") + size + StringDecoder.decode("") + vipFeatures + StringDecoder.decode("") + wallpaperName + StringDecoder.decode("") + userMake + StringDecoder.decode("") + make + ")"
    }
}
