/*
 * Hosts a full-screen popup around TextLockSecretProtectionView and turns that view's result into
 * a callback. Closing the view only dismisses the popup. Success first invokes the callback with 1
 * and then dismisses. Touches outside the popup are ignored, so the popup closes only through the
 * view's events.
 */
package com.dalritro.pipi.wallpaper.lock.dialog

import android.content.Context
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView
import com.dalritro.pipi.wallpaper.lock.secret.TextLockSecretProtectionView

class PwdProtectDialog( mContext: Context,setCallback: (Int) -> Unit) : BaseFullScreenPopupView(mContext) {

    /**
     * Starts as the constructor callback and can be replaced later; success reads it at that time,
     * so the latest assignment is the one called.
     */
    private var callback: (Int) -> Unit = setCallback

    fun setSetCallback(function: (Int) -> Unit) {
        callback = function
    }

    @kotlin.jvm.JvmName("getSetCallback")
    fun getSetCallback(): (Int) -> Unit {
        return callback
    }

    override fun onCreate() {
        super.onCreate()
        initListener()
    }

    private fun initListener() {
        findViewById<TextLockSecretProtectionView>(R.id.pwdProtectView)
            .setSecretProtectionListener(object :
                TextLockSecretProtectionView.SecretProtectionListener {
                override fun onClose() {
                    dismiss()
                }

                override fun onSuccess() {
                    // The callback runs before dismiss, so the caller hears of success while the
                    // popup is still attached.
                    getSetCallback().invoke(1)
                    dismiss()
                }
            })
    }

    override fun getImplLayoutId(): Int {
       return R.layout.dialog_pwd_protect
    }

    /**
     * Returning false keeps outside taps from closing the popup.
     */
    override fun isDismissOnTouchOutside(): Boolean {
        return false
    }
}
