/*
 * Asks for a floating-window permission in a centered popup with a close button and an open
 * button. sceneType gates event logging: only when it is 0 do showing, opening and closing log
 * events, so the default -1 logs none. Open dismisses, plays the FLOAT voice hint, then calls
 * callback.onConfirm(). Close only dismisses and calls no callback.
 */
package com.dalritro.pipi.wallpaper.detail.elment

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseCenterPopupView
import com.dalritro.pipi.wallpaper.base.VoiceHintHelper
import unnamed.EventTracker
import unnamed.StringDecoder

class RequestFloatPermissionDialog(
    var mContext: Context,
    var callback: Callback2? = null,
    var sceneType: Int = -1
) : BaseCenterPopupView(mContext) {
    override fun getImplLayoutId() = R.layout.layout_request_float_permission_dialog

    override fun onCreate() {
        super.onCreate()
        contentView.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            onCloseClicked()
        }
        contentView.findViewById<TextView>(R.id.tvOpen).setOnClickListener {
            onOpenClicked()
        }
    }

    /**
     * Logs on show rather than in onCreate, so the event is tied to the popup actually appearing,
     * again only for sceneType 0.
     */
    override fun onShow() {
        super.onShow()
        if (sceneType == 0) {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    actionType = StringDecoder.decode("")
                )
            )
        }
    }

    private fun onOpenClicked() {
        if (sceneType == 0) {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
        }
        // dismiss() is requested before the voice hint plays and before onConfirm runs, so the
        // caller's confirm handling starts after the popup has begun closing; a null callback just
        // skips the confirm step.
        dismiss()
        VoiceHintHelper.playVoiceHint(context, VoiceHintHelper.SceneType.FLOAT)
        callback?.onConfirm()
    }

    private fun onCloseClicked() {
        if (sceneType == 0) {
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
        }
        dismiss()
    }


    interface Callback2 {
        fun onConfirm()
    }
}
