package com.dalritro.pipi.wallpaper.mine.userinfo

import android.content.Context
import unnamed.GenderSelectionListener
import unnamed.StringDecoder

/** Picks the user's gender; [gender] is the current one (2 the first choice, 1 the second, 0 none). */
class GenderDialog(context: Context, gender: Int, listener: GenderSelectionListener) : ChoiceDialog(
    context,
    listOf(StringDecoder.decode(""), StringDecoder.decode("")),
    when (gender) {
        2 -> 0
        1 -> 1
        else -> -1
    },
    { listener.onSelected(it) }
)
