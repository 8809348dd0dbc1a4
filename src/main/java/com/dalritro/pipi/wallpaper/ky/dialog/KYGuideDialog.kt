/*
 * Full-screen guide popup. Tapping anywhere on its content closes it, while tapping the video
 * image first starts WebViewActivity and then closes it.
 */
package com.dalritro.pipi.wallpaper.ky.dialog

import android.content.Context
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView
import com.dalritro.pipi.wallpaper.web.WebViewActivity
import kotlinx.android.synthetic.main.guide_ku_yin.view.*

class KYGuideDialog(mContext: Context) : BaseFullScreenPopupView(mContext) {

   // This flag is only stored and read through the two accessors below, and nothing else in this
   // class checks it.
   private var showAd4GuideDismiss: Boolean = true
    var mContext: Context = mContext
    fun setShowAd4GuideDismiss(value: Boolean) {
        showAd4GuideDismiss = value
    }
    fun isShowAd4GuideDismiss(): Boolean {
        return showAd4GuideDismiss
    }
    interface  CloseListener{
        fun close()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.guide_ku_yin
    }

    override fun onCreate() {
        super.onCreate()
        contentView.setOnClickListener {
            dismiss()
        }

        // The launch uses the context stored from the constructor rather than the popup view.
        imgVideo.setOnClickListener {
            WebViewActivity.start(mContext)
            dismiss()
        }
    }

}
