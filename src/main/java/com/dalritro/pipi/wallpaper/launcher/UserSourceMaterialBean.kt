/*
 * Keep-annotated holder for a media ID and its wallpaper list.
 */
package com.dalritro.pipi.wallpaper.launcher

import androidx.annotation.Keep
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

@Keep
class UserSourceMaterialBean {
    var mediaID :String? = null
    var wps = ArrayList<WallPaperBean>()
}
