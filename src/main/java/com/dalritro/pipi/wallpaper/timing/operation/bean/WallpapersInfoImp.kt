package com.dalritro.pipi.wallpaper.timing.operation.bean

import androidx.annotation.Keep

import unnamed.WallpaperItem

/**
 * 最新壁纸信息的图片列表的元素
 */
@Keep
class WallpapersInfoImp : WallpaperItem {
    /**
     * 壁纸图片 url
     */
    override var imgUrl: String = ""
}
