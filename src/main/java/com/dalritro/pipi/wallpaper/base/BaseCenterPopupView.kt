/*
 * Centred popup base that reports its show and dismiss to AdFrequencyGate.
 */
package com.dalritro.pipi.wallpaper.base

import android.content.Context
import com.lxj.xpopup.core.CenterPopupView
import unnamed.AdFrequencyGate

open class BaseCenterPopupView(mContext: Context) : CenterPopupView(mContext) {

    override fun dismiss() {
        // Unlike the bottom popup, super.dismiss runs first and synchronously, and only then is
        // the gate told.
        super.dismiss()
        AdFrequencyGate.onPopupDismiss(this@BaseCenterPopupView)
    }

    override fun doAfterShow() {
        super.doAfterShow()
        AdFrequencyGate.onPopupChanged(this@BaseCenterPopupView)
    }
}
