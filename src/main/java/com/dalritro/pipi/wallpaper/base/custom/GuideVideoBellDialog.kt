/*
 * Full-screen guide popup where tapping the image sends a tracking event, opens
 * HotSubjectWallpaperListAct and closes without notifying the caller, while any other dismissal
 * sends a different event and calls the optional CloseCallback. The image click listener and
 * onDismiss share one piece of state, the showAd4GuideDismiss flag, which the listener must clear
 * before calling dismiss(). onShow sends its own event each time the popup appears.
 */
package com.dalritro.pipi.wallpaper.base.custom

import android.content.Context
import android.content.Intent
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseFullScreenPopupView
import com.dalritro.pipi.wallpaper.home.act.HotSubjectWallpaperListAct
import kotlinx.android.synthetic.main.guide_look_video_bell.view.*
import unnamed.EventTracker
import unnamed.StringDecoder

/**
 * 引导弹框
 */
class GuideVideoBellDialog(context: Context, callback: CloseCallback? = null) :
    BaseFullScreenPopupView(context) {
    var mContext: Context = context
    var callback: CloseCallback? = callback
    /**
     * Starts true so that ordinary closes reach the callback; nothing in this class sets it back
     * to true, so once the image is tapped, later dismissals of the same instance stay silent.
     */
    var showAd4GuideDismiss = true //是否在弹框消失的时候展示广告

    override fun onCreate() {
        super.onCreate()
        // Closing through this view leaves the flag true, so onDismiss sends its event and calls
        // the callback.
        closeView.setOnClickListener {
            dismiss()
        }

        imgVideoBell.setOnClickListener {
            EventTracker.trackEvent(
                StringDecoder.decode(""),
                EventTracker.buildEventParams(
                    目标控件参数 = StringDecoder.decode(""),
                    目标控件动作类型 = StringDecoder.decode(""),
                    目标控件所属组件 = StringDecoder.decode(""),
                    目标控件文案 = StringDecoder.decode("")
                )
            )
            mContext.startActivity(Intent(mContext, HotSubjectWallpaperListAct::class.java))
            // Cleared before dismiss() because onDismiss reads it synchronously; reversing the two
            // lines would fire the close event and callback even though the user went on to the
            // list screen.
            showAd4GuideDismiss = false
            dismiss()
        }
    }

    override fun onShow() {
        super.onShow()
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildEventParams(
                目标控件参数 = StringDecoder.decode(""),
                目标控件动作类型 = StringDecoder.decode(""),
                目标控件文案 = StringDecoder.decode("")
            )
        )
    }

    /**
     * 关闭回调
     */
    override fun onDismiss() {
        super.onDismiss()
        // True after the close button or any dismissal other than the image tap; with a null
        // callback only the event is sent.
        if (showAd4GuideDismiss) { //只有这个弹框消失的时候，才可以展示广告
            EventTracker.trackEvent(
                StringDecoder.decode(""),
                EventTracker.buildEventParams(
                    目标控件参数 = StringDecoder.decode(""),
                    目标控件动作类型 = StringDecoder.decode(""),
                    目标控件文案 = StringDecoder.decode(""),
                    目标控件所属组件 = StringDecoder.decode("")
                )
            )
            callback?.close()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.guide_look_video_bell
    }


    /**
     * The caller implements this to learn that the guide was closed without the image being
     * tapped.
     */
    interface CloseCallback {
        fun close()
    }
}
