package com.dalritro.pipi.wallpaper.timing.operation.bean

import androidx.annotation.Keep

/**
 * 最新壁纸信息
 */
@Keep
class BrandNewWallpapersInfo {
    /**
     * 壁纸图片集合
     */
    var wps: ArrayList<WallpapersInfoImp> = arrayListOf()

    /**
     * 背景图 url
     */
    var bgUrl: String? = ""

    /**
     * 背景颜色
     */
    var bgColor: String? = ""
}
