package unnamed

import android.appwidget.AppWidgetManager
import android.content.Context
import com.belbezo.xxbz.R

/**
 * 桌面挂件：用该样式的编辑器把保存的配置画到预览上，再把预览画进挂件；点击打开小组件详情。
 */
open class EditPreviewWidget(widgetId: Int, config: WidgetItem) : BaseWidget(widgetId, config, false) {

    override fun onRefresh(context: Context, appWidgetManager: AppWidgetManager, wdList: WidgetInfo, config: WidgetItem) {
        val provider = SuperWidgetViewFactory.createProvider(config) ?: return
        provider.initView(context, null)
        provider.refreshView(context)
        val layoutId = when {
            config.code.endsWith("_44") -> R.layout.layout_widget_custom_remote_temple_44
            config.code.endsWith("_42") -> R.layout.layout_widget_custom_remote_temple_42
            else -> R.layout.layout_widget_custom_remote_temple_22
        }
        val views = createRemoteViews(context, layoutId)
        views.setImageViewBitmap(R.id.bg, WidgetUtils.createRoundedWidgetBitmap(provider.rootView, config))
        views.setOnClickPendingIntent(R.id.rootView, createDetailIntent(context, widgetId))
        appWidgetManager.updateAppWidget(widgetId, views)
    }
}

class EncodedCodeWidgetAdapter(widgetId: Int, config: WidgetItem) : EditPreviewWidget(widgetId, config)
class XPanelPandaAdapter(widgetId: Int, config: WidgetItem) : EditPreviewWidget(widgetId, config)
class XPanelCoolAdapter(widgetId: Int, config: WidgetItem) : EditPreviewWidget(widgetId, config)
class XPanelFatSharkAdapter(widgetId: Int, config: WidgetItem) : EditPreviewWidget(widgetId, config)
class XPanelSimpleWeatherAdapter(widgetId: Int, config: WidgetItem) : EditPreviewWidget(widgetId, config)
class CalenderStudentAdapter(widgetId: Int, config: WidgetItem) : EditPreviewWidget(widgetId, config)
class QuickStartGridAdapter1(widgetId: Int, config: WidgetItem) : EditPreviewWidget(widgetId, config)
class CreativitySpellAdapter(widgetId: Int, config: WidgetItem) : EditPreviewWidget(widgetId, config)
class CreativityAirConditionerAdapter42(widgetId: Int, config: WidgetItem) : EditPreviewWidget(widgetId, config)
class PictureWallSimpleAdapter(widgetId: Int, config: WidgetItem) : EditPreviewWidget(widgetId, config)
class PictureScrollAdapter(widgetId: Int, config: WidgetItem) : EditPreviewWidget(widgetId, config)
class MemorialCommonAdapter(widgetId: Int, config: WidgetItem) : EditPreviewWidget(widgetId, config)
