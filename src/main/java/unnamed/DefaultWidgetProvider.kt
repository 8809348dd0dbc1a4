package unnamed

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget_new.act.AppWidgetSelectAct

/**
 * 还没有配置的挂件：画挂件自己的初始界面，点击去选择要放的小组件。
 */
class DefaultWidgetProvider(widgetId: Int, config: WidgetItem) : BaseWidget(widgetId, config, false) {

    override fun onRefresh(context: Context, appWidgetManager: AppWidgetManager, wdList: WidgetInfo, config: WidgetItem) {
        val layoutId = appWidgetManager.getAppWidgetInfo(widgetId)?.initialLayout ?: return
        val views = createRemoteViews(context, layoutId)
        views.setOnClickPendingIntent(
            R.id.rootView,
            PendingIntent.getActivity(
                context,
                widgetId + 1000,
                AppWidgetSelectAct.newIntent(context, widgetId, config.category),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        appWidgetManager.updateAppWidget(widgetId, views)
    }
}

/** The widget factory's fallback: a [DefaultWidgetProvider]. */
fun defaultAdapter(widgetId: Int, config: WidgetItem): BaseWidget = DefaultWidgetProvider(widgetId, config)
