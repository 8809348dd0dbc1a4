/*
 * On any broadcast it logs and pins the next queued entry through ShortcutsManager.tryPinNext,
 * showing a toast once the queue is empty; it neither clears the timeout nor posts StatusEvent.
 */
package com.dalritro.pipi.wallpaper.theme.shortcuts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.base.constants.Tag

import unnamed.StringDecoder

/**
 * 收到回调后继续安装下一个快捷方式
 */
class ShortcutsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Tag.log(StringDecoder.decode(""))
        if (ShortcutsManager.tryPinNext().not()) {
            ToastUtils.showShort(StringDecoder.decode(""))
        }
    }
}
