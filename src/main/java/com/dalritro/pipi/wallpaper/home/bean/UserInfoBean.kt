/*
 * Holds user sex and age descriptions, plus a list of age description strings that is empty by
 * default.
 */
package com.dalritro.pipi.wallpaper.home.bean

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
class UserInfoBean {
    var sexDesc: String? = null
    var ageDesc: String? = null
    var ageDescList = ArrayList<String>()
}
