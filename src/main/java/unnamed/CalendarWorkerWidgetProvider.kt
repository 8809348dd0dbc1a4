/*
 * Renders a worker calendar widget in one of two sizes. It inflates an ordinary view, draws it
 * into a bitmap and pushes that bitmap through RemoteViews to the home screen. The widget code
 * picks the path: Calendar_Worker_42 builds the week layout, and any other code builds the today
 * layout. Both paths read text colors from the stored item's parsed config, falling back to
 * defaults. Each keeps the inflated view so that a later EventBus message can rebuild the widget
 * with that view's context.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.WorkerCalendarConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.CalendarWorkerViewLogic
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CalendarWorkerWidgetProvider(widgetId: Int, widgetItem: WidgetItem) : BaseWidget(widgetId, widgetItem) {
    /**
     * Holds the last inflated view. Only an update sets it, and the event handler uses it only as
     * a source of a Context.
     */
    private var view: View? = null
    private val calendarWorkerViewLogic = CalendarWorkerViewLogic()

    /**
     * Runs on the main thread. A message whose change list lacks the decoded key is ignored, and
     * so is any message that arrives before the first update has stored a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChangeMsg(event: ChangeListMessage) {
        if (event.changes.contains(StringDecoder.decode(""))) {
            val context = view?.context ?: return
            val manager = AppWidgetManager.getInstance(context)
            // Branches on the stored config here, whereas onRefresh branches on the item it is
            // passed.
            if (config.code == WidgetType.Calendar_Worker_42.code) {
                updateLargeWidget(context, manager, config)
            } else {
                updateSmallWidget(context, manager, config)
            }
        }
    }

    /**
     * 刷新桌面
     *
     * @param context      context
     * @param manager      manager
     * @param idSet        idSet
     * @param config       config
     */
    override fun onRefresh(
        context: Context,
        manager: AppWidgetManager,
        idSet: WidgetInfo,
        config: WidgetItem
    ) {
        if (config.code == WidgetType.Calendar_Worker_42.code) {
            updateLargeWidget(context, manager, config)
        } else {
            updateSmallWidget(context, manager, config)
        }
    }

    private fun updateLargeWidget(
        context: Context,
        manager: AppWidgetManager,
        config: WidgetItem
    ) {
        // Inflated without a parent because it is never attached; it exists only to be drawn into
        // the bitmap below.
        val view = LayoutInflater.from(context).inflate(R.layout.view_widget_worker_calendar_42, null)
        calendarWorkerViewLogic.clearTextViews(view)
        // Parses the stored item rather than the config parameter, and a null result falls back to
        // the default config. The parameter is used only for sizing.
        val calendarConfig = this.config.parseConfig(WorkerCalendarConfig::class.java) ?: WorkerCalendarConfig.createDefault()

        calendarWorkerViewLogic.updateWeekLayout(context, view)
        calendarWorkerViewLogic.updateTextColor(view, this.config, calendarConfig.textColor, WorkerCalendarConfig.createDefault().textColor)
        this.view = view

        val remoteViews = createRemoteViews(context, R.layout.layout_widget_worker_calendar_42)

        // The first two entries of the size array serve as the bitmap's width and height.
        val widgetSize = WidgetUtils.getWidgetSize(context, config)
        val bitmap = WidgetUtils.createViewBitmap(view, widgetSize[0], widgetSize[1])
        remoteViews.setImageViewBitmap(R.id.ivBg, bitmap)
        remoteViews.setOnClickPendingIntent(R.id.rootView, createDetailIntent(context, widgetId))
        manager.updateAppWidget(this.widgetId, remoteViews)
    }

    /**
     * Returns black when the color bean is disabled, otherwise the bean's own color.
     */
    private fun resolveColor(colorBean: ColorBean): Int {
        return if (colorBean.disable) {
            Color.BLACK
        } else {
            colorBean.color
        }
    }

    private fun updateSmallWidget(
        context: Context,
        manager: AppWidgetManager,
        config: WidgetItem
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_widget_worker_calendar_22, null)
        calendarWorkerViewLogic.clearTextViews(view)
        val calendarConfig = this.config.parseConfig(WorkerCalendarConfig::class.java) ?: WorkerCalendarConfig.createDefault()
        calendarWorkerViewLogic.updateTodayLayout(context, view)
        calendarWorkerViewLogic.updateTextColor(view, this.config, calendarConfig.textColor, WorkerCalendarConfig.createDefault().textColor)
        this.view = view

        val remoteViews = createRemoteViews(context, R.layout.layout_widget_worker_calendar_22)

        val widgetSize = WidgetUtils.getWidgetSize(context, config)
        val bitmap = WidgetUtils.createViewBitmap(view, widgetSize[0], widgetSize[1])

        // Only the small layout colors its two text clocks directly on the RemoteViews, using the
        // same resolved color.
        val textColor = resolveColor(calendarConfig.textColor)
        remoteViews.setTextColor(R.id.textClock1, textColor)
        remoteViews.setTextColor(R.id.textClock2, textColor)

        remoteViews.setImageViewBitmap(R.id.ivBg, bitmap)
        remoteViews.setOnClickPendingIntent(R.id.rootView, createDetailIntent(context, widgetId))
        manager.updateAppWidget(this.widgetId, remoteViews)
    }
}
