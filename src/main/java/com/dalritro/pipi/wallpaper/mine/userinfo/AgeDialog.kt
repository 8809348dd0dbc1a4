package com.dalritro.pipi.wallpaper.mine.userinfo

import android.content.Context
import unnamed.AgeSelectionListener

/** Picks the user's age range from the ranges the server gives. */
class AgeDialog(context: Context, ageDescList: ArrayList<String>, listener: AgeSelectionListener) :
    ChoiceDialog(context, ageDescList, -1, { listener.onSelected(it) })
