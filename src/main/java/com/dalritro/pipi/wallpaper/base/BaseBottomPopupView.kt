/*
 * Bottom sheet base that reports its show and dismiss to AdFrequencyGate.
 */
package com.dalritro.pipi.wallpaper.base

import android.content.Context
import com.lxj.xpopup.core.BottomPopupView
import com.dalritro.pipi.wallpaper.base.expand.executeOnMain
import unnamed.AdFrequencyGate

open class BaseBottomPopupView(mContext: Context) : BottomPopupView(mContext) {

    override fun dismiss() {
        // The gate is told before the actual dismiss, which is then run through executeOnMain.
        AdFrequencyGate.onPopupDismiss(this@BaseBottomPopupView)
        executeOnMain {
            super.dismiss()
        }
    }

    override fun doAfterShow() {
        super.doAfterShow()
        AdFrequencyGate.onPopupChanged(this@BaseBottomPopupView)
    }
}
