/*
 * Receives JPush SDK callbacks. It sends the registration id to PushRegistrar and passes custom
 * messages to ScreenRefresher.handleMessage. Notification arrival, opening, multi-action clicks
 * and command results are only logged.
 */
package com.dalritro.pipi.wallpaper.push

import android.content.Context
import android.content.Intent

import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.dalritro.pipi.wallpaper.base.constants.Tag

import org.json.JSONException

import unnamed.PushRegistrar
import unnamed.ScreenRefresher
import unnamed.StringDecoder

/**
 * description: 极光推送接收器
 */
class WallpaperJPushReceiver: JPushMessageReceiver() {
    override fun onRegister(context: Context?, registrationId: String?) {

        Tag.log(StringDecoder.decode("") + registrationId)

        // The non-null assertion throws NullPointerException if the SDK reports a null
        // registration id.
        PushRegistrar.register(registrationId!!)
    }

    @Throws(JSONException::class)
    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        // A null context or message is dropped before logging, so handleMessage always gets
        // non-null arguments.
        if (context == null) {
            return
        }
        if (customMessage == null) {
            return
        }
        Tag.logMessage(StringDecoder.decode("") + customMessage)
        ScreenRefresher.handleMessage(context,customMessage)
    }

    override fun onNotifyMessageArrived(context: Context?, notificationMessage: NotificationMessage?) {
        Tag.log(StringDecoder.decode(""))
    }

    override fun onNotifyMessageOpened(context: Context?, notificationMessage: NotificationMessage?) {
        Tag.log(StringDecoder.decode(""))
    }

    override fun onMultiActionClicked(context: Context?, intent: Intent?) {
        Tag.log(StringDecoder.decode(""))
    }

    override fun onCommandResult(context: Context?, cmdMessage: CmdMessage?) {
        // The safe call logs "null" when no command message is supplied.
        Tag.log(StringDecoder.decode("") + cmdMessage?.cmd)
    }
}
