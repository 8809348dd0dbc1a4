/*
 * Draws a dinosaur-themed X panel home screen widget by rendering an off-screen view to a bitmap
 * and pushing that bitmap through RemoteViews. onRefresh stores the Context and calls
 * updateWidget, and later EventBus messages call updateWidget again with that stored Context. Each
 * update picks layouts from config.code, applies the parsed XPanelConfig colors and alpha through
 * one shared XPanelDinosaurLogic, then sets click intents and hands the result to
 * AppWidgetManager.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.LayoutInflater
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.XPanelConfig
import com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic.XPanelDinosaurLogic
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DinosaurWidgetProvider(widgetId: Int, config: WidgetItem) : BaseWidget(widgetId, config) {
    
    /**
     * Null until the first onRefresh, so a status message that arrives earlier makes updateWidget
     * return without drawing anything.
     */
    private var curContext: Context? = null
    /**
     * A single instance reused across every update of this widget.
     */
    private val dinosaurLogic = XPanelDinosaurLogic()
    
    /** 更新小组件 */
    private fun updateWidget() {
        val context = curContext ?: return

        // 根据code确定布局
        val itemLayout: Int = when(config.code) {
            // Any code other than the 42 and 44 variants falls through to the 22 layout, both here
            // and in the RemoteViews choice below.
            WidgetType.XPanel_Dinosaur_42.code -> R.layout.view_widget_xpanel_dinosaur_42_1
            WidgetType.XPanel_Dinosaur_44.code -> R.layout.view_widget_xpanel_dinosaur_44_1
            else -> R.layout.view_widget_xpanel_dinosaur_22_1
        }
        
        // 创建ItemView用于生成背景Bitmap
        val itemView = LayoutInflater.from(context).inflate(itemLayout, null)
        
        // 获取并应用用户配置
        val xpanelConfig = config.parseConfig(XPanelConfig::class.java)
            ?: XPanelConfig.createForType(config.code)
        
        // 收集TextView
        dinosaurLogic.collectTextViews(itemView)
        
        // updateTextColor below receives no view, only the color and config, and runs after
        // collectTextViews on the same dinosaurLogic; the background calls work on itemView
        // directly.
        dinosaurLogic.updateWidget(itemView, config)
        
        // 更新文字颜色
        dinosaurLogic.updateTextColor(xpanelConfig.textColor, config)
        
        // 更新背景色
        dinosaurLogic.updateBackgroundColor(itemView, xpanelConfig.backgroundColor, config)
        
        // 应用配置
        dinosaurLogic.applyBackgroundColor(itemView, xpanelConfig.alpha)
        
        // 创建RemoteViews
        val remoteViewsLayout = when(config.code) {
            WidgetType.XPanel_Dinosaur_42.code -> R.layout.layout_widget_xpanel_dinosaur_42_1
            WidgetType.XPanel_Dinosaur_44.code -> R.layout.layout_widget_xpanel_dinosaur_44_1
            else -> R.layout.layout_widget_custom_remote_temple_22
        }
        // The inflated itemView is never attached to the widget; only its rendered bitmap reaches
        // RemoteViews, set into R.id.bg.
        val remoteViews = createRemoteViews(context, remoteViewsLayout)
        
        // 生成背景Bitmap
        remoteViews.setImageViewBitmap(R.id.bg, WidgetUtils.createWidgetBitmap(itemView, config))
        
        // 设置点击事件（22尺寸不设置Cellular和Wifi按钮）
        if (config.code != WidgetType.XPanel_Dinosaur_22.code) {
            // 设置Cellular按钮（ivCellular）的点击
            WidgetUtils.setClickIntent(remoteViews, context, R.id.ivCellular, widgetId, WidgetUtils.createLaunchIntent())
            
            // 设置wifi按钮（ivWifi）的点击
            WidgetUtils.setClickIntent(remoteViews, context, R.id.ivWifi, widgetId, WidgetUtils.createNewTaskIntent())
        }
        
        // 设置整个widget的点击
        remoteViews.setOnClickPendingIntent(R.id.rootView, createDetailIntent(context, widgetId))
        
        // 更新小组件
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Replaces the widget's previous RemoteViews for widgetId as a whole.
        appWidgetManager.updateAppWidget(widgetId, remoteViews)
    }

    // 设备状态变化时刷新小组件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChangeMsg(to: ChangeListMessage) {
        // The message content is unused; any device status change triggers a full redraw on the
        // main thread.
        updateWidget()
    }

    override fun onRefresh(
        context: Context,
        appWidgetManager: AppWidgetManager,
        widgetIdSet: WidgetInfo,
        widgetItem: WidgetItem
    ) {
        // Has to be stored before updateWidget runs, because updateWidget reads the Context from
        // this field rather than taking it as a parameter.
        this.curContext = context
        updateWidget()
    }
}
