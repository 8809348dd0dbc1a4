/*
 * Serializable search keyword with an integer id and the word text.
 */
package com.dalritro.pipi.wallpaper.home.bean

import androidx.annotation.Keep

import java.io.Serializable

/**
 * 搜索词数据
 */
@Keep
class KeyWordsBean : Serializable {
    var id = 0
    var wd: String = ""
}
