/*
 * Renders an iOS-style shortcut widget. updateWidget inflates a layout, lets IosWidgetBinder fill
 * it, renders it to a bitmap for the background, and attaches a launch intent to each shortcut
 * icon and to the root before pushing the RemoteViews. It runs on onRefresh, and again whenever an
 * EventBus change message names one of the watched changes.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.LayoutInflater
import com.belbezo.xxbz.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @des 万能小组件之ios样式
 */
class SuperIosWidget(
    widgetId: Int,
    config: WidgetItem
) : BaseWidget(widgetId, config) {

    /**
     * This stays null until onRefresh, so change messages that arrive earlier leave the widget
     * untouched.
     */
    private var context: Context? = null

    private val iosWidgetRenderer = IosWidgetBinder()

    private fun updateWidget() {
        val mContext = context ?: return
        val layoutInflater = LayoutInflater.from(mContext)
        val layoutView = layoutInflater.inflate(R.layout.view_super_widget_ios_46_1, null)

        iosWidgetRenderer.bind(layoutView)

        val remoteViews = createRemoteViews(
            mContext,
            R.layout.layout_super_widget_ios_46_1
        )
        // The bitmap is taken after bind, so it shows the bound data.
        remoteViews.setImageViewBitmap(R.id.ivBg, WidgetUtils.createWidgetBitmap(layoutView, config))

        // 设置快捷入口的点击意图
        WidgetUtils.setClickIntent(
            remoteViews, mContext, R.id.ivAlbum, widgetId, WidgetUtils.imagePickIntent
        )
        WidgetUtils.setClickIntent(
            remoteViews, mContext, R.id.ivCamera, widgetId, WidgetUtils.getResolvedLaunchIntent()
        )
        WidgetUtils.setClickIntent(
            remoteViews, mContext, R.id.ivSetting, widgetId, WidgetUtils.getNewTaskIntent()
        )
        WidgetUtils.setClickIntent(
            remoteViews, mContext, R.id.ivWechat, widgetId, WidgetUtils.launchIntent
        )
        WidgetUtils.setClickIntent(
            remoteViews, mContext, R.id.ivWechatScan, widgetId, WidgetUtils.componentLaunchIntent
        )
        WidgetUtils.setClickIntent(
            remoteViews, mContext, R.id.ivAlipayScan, widgetId, WidgetUtils.resolvedIntent
        )
        // The root click passes widgetId + 1000 where the icons pass widgetId, so widget 7 gives
        // 1007 and the root gets a different id from its icons.
        WidgetUtils.setClickIntent(
            remoteViews,
            mContext,
            R.id.rootView,
            widgetId + 1000,
            WidgetUtils.myLauncherIntent
        )
        AppWidgetManager.getInstance(mContext).updateAppWidget(widgetId, remoteViews)
    }

    /**
     * 设备变更消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChangeMsg(msg: ChangeListMessage) {

        // Each matching entry triggers its own full re-render, so a message that lists several
        // watched changes redraws the widget several times.
        msg.changes.forEach {
            when (it) {
                StringDecoder.decode("") -> {
                    updateWidget()
                }

                StringDecoder.decode("") -> {
                    updateWidget()
                }

                StringDecoder.decode("") -> {
                    updateWidget()
                }

                StringDecoder.decode("") -> {
                    updateWidget()
                }
            }
        }
    }

    override fun onRefresh(
        mContext: Context,
        manager: AppWidgetManager,
        appWidgetIds: WidgetInfo,
        config: WidgetItem
    ) {
        // The Context is stored before rendering, because updateWidget returns early without one.
        this.context = mContext
        updateWidget()
    }
}
