/*
 * Data holder for one user's icon URL, name and gift name, each defaulting to an empty string.
 */
package com.dalritro.pipi.wallpaper.main.give.bean

import androidx.annotation.Keep

@Keep
class UserInfo {
    //用户头像
    var iconUrl = ""
    //用户名称
    var userName = ""
    //礼品名称
    var giftName = ""
}
