/*
 * Holds a touch wallpaper's data; the first image in imageGroup serves as its cover and the second
 * as its background.
 */
package com.dalritro.pipi.wallpaper.touch_wallpaper

import androidx.annotation.Keep

import com.dalritro.pipi.wallpaper.base.bean.BaseBean
import com.dalritro.pipi.wallpaper.home.bean.BigImageBean

/**
 * @desc ：万能触屏壁纸请求的数据
 */
@Keep
class TouchWallpaperBean : BaseBean() {

    /**
     * 壁纸图片组
     */
    var imageGroup: ArrayList<BigImageBean>? = null

    /**
     * 动态壁纸风格是否为 VIP
     */
    var vipFeatures: Int = 0

    /**
     * 壁纸唯一标识
     */
    var id: String = ""

    /**
     * 壁纸名
     */
    var wallpaperName: String = ""

    /**
     * 预览图片
     */
    var previewImage: String? = ""

    /**
     * Passes id and vipFeatures through unchanged to the inherited exec accessors.
     */
    override fun getExecId(): String =
        id
    override fun getExecVipFeatures(): Int =
        vipFeatures

    /**
     * 壁纸封面 url
     */
    fun getCoverUrl(): String {
        // A null or empty list, a null first element or a null imgUrl all give an empty string.
        return if (imageGroup != null) {
            if (imageGroup!!.size >= 1) {
                imageGroup!![0]?.imgUrl ?: ""
            } else ""
        } else {
            ""
        }
    }

    /**
     * 背景图 url
     */
    fun getBgUrl(): String {
        return if (imageGroup != null) {
            // With a single image, the cover gets its URL but this returns empty.
            if (imageGroup!!.size >= 2) {
                imageGroup!![1]?.imgUrl ?: ""
            } else ""
        } else {
            ""
        }
    }

}
