/*
 * Handles broadcasts whose action equals ACTION_PIN_APP_WIDGET and that carry both a widget id and
 * a target id. For such an intent it saves the pair through NewAppWidgetManager, shows a short
 * toast and posts a PinResultEvent on the default EventBus for any subscriber. Other intents are
 * ignored.
 */
package com.dalritro.pipi.wallpaper.widget_new.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import org.greenrobot.eventbus.EventBus
import unnamed.PinResultEvent
import unnamed.LogUtil as AppLogger
import unnamed.StringDecoder

/**
 * 接收显示指定小部件时的方法
 */
class PinAppWidgetReceiver : BroadcastReceiver() {
    companion object {
        @JvmField
        val ACTION_PIN_APP_WIDGET = StringDecoder.decode("")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        intent ?: return
        val action = intent.action ?: return
        if (action != ACTION_PIN_APP_WIDGET) return

        // Both extras default to -1, and -1 from either one drops the intent, so a record is never
        // saved with a missing id.
        val _widgetId = intent.getIntExtra(StringDecoder.decode(""), -1)
        val _targetId = intent.getIntExtra(StringDecoder.decode(""), -1)

        if (_widgetId == -1 || _targetId == -1) return
        AppLogger.logDebug(StringDecoder.decode(""), StringDecoder.decode(""))
        AppLogger.logDebug(StringDecoder.decode(""), StringDecoder.decode("")+_widgetId + StringDecoder.decode("")+_targetId)
        NewAppWidgetManager.saveWidgetRecord(_widgetId, _targetId)
        ToastUtils.showShort(StringDecoder.decode(""))
        // The event takes the target id first and the widget id second, the reverse of the order
        // used in saveWidgetRecord.
        EventBus.getDefault().post(PinResultEvent(_targetId,_widgetId))
    }


}
