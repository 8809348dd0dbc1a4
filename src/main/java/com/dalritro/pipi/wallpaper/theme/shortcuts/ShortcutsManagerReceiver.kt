/*
 * Handles the pin-callback broadcast by cancelling the pending timeout and pinning the next queued
 * entry through ShortcutsManager.tryPinNext; once nothing is left it shows a toast and posts
 * StatusEvent.
 */
package com.dalritro.pipi.wallpaper.theme.shortcuts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.ToastUtils

import org.greenrobot.eventbus.EventBus

import unnamed.StatusEvent
import unnamed.StringDecoder

/**
 * 快捷方式添加完成的回调，收到后继续安装下一个
 */
class ShortcutsManagerReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        ShortcutsManager.handler.removeCallbacksAndMessages(null)
        // tryPinNext alone posts no new timeout, so later requests have no timeout toast.
        if (ShortcutsManager.tryPinNext().not()) {
            ToastUtils.showShort(StringDecoder.decode(""))
            EventBus.getDefault().post(StatusEvent())
        }
    }
}
