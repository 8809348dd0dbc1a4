package com.dalritro.pipi.wallpaper.home.bean

import androidx.annotation.Keep

import java.util.ArrayList

/**
 * 热门推荐：服务器推荐的壁纸列表
 */
@Keep
class PopularRecommendBean {
    var wallpaperList: ArrayList<WallPaperBean>? = null
}
