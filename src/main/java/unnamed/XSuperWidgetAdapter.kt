package unnamed

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget.bean.WidgetInfoBean

/**
 * 超级小组件的桌面挂件：把该样式的详情视图画进挂件；点击打开应用。
 */
open class XSuperWidgetAdapter(widgetId: Int, config: WidgetItem) : BaseWidget(widgetId, config, false) {

    override fun onRefresh(context: Context, appWidgetManager: AppWidgetManager, wdList: WidgetInfo, config: WidgetItem) {
        val view = SuperWidgetViewFactory.create(context, WidgetInfoBean(widgetCode = config.code)) ?: return
        val size = WidgetUtils.getWidgetSize(context, config)
        val views = createRemoteViews(context, R.layout.layout_super_widget_custom_temple)
        views.setImageViewBitmap(R.id.ivBg, WidgetUtils.createViewBitmap(view, size[0], size[1]))
        views.setOnClickPendingIntent(
            R.id.rootView,
            PendingIntent.getActivity(context, widgetId + 1000, WidgetUtils.myLauncherIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )
        appWidgetManager.updateAppWidget(widgetId, views)
    }
}

class XSuperRobotAdapter(widgetId: Int, config: WidgetItem) : XSuperWidgetAdapter(widgetId, config)
class XSuperColorfulAdapter(widgetId: Int, config: WidgetItem) : XSuperWidgetAdapter(widgetId, config)
class XSuperYangyangyangAdapter(widgetId: Int, config: WidgetItem) : XSuperWidgetAdapter(widgetId, config)
class XSuperCaihuiAdapter(widgetId: Int, config: WidgetItem) : XSuperWidgetAdapter(widgetId, config)
class XSuperTaikongrenAdapter(widgetId: Int, config: WidgetItem) : XSuperWidgetAdapter(widgetId, config)
class XSuperQuasiObjectAdapter(widgetId: Int, config: WidgetItem) : XSuperWidgetAdapter(widgetId, config)
class XSuperMarqueeAdapter(widgetId: Int, config: WidgetItem) : XSuperWidgetAdapter(widgetId, config)
class XSuperIOSQuasiObjectAdapter(widgetId: Int, config: WidgetItem) : XSuperWidgetAdapter(widgetId, config)
class XSuperGossipAdapter(widgetId: Int, config: WidgetItem) : XSuperWidgetAdapter(widgetId, config)
class XSuperSimpleMoonNightAdapter(widgetId: Int, config: WidgetItem) : XSuperWidgetAdapter(widgetId, config)
