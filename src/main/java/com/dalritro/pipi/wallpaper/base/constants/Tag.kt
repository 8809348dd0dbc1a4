/*
 * Sends debug-only messages to Logcat at info level and, when asked, as a short toast, all through
 * logMessage; the other functions only choose which stored tag to pass. Nothing is logged or shown
 * unless AppConfig2.isDebug() returns true.
 */
package com.dalritro.pipi.wallpaper.base.constants

import android.util.Log
import com.blankj.utilcode.util.ToastUtils
import unnamed.AppConfig2
import unnamed.StringDecoder

object Tag {
    private val defaultTag = StringDecoder.decode("")
    private val messageTag = StringDecoder.decode("")
    private val infoTag = StringDecoder.decode("")
    private val otherTag = StringDecoder.decode("")

    fun logInfo(value: String, display: Boolean = false) {
        logMessage(value, infoTag, display)
    }

    fun logMessage(value: String, tag: String = defaultTag, display: Boolean = false) {
        if (AppConfig2.isDebug()) {
            Log.i(tag, value)
            if (display) {
                ToastUtils.showShort(value)
            }
        }
    }

    fun log(value: String, tag: String = messageTag, display: Boolean = false) {
        logMessage(value, tag, display)
    }

    fun logTag(value: String, tag: String = otherTag, display: Boolean = false) {
        logMessage(value, tag, display)
    }
}
