/*
 * Holds one order status number, default 0, shown by toString().
 */
package com.dalritro.pipi.wallpaper.ky

import androidx.annotation.Keep
import unnamed.StringDecoder

@Keep
data class KyOrderBean(var orderStatus: Int=0) {
    override fun toString(): String {
        return StringDecoder.decode("")+orderStatus+")"
    }
}
