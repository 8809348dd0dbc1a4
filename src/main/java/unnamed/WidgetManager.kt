package unnamed

import android.content.Context
import android.content.Intent
import com.dalritro.pipi.wallpaper.base.expand.executeOnMain
import com.dalritro.pipi.wallpaper.widget.MyAppWidgetHelper
import com.dalritro.pipi.wallpaper.widget.Widget4DynamicWallpaperManager
import com.dalritro.pipi.wallpaper.widget.WidgetService
import com.dalritro.pipi.wallpaper.widget.bean.WidgetBean
import com.dalritro.pipi.wallpaper.widget.rv.BaseRemoteViews
import java.util.Collections

/**
 * 旧版桌面小组件（BaseAppWidget 系列，RemoteViews 由 WidgetRemoteViewsFactory 按样式 code 创建）：
 * 记住桌面上每个挂件的 RemoteViews，负责更新、更换样式、删除、添加到桌面，
 * 以及 WidgetService 每秒一次的定时刷新。
 */
object WidgetManager {

    private val remoteViewsMap = Collections.synchronizedMap(HashMap<Int, BaseRemoteViews>())

    /** 第一个挂件添加到桌面：启动每秒刷新挂件的 WidgetService。 */
    fun onWidgetEnabled(context: Context) {
        try {
            context.startService(Intent(context, WidgetService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 按挂件的样式创建 RemoteViews 并刷新到桌面。 */
    fun updateWidget(context: Context, bean: WidgetBean) {
        val views = WidgetRemoteViewsFactory.create(context, bean)
        views.resetAndRefresh()
        remoteViewsMap[bean.appWidgetId] = views
    }

    /** 桌面上的挂件 [appWidgetId] 换成列表中选中的样式。 */
    fun updateWidget(context: Context, appWidgetId: Int, bean: WidgetBean) {
        bean.appWidgetId = appWidgetId
        updateWidget(context, bean)
    }

    fun onWidgetDeleted(context: Context, appWidgetId: Int) {
        remoteViewsMap.remove(appWidgetId)
    }

    /** 重新刷新所有挂件。 */
    fun requestUpdate(context: Context) {
        val views = synchronized(remoteViewsMap) { remoteViewsMap.values.toList() }
        executeOnMain { views.forEach { it.resetAndRefresh() } }
    }

    /** 把列表中选中的样式添加到桌面，结果码交给 [callback]。 */
    fun requestPinWidget(context: Context, bean: WidgetBean, callback: Callback2<Int>?) {
        Widget4DynamicWallpaperManager.saveWidgetBean(bean)
        Widget4DynamicWallpaperManager.addWidgetByApp(context) { callback?.call(it) }
    }

    /**
     * WidgetService 每秒调用一次，[tick] 为已过的秒数：刷新固定小组件的时间，
     * 并刷新到了刷新间隔的挂件（子类的 getWidgetHeight 给出以秒计的刷新间隔，0 为不定时刷新）。
     */
    fun refreshWidgets(tick: Int) {
        MyAppWidgetHelper.updateAppWidgetByTimer()
        val due = synchronized(remoteViewsMap) {
            remoteViewsMap.values.filter { it.getWidgetHeight() > 0 && tick % it.getWidgetHeight() == 0 }
        }
        if (due.isNotEmpty()) {
            executeOnMain { due.forEach { it.resetAndRefresh() } }
        }
    }
}
