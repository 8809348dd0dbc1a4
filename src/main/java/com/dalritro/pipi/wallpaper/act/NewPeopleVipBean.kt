package com.dalritro.pipi.wallpaper.act

import androidx.annotation.Keep

/** The new-user free VIP offer: its texts while offered, and the text shown once it is gained. */
@Keep
class NewPeopleVipBean {
    var freeVipContent: FreeVipContent? = null
    var freeVipCompleteDoc: String? = null

    @Keep
    class FreeVipContent {
        var title: String? = null
        var giftDoc: String? = null
        var rulesDoc: List<String>? = null
    }
}
