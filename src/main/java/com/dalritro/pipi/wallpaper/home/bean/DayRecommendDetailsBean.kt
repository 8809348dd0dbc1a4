/*
 * Daily-recommendation entry for a details list, carrying a tag, date strings and a wallpaper
 * list; the constructor's type is returned as its item type.
 */
package com.dalritro.pipi.wallpaper.home.bean

import androidx.annotation.Keep

import java.util.ArrayList

import unnamed.ItemTypeProvider

/**
 * 详情页的日推壁纸
 */
@Keep
class DayRecommendDetailsBean(var type: Int = 0) : ItemTypeProvider {

    var tagDes: String? = null

    var ddStr: String? = null
        private set

    var mmStr: String? = null
        private set

    var yyyyStr: String? = null
        private set

    var dayStr: String? = null

    var wallpaperList: ArrayList<WallPaperBean>? = null

    override val itemType: Int
        get() = type
}
