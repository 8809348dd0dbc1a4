/*
 * Data holder pairing a user count with a list of UserInfo entries, both starting empty.
 */
package com.dalritro.pipi.wallpaper.main.give.bean

import androidx.annotation.Keep

@Keep
class GiftUserInfo {
    var activityUserCount = 0
    var activityUserList: ArrayList<UserInfo> = arrayListOf()
}
