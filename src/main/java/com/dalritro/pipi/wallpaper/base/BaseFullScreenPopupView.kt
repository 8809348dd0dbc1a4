/*
 * Full-screen popup base that reports its show and dismiss to AdFrequencyGate.
 */
package com.dalritro.pipi.wallpaper.base

import android.content.Context
import com.lxj.xpopup.impl.FullScreenPopupView
import unnamed.AdFrequencyGate

open class BaseFullScreenPopupView(mContext: Context) : FullScreenPopupView(mContext) {

    override fun doAfterShow() {
        super.doAfterShow()
        AdFrequencyGate.onPopupChanged(this@BaseFullScreenPopupView)
    }

    /**
     * The gate hears about the dismiss only in doAfterDismiss, after the dismiss has finished
     * rather than when it was requested.
     */
    override fun doAfterDismiss() {
        super.doAfterDismiss()
        AdFrequencyGate.onPopupDismiss(this@BaseFullScreenPopupView)
    }
}
