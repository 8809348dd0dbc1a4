/*
 * Carries search-page settings: placeholder, tips, guide number and a nullable hot-word list.
 */
package com.dalritro.pipi.wallpaper.search.bean

import androidx.annotation.Keep

@Keep
class SearchGuessParentBean {
    var inputPlaceholder:String=""
    var tips:String=""
    var guideNum:String=""
    var configHotWords: java.util.ArrayList<SearchGuessItem>?=null
}
