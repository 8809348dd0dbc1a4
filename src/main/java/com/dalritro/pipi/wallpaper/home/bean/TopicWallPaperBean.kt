/*
 * Holds one topic tag: its name, description, background image, follower count as text, follow
 * state and wallpapers.
 */
package com.dalritro.pipi.wallpaper.home.bean

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
class TopicWallPaperBean {
    var concernCount: String = ""
    var tagName: String = ""
    var tagDes: String = ""
    var wallpaperList: ArrayList<WallPaperBean>? = null
    var alreadyConcern = false //是否关注
    var id: Int = 0
    var bgImgUrl: String = ""
}
