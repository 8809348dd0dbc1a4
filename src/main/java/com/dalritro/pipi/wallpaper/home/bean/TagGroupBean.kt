/*
 * A named, numbered group of wallpapers, usable as a WallpaperItem whose item type is fixed at
 * construction.
 */
package com.dalritro.pipi.wallpaper.home.bean

import androidx.annotation.Keep

import java.util.ArrayList

import unnamed.WallpaperItem

@Keep
class TagGroupBean constructor(override val itemType: Int = 0) : WallpaperItem {

    var list: ArrayList<WallPaperBean>? = null

    var id = 0

    var name: String? = ""

}
