/*
 * Serializable wallpaper record with an id, a type, an image URL, a cover URL and a custom flag.
 * It also implements ExecInfo: it reports wpId as its id, no author photo, and a vip features
 * value of 0. @Keep stops code shrinking from removing or renaming the class.
 */
package com.dalritro.pipi.wallpaper.theme

import androidx.annotation.Keep
import com.dalritro.pipi.wallpaper.home.bean.AuthorBean
import java.io.Serializable
import unnamed.ExecInfo

/**
 * <pre>
 *     desc   : 主题
 * </pre>
 */
@Keep
class ThemeWallpaperBean(
    var wpId: Int = 0,
    var wpType: Int = 0,
    var wpUrl: String = "",
    var coverUrl: String? = "",
) : Serializable, ExecInfo {

    /**
     * 是否是自定义壁纸
     */
    var isCustom: Boolean = false

    /**
     * Decimal string form, so wpId 42 gives "42" and the default gives "0".
     */
    override fun getExecId(): String {
        return wpId.toString()
    }

    override fun getExecAuthorPhoto(): AuthorBean? {
        return null
    }

    override fun getExecVipFeatures(): Int {
        return 0
    }

}
