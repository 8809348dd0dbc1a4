package com.dalritro.pipi.wallpaper.base

import android.content.Context
import com.lxj.xpopup.impl.FullScreenPopupView
import unnamed.AdFrequencyGate

open class BaseFullScreenPopupView(mContext: Context) : FullScreenPopupView(mContext) {

    override fun 想玩转畅畅玩转畅转畅() {
        super.想玩转畅畅玩转畅转畅()
        AdFrequencyGate.onPopupChanged(this@BaseFullScreenPopupView)
    }

    override fun 玩想想想玩玩想想() {
        super.玩想想想玩玩想想()
        AdFrequencyGate.onPopupDismiss(this@BaseFullScreenPopupView)
    }
}
