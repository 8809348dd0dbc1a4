/*
 * Holds one search-history term, whose name starts empty; @Keep shields it from code shrinking.
 */
package com.dalritro.pipi.wallpaper.search.adapter

import androidx.annotation.Keep

@Keep
open class SearchHistoryBean {
    var name:String=""

}
