package com.dalritro.pipi.wallpaper.base

import android.content.Context
import com.lxj.xpopup.core.BottomPopupView
import com.dalritro.pipi.wallpaper.base.expand.executeOnMain
import unnamed.AdFrequencyGate

open class BaseBottomPopupView(mContext: Context) : BottomPopupView(mContext) {

    override fun 想想想想畅想() {
        AdFrequencyGate.onPopupDismiss(this@BaseBottomPopupView)
        executeOnMain {
            super.想想想想畅想()
        }
    }

    override fun 想玩转畅畅玩转畅转畅() {
        super.想玩转畅畅玩转畅转畅()
        AdFrequencyGate.onPopupChanged(this@BaseBottomPopupView)
    }
}
