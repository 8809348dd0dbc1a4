package com.dalritro.pipi.wallpaper.theme

import androidx.annotation.Keep
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dalritro.pipi.wallpaper.base.bean.BaseBean
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean

/**
 * A theme as the server lists it: its wallpapers, the app icons it brings as shortcuts, its widgets and
 * preview pictures. [itemType] 0 is a theme, 1 and 2 are ad places in the theme list.
 */
@Keep
class ThemeBean : BaseBean(), MultiItemEntity {
    var id: Long = 0L
    var themeTitle: String? = ""
    var coverImg: String? = ""
    var usedCountStr: String? = ""
    var vipFeatures: Int = 0
    var author: Author? = null
    var wps: ArrayList<ThemeWallpaperBean>? = null
    var apps: ArrayList<AppInfoBean>? = null
    var widgets: ArrayList<WidgetBean>? = null
    var carousels: ArrayList<PreImgBean>? = null
    override var itemType: Int = 0

    override fun getExecId(): String = id.toString()

    override fun getExecVipFeatures(): Int = vipFeatures
}
