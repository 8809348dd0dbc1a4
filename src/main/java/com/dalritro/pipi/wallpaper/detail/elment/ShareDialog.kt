/*
 * Bottom sheet with two share icons and a cancel button. Each icon calls ShareManager.shareWebPage
 * with the dialog's context and a target index: 0 for imgShareWxChat and 1 for imgShareWxFriends.
 * Sharing leaves the sheet open; only the cancel text dismisses it.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.base.ShareManager
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

/**
 * 分享弹窗
 * */
class ShareDialog(
    var mContext: Context,
    var belongType: Int = 0,
    var wallPaperBean: WallPaperBean? = null,
) : BaseBottomPopupView(mContext) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_share
    }

    override fun onCreate() {
        super.onCreate()

        // The index is the only thing that distinguishes this call from the next listener's call.
        findViewById<ImageView>(R.id.imgShareWxChat).setOnClickListener {
            ShareManager.shareWebPage(mContext, 0)
        }
        findViewById<ImageView>(R.id.imgShareWxFriends).setOnClickListener {
            ShareManager.shareWebPage(mContext, 1)
        }

        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
