/*
 * Holds a remaining count, a total and a VIP flag, all starting at 1, 1 and 0. toString joins
 * decoded labels with these values.
 */
package com.dalritro.pipi.wallpaper.detail.model

import androidx.annotation.Keep
import unnamed.StringDecoder

@Keep
public class ChanceBean {
    var residueNum = 1//剩余次数
    var sum = 1   //总共
    var vip = 0   //是否vip

    override fun toString(): String {
        return StringDecoder.decode("") +
                residueNum +
                StringDecoder.decode("") +
                sum +
                StringDecoder.decode("") +
                vip +
                ")"
    }
}
