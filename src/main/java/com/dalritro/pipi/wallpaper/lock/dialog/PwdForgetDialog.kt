package com.dalritro.pipi.wallpaper.lock.dialog

import android.content.Context
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView
import com.dalritro.pipi.wallpaper.lock.secret.TextLockSecretProtectionView

class PwdForgetDialog(mContext: Context, var setCallback: (state: Int) -> Unit) : BaseFullScreenPopupView(mContext) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_pwd_forget
    }

    override fun isDismissOnTouchOutside(): Boolean {
        return false
    }


    override fun onCreate() {
        super.onCreate()
        setupSecretProtection()
    }
    private fun setupSecretProtection() {
        findViewById<TextLockSecretProtectionView>(R.id.pwdProtectView)
            .setSecretProtectionListener(object : TextLockSecretProtectionView.SecretProtectionListener {
                override fun onClose() {
                    // 用户关闭密保验证，直接关闭弹窗
                    dismiss()
                }
                
                override fun onSuccess() {
                    // 验证成功，调用回调并关闭弹窗
                    setCallback(1)
                    dismiss()
                }
            })
    }
}
