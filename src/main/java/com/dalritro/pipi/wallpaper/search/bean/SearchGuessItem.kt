package com.dalritro.pipi.wallpaper.search.bean

import androidx.annotation.Keep

/**
 * A hot word of the search page ("guess you want"): the word, and its kind (type 1 opens the
 * transparent screen, type 2 the touch wallpaper list, others search the word).
 */
@Keep
class SearchGuessItem {
    var guessName: String? = null
    var type = 0
}
