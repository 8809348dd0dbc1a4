package com.dalritro.pipi.wallpaper.base.bean

import com.dalritro.pipi.wallpaper.base.ListDataHelper
import unnamed.ExecInfo
import java.io.Serializable

/**
 * Common part of the content beans the server lists (wallpapers, landing, magic, gravity, touch):
 * what kind of content it is, and the recommendation figures shown in debug builds.
 */
abstract class BaseBean : Serializable, ExecInfo {
    var beanType: BeanType = BeanType.NONE
    var pageNo: Int = 0
    var wallpaperExposure: String? = null
    var wallpaperIntentionPercent: String? = null
    var primaryLabel: String? = null
    var secondaryLabel: String? = null
    var totalWpShowCntStd: String? = null
    var totalSetWpInteRate: String? = null

    /** The feed ad a list placed on this item ([ListDataHelper]); null when it carries none. */
    var coverAdType: ListDataHelper.ListAdType? = null
}
