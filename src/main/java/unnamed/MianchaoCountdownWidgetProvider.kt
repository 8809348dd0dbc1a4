/*
 * Draws a widget whose text is the value from MyAppWidgetHelper.getRemainingDaysInYear, rendered
 * into a bitmap from an inflated layout. onRefresh stores the context and draws. A
 * ChangeListMessage on the main thread also redraws it when its change list holds one particular
 * entry. Tapping the widget opens the launcher intent.
 */
package unnamed

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget.MyAppWidgetHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MianchaoCountdownWidgetProvider(id: Int, homeItem: WidgetItem) : BaseWidget(id, homeItem) {

    private var appContext: Context? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChangeMsg(msg: ChangeListMessage) {
        for (change in msg.changes) {
            // Each matching entry triggers a redraw, so a message that lists the change twice
            // redraws twice.
            if (change == StringDecoder.decode("")) {
                updateWidget()
            }
        }
    }

    override fun onRefresh(context: Context, manager: AppWidgetManager, idSet: WidgetInfo, item: WidgetItem) {
        appContext = context
        updateWidget()
    }

    private fun updateWidget() {
        val context = appContext ?: return
        val previewView = LayoutInflater.from(context).inflate(R.layout.view_super_widget_mianchaodahai_46_1, null)
        previewView.findViewById<TextView>(R.id.tvLeftDay).text = StringDecoder.decode("") + MyAppWidgetHelper.getRemainingDaysInYear() + ""
        val remoteViews = createRemoteViews(context, R.layout.layout_super_widget_mianchaodahai_46_1)
        // The bitmap is made at the widget's own size so that it fills ivBg.
        val widgetSize = WidgetUtils.getWidgetSize(context, this.config)
        remoteViews.setImageViewBitmap(R.id.ivBg, WidgetUtils.createViewBitmap(previewView, widgetSize[0], widgetSize[1]))
        remoteViews.setOnClickPendingIntent(R.id.rootView, PendingIntent.getActivity(context, widgetId + 1000, WidgetUtils.myLauncherIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, remoteViews)
    }
}
