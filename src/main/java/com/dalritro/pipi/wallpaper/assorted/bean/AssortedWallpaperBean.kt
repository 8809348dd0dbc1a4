/*
 * Serializable holder for one wallpaper entry: image and video URLs that default to empty, plus an
 * optional type and ad tag.
 */
package com.dalritro.pipi.wallpaper.assorted.bean

import com.dalritro.pipi.wallpaper.base.WallpaperEnumType
import com.dalritro.pipi.wallpaper.base.ad.AdTag

import java.io.Serializable

class AssortedWallpaperBean : Serializable {
    var imgUrl = ""

    var videoUrl = ""

    var wallpaperType: WallpaperEnumType? = null

    var ad: AdTag? = null
}
