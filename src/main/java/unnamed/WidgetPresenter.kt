/*
 * Draws a home-screen widget by inflating a layout, filling in the days left in the year,
 * rendering it to a bitmap and pushing it through RemoteViews. onRefresh stores the context, and
 * refreshWidget reuses it when a main-thread EventBus message reports a matching change, so events
 * redraw nothing before the first onRefresh.
 */
package unnamed

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.LayoutInflater
import android.widget.RemoteViews
import android.widget.TextView
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget.MyAppWidgetHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Widget that shows a day count, drawn as a bitmap background.
 */
class WidgetPresenter(widgetId: Int, config: WidgetItem) : BaseWidget(widgetId, config) {

    /**
     * Set by onRefresh and null until then, which makes refreshWidget return without drawing.
     */
    private var mContext: Context? = null

    override fun onRefresh(context: Context, appWidgetManager: AppWidgetManager, appWidgetIdSet: WidgetInfo, info: WidgetItem) {
        mContext = context
        refreshWidget()
    }

    private fun refreshWidget() {
        val context = mContext ?: return
        // Inflated with no parent, because the view is only drawn into a bitmap and never
        // attached.
        val view = LayoutInflater.from(context).inflate(R.layout.view_super_widget_cartoonbear_46_1, null)
        val tvLeftDay = view.findViewById<TextView>(R.id.tvLeftDay)
        tvLeftDay.text = MyAppWidgetHelper.getRemainingDaysInYear().toString()
        val remoteViews: RemoteViews = createRemoteViews(context, R.layout.layout_super_widget_custom_temple)

        // The inflated layout is rendered into a bitmap sized to the widget
        val widgetSize = WidgetUtils.getWidgetSize(context, config)
        val widthPx = widgetSize[0]
        val heightPx = widgetSize[1]
        val bg = WidgetUtils.createViewBitmap(view, widthPx, heightPx)
        remoteViews.setImageViewBitmap(R.id.ivBg, bg)

        val intent = WidgetUtils.myLauncherIntent
        // Adding 1000 to the widget id gives each widget its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one.
        val pendingIntent = PendingIntent.getActivity(context, widgetId + 1000,
                intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.rootView, pendingIntent)

        val appWidgetManager = AppWidgetManager.getInstance(context)
        appWidgetManager.updateAppWidget(widgetId, remoteViews)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChangeMsg(changeListMessage: ChangeListMessage) {
        for (change in changeListMessage.changes) {
            // There is no break, so a message with two matching entries redraws the widget twice.
            if (change == StringDecoder.decode("") ||
                    change == StringDecoder.decode(""))
                refreshWidget()
        }
    }
}
