/*
 * Holds a day count for the VIP info, shown by toString().
 */
package com.dalritro.pipi.wallpaper.ky

import androidx.annotation.Keep
import unnamed.StringDecoder

/**
 * 酷音vip信息
 */
@Keep
data class KyVipBean(var day: Int) {
    override fun toString(): String {
        return StringDecoder.decode("")+day+")"
    }
}
