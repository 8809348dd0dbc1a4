/*
 * Renders a home-screen widget showing the days left in the year. onRefresh stores the Context,
 * then updateWidgetView inflates a layout, sets the count, draws it to a bitmap sized for the
 * widget, puts that bitmap into RemoteViews, attaches a launcher click intent and pushes the
 * result through AppWidgetManager. The main-thread EventBus subscriber redraws when a change list
 * holds a matching entry, but that only has an effect once onRefresh has set the Context.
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

/**
 * 剩余天数小部件
 */
class LeftDayWidgetProvider(widgetId: Int, config: WidgetItem) : BaseWidget(widgetId, config) {
    private var context: Context? = null

    private fun updateWidgetView() {
        // Returns silently until onRefresh has supplied a Context, so events arriving earlier draw
        // nothing.
        val context = this.context ?: return
        val widgetView = LayoutInflater.from(context).inflate(R.layout.view_super_widget_weiniwu_46_1, null)
        widgetView.findViewById<TextView>(R.id.tvLeftDay).text = MyAppWidgetHelper.getRemainingDaysInYear().toString()

        val remoteViews = createRemoteViews(
            context,
            R.layout.layout_super_widget_weiniwu_46_1
        )
        val widgetSize = WidgetUtils.getWidgetSize(context, config)

        remoteViews.setImageViewBitmap(
            R.id.ivBg,
            WidgetUtils.createViewBitmap(
                widgetView,
                widgetSize[0],
                widgetSize[1]
            )
        )

        val intent = WidgetUtils.myLauncherIntent
        // The request code is widgetId + 1000 (widget 7 uses 1007), so each widget id gets its own
        // PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of an existing match.
        val pendingIntent = PendingIntent.getActivity(
            context,
            this.widgetId + 1000,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        remoteViews.setOnClickPendingIntent(R.id.rootView, pendingIntent)
        AppWidgetManager.getInstance(context).updateAppWidget(this.widgetId, remoteViews)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChangeMsg(message: ChangeListMessage) {
        for (change in message.changes) {
            when (change) {
                StringDecoder.decode("") -> {
                    updateWidgetView()
                }
                else -> {
                }
            }
        }
    }

    override fun onRefresh(context: Context, appWidgetManager: AppWidgetManager, idSet: WidgetInfo, item: WidgetItem) {
        this.context = context

        updateWidgetView()
    }
}
