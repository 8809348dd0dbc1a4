/*
 * Handles a broadcast that carries an int request code under requestCodeExtra and logs that code.
 * When the code equals the code of PUSH, QUICK_ENTRY, WEEK or ICON, it reports a tracking event
 * labelled with that entry's description. Any other code is only logged.
 */
package com.dalritro.pipi.wallpaper.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.dalritro.pipi.wallpaper.base.constants.Tag

import unnamed.EventTracker
import unnamed.StringDecoder

/** 从桌面添加各种组件的点击后效果 */
class AddWidgetReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Exposed as a static field so Java code can read the key directly.
         */
        @JvmField
        val requestCodeExtra = StringDecoder.decode("")

    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent gives a null code, and a missing extra gives 0. Neither reports anything
        // unless some AddWidgetRequestCode has code 0.
        val requestCode = intent?.getIntExtra(requestCodeExtra, 0)
        Tag.logTag(StringDecoder.decode("") + requestCode)
        if (requestCode == AddWidgetRequestCode.PUSH.code) {
            sendRequest(AddWidgetRequestCode.PUSH)
        } else if (requestCode == AddWidgetRequestCode.QUICK_ENTRY.code) {
            sendRequest(AddWidgetRequestCode.QUICK_ENTRY)
        } else if (requestCode == AddWidgetRequestCode.WEEK.code) {
            sendRequest(AddWidgetRequestCode.WEEK)
        } else if (requestCode == AddWidgetRequestCode.ICON.code) {
            sendRequest(AddWidgetRequestCode.ICON)
        }
    }

    /** 上报添加组件的埋点 */
    private fun sendRequest(requestCode: AddWidgetRequestCode) {
        // Every event is built from the same fixed values; only requestCode.des varies.
        EventTracker.report(StringDecoder.decode(""), EventTracker.copy(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            requestCode.des))
    }
}
