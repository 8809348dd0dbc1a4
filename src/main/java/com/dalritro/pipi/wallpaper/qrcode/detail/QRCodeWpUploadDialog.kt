/*
 * A bottom popup built from its layout that reports a tracking event when it is created and when
 * either of its two buttons is clicked, each event carrying the bean's id. The upload button
 * dismisses the popup and hands the caller's callback to the dismissal, while the close button
 * only dismisses; callers open it through show in the companion.
 */
package com.dalritro.pipi.wallpaper.qrcode.detail

import android.content.Context
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.databinding.DialogQrCodeWpUploadBinding
import com.dalritro.pipi.wallpaper.qrcode.list.bean.QRCodeWpBean
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.StringDecoder

/**
 * 二维码壁纸上传底部弹窗
 */
class QRCodeWpUploadDialog(
    context: Context,
    private val qrCodeBean: QRCodeWpBean,
    /*点击上传回调*/
    private val onClickUpload: (() -> Unit)
) : BaseBottomPopupView(context) {

    companion object {
        fun show(
            context: Context, qrCodeBean: QRCodeWpBean,
            onClickUpload: (() -> Unit)
        ) {
            // Wraps a new instance in the DialogBuilder chain and shows it at once.
            DialogBuilder.Builder(context)
                .asCustom(QRCodeWpUploadDialog(context, qrCodeBean, onClickUpload))
                .show()
        }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_qr_code_wp_upload

    override fun onCreate() {
        trackEvent("", StringDecoder.decode(""))
        // ViewBinding's bind fails if the popup view lacks the layout's buttons, so it relies on
        // the view built from getImplLayoutId.
        DialogQrCodeWpUploadBinding.bind(getPopupImplView()).apply {
            btnUpload.setOnClickListener { onUploadClick() }
            btnClose.setOnClickListener { onCloseClick() }
        }
    }

    private fun onUploadClick() {
        trackEvent(StringDecoder.decode(""), StringDecoder.decode(""))
        // The callback is passed to dismissWith instead of being called here.
        dismissWith { onClickUpload.invoke() }
    }

    private fun onCloseClick() {
        trackEvent(StringDecoder.decode(""), StringDecoder.decode(""))
        dismiss()
    }

    /**
     * Every event sets its traceId to the bean's id as a string.
     */
    private fun trackEvent(eventId: String, eventName: String) {
        EventTracker.report(
            StringDecoder.decode(""), EventTracker.buildEvent(
                StringDecoder.decode(""), StringDecoder.decode(""),
                eventId, eventName,
                traceId = qrCodeBean.id.toString()
            )
        )
    }
}
