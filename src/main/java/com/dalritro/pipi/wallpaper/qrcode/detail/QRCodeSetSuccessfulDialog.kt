/*
 * Shows a centered confirmation popup that reports an analytics event when created and again when
 * either button is tapped, tagging each event with qrCodeBeanId as subFunction. Both buttons
 * record their event and then close the popup.
 */
package com.dalritro.pipi.wallpaper.qrcode.detail

import android.content.Context
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.databinding.DialogQrCodeSetSuccessfulBinding
import unnamed.EventTracker
import unnamed.StringDecoder

/**
 * qrCodeBeanId is sent unchanged as subFunction in all three tracked events.
 */
class QRCodeSetSuccessfulDialog(
    context: Context,
    private val qrCodeBeanId: String = ""
) : BaseCenterPopupView(context) {

    /**
     * The generated DialogQrCodeSetSuccessfulBinding below binds to this layout, so the two must
     * stay in step.
     */
    override fun getImplLayoutId(): Int = R.layout.dialog_qr_code_set_successful
    override fun onCreate() {
        super.onCreate()

        // Recorded once per onCreate, before any button is tapped.
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                rechargeProduct = StringDecoder.decode(""),
                subFunction = qrCodeBeanId,
                pageName = StringDecoder.decode("")
            )
        )

        // Binding reads popupImplView, so it follows super.onCreate().
        val binding = DialogQrCodeSetSuccessfulBinding.bind(popupImplView)
        binding.btnClose.setOnClickListener {
            EventTracker.trackEvent(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    rechargeProduct = StringDecoder.decode(""),
                    subFunction = qrCodeBeanId,
                    pageName = StringDecoder.decode("")
                )
            )
            dismiss()
        }
        // Confirm does nothing beyond tracking and dismissing, just like close.
        binding.btnConfirm.setOnClickListener {
            EventTracker.trackEvent(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    rechargeProduct = StringDecoder.decode(""),
                    subFunction = qrCodeBeanId,
                    pageName = StringDecoder.decode("")
                )
            )
            dismiss()
        }
    }
}
