/*
 * A full-screen text lock guide that follows the charge guide's close flow but logs no events. A
 * background tap dismisses it with closeState 0. The image tap sets closeState to 1, calls
 * onConfirm and dismisses. onDismiss reports closeState through onClose on every close.
 */
package com.dalritro.pipi.wallpaper.base.custom

import android.content.Context
import android.widget.ImageView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView

/**
 * Guide popup dialog: shows text lock guide
 */
public class GuideSetTextLockDialog(var mContext: Context, var callback: TextLockCallback? = null) : BaseFullScreenPopupView(mContext) {

    // 1 once the guide button has been clicked
    var closeState: Int = 0
    interface TextLockCallback {
        fun onConfirm()
        fun onClose(closeState: Int)
    }

    override fun getImplLayoutId(): Int = R.layout.guide_set_text_lock

    override fun onCreate() {
        super.onCreate()
        popupContentView.setOnClickListener {
            dismiss()
        }
        popupContentView.findViewById<ImageView>(R.id.ivCharge).setOnClickListener {
            // This is set before dismiss(), so onClose receives 1 and not 0.
            closeState = 1
            callback?.onConfirm()
            dismiss()
        }
    }

    override fun onShow() {
        super.onShow()
    }

    override fun onDismiss() {
        super.onDismiss()
        callback?.onClose(closeState)
    }
}
