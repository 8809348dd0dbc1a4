/*
 * Builds and immediately shows a loading popup from the dialog_qr_code_loading layout; callers get
 * back the shown LoadingPopupView, not a QRCodeLoadingDialog, and must dismiss it themselves.
 */
package com.dalritro.pipi.wallpaper.qrcode.detail

import android.content.Context
import com.lxj.xpopup.impl.LoadingPopupView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import unnamed.DialogBuilder

/**
 * 加载中弹窗
 */
class QRCodeLoadingDialog(context: Context) : BaseCenterPopupView(context) {
    companion object LoadingDialogFactory {
        /**
         * Returns the popup already showing, so callers only keep the reference for dismissing it
         * later.
         */
        fun createLoadingView(context: Context): LoadingPopupView {
            return DialogBuilder.Builder(context)
                .asLoading("", R.layout.dialog_qr_code_loading)
                .apply {
                    show()
                }
        }
    }
}
