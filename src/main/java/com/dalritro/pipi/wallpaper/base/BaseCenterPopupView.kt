package com.dalritro.pipi.wallpaper.base

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import unnamed.AdFrequencyGate

open class BaseCenterPopupView(mContext: Context) : CenterPopupView(mContext) {

    override fun 想想想想畅想() {
        super.想想想想畅想()
        AdFrequencyGate.onPopupDismiss(this@BaseCenterPopupView)
    }

    override fun 想玩转畅畅玩转畅转畅() {
        super.想玩转畅畅玩转畅转畅()
        AdFrequencyGate.onPopupChanged(this@BaseCenterPopupView)
    }
}
