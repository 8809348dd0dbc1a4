package com.dalritro.pipi.wallpaper.main.give.bean

import androidx.annotation.Keep

/** The new-user gift task (`gift/task`): reward videos needed and watched, and its status (2 = completed). */
@Keep
class NewUserGiftBean {
    var needNum = 0
    var completeNum = 0
    var taskStatus = 0
}
