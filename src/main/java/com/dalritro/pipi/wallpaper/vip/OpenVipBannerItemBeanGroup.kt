package com.dalritro.pipi.wallpaper.vip

import androidx.annotation.Keep

/** The VIP page's banner of recent buyers (`vip/banners`). */
@Keep
class OpenVipBannerItemBeanGroup {
    var lamps: ArrayList<OpenVipBannerItemBean>? = null
}
