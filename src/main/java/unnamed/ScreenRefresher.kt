package unnamed

import android.content.Context
import cn.jpush.android.api.CustomMessage
import com.dalritro.pipi.wallpaper.push.PushNotificationCustomManager
import org.greenrobot.eventbus.EventBus

/**
 * Push custom messages and the home screen: a message labelled [CONTENT_TYPE_WIDGET] updates the push widget,
 * any other is shown as the app's notification; [refresh] brings the open main screen back to its first tab.
 */
object ScreenRefresher {
    const val CONTENT_TYPE_WIDGET = "widget"

    fun handleMessage(context: Context, customMessage: CustomMessage) {
        val data = customMessage.message ?: return
        if (customMessage.contentType == CONTENT_TYPE_WIDGET) {
            WidgetIntentHelper.startWidgetFromJson(context, data)
        } else {
            PushNotificationCustomManager.onMessage(context, data)
        }
    }

    fun refresh() {
        EventBus.getDefault().post(TabSwitchEvent(0))
    }
}
