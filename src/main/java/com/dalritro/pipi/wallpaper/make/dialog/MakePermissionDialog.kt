/*
 * Shows a centered permission popup with a confirm button and a close button. For the reject type,
 * the detail text is replaced by a decoded message, and part of it is colored. Each button first
 * dismisses the popup and then calls the matching method on the callback, if there is one. A null
 * callback simply closes the popup.
 */
package com.dalritro.pipi.wallpaper.make.dialog

import android.app.Activity
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView

import kotlinx.android.synthetic.main.layout_dialog_make_permission.view.*

import unnamed.StringDecoder

/**
 * Permission prompt dialog with a confirm and a close action.
 */
class MakePermissionDialog(
        val activity: Activity,
        val dialogType: PermissionDialogType,
        val callback: PermissionDialogCallback?
) : BaseCenterPopupView(activity) {

    override fun onCreate() {
        super.onCreate()
        // Only the reject type changes the text; other types keep the detail text from the layout.
        if (dialogType == PermissionDialogType.reject) {
            val string = StringDecoder.decode(
                    ""
            )
            val spannable = SpannableStringBuilder(string)
            val foregroundColorSpan = ForegroundColorSpan(
                    Color.parseColor(StringDecoder.decode(""))
            )
            // The span colors the characters at indices 2 to 4, because the end index 5 is
            // exclusive. The decoded message needs at least 5 characters, or setSpan throws.
            spannable.setSpan(
                    foregroundColorSpan, 2, 5,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            makePermissionDetails.text = spannable
        }
        // The popup is dismissed before the callback runs, so it closes whatever the callback
        // does.
        makePermissionSure.setOnClickListener {
            dismiss()
            callback?.onSure()
        }
        makePermissionClose.setOnClickListener {
            dismiss()
            callback?.close()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_dialog_make_permission
    }

    /**
     * Callers implement this interface to learn which button closed the popup: onSure for confirm,
     * close for the close button.
     */
    interface PermissionDialogCallback {
        fun onSure()
        fun close()
    }

}
