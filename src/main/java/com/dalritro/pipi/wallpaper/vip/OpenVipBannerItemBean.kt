/*
 * Holds one banner entry's user name and avatar URL, both nullable and starting empty.
 */
package com.dalritro.pipi.wallpaper.vip

import androidx.annotation.Keep
import unnamed.StringDecoder

@Keep
class OpenVipBannerItemBean {
    var userName: String? = ""
    var userHeadUrl: String? = ""
    override fun toString(): String {
        // Null fields print as the text null in this concatenation.
        return StringDecoder.decode("") + userName + StringDecoder.decode("") + userHeadUrl + ")"
    }
}
