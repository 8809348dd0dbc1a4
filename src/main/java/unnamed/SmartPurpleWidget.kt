/*
 * Renders a weather-aware launcher widget by inflating an off-screen view, binding cached weather
 * to it, drawing it into a bitmap, and placing that bitmap with a set of click targets into
 * RemoteViews. onRefresh stores the context, draws at once, then submits a weather query whose
 * callback redraws when the result for this widget id arrives. An EventBus handler also redraws
 * when a change message carries every expected key.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.LayoutInflater
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget_new.utils.AppEnum
import com.dalritro.pipi.wallpaper.widget_new.utils.weather.WeatherFetcher
import com.dalritro.pipi.wallpaper.widget_new.utils.weather.WeatherQueryManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SmartPurpleWidget(widgetId: Int, config: WidgetItem) : BaseWidget(widgetId, config) {
    private val widgetRenderer = WidgetViewRenderer()
    /**
     * Null until onRefresh runs; updateWidget returns without drawing while it is null, so
     * onRefresh must set it first.
     */
    private var context: Context? = null
    private val weatherCallback = object : WeatherQueryManager.Callback {
        override fun onResult(id: Int, locationWeather: WeatherFetcher.LocationWeather) {
            // The query manager is a shared instance, so results for other widget ids are ignored
            // here.
            if (widgetId != id) return
            updateWidget()
        }
    }

    override fun onRefresh(context: Context, manager: AppWidgetManager, info: WidgetInfo, config: WidgetItem) {
        this.context = context
        // Drawing before the query shows whatever weather is already cached, and the callback
        // repaints once fresh data arrives.
        updateWidget()
        WeatherQueryManager.instance.submitQuery(
            /* id = */ widgetId,
            null,
            3,
            /* callback = */ weatherCallback
        )
    }

    private fun updateWidget() {
        val context = context?: return
        // Inflated without a parent because it is never attached to a window; it only serves as
        // the source for the bitmap below.
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_super_widget_smart_purple_46_1, null)
        widgetRenderer.initView(rootView)
        val weatherData = WeatherQueryManager.instance.getWeatherData(widgetId)
        // With no cached data yet, the layout is still drawn, just without weather.
        if (weatherData != null) {
            widgetRenderer.bindWeather(rootView, weatherData)
        }
        val targetRootView = createRemoteViews(
            context,
            /* layoutId = */ R.layout.layout_super_widget_smart_purple_46_1
        )
        // Must come after bindWeather, since the bitmap captures the view as it is bound at this
        // moment.
        targetRootView.setImageViewBitmap(R.id.ivBg, WidgetUtils.createWidgetBitmap(rootView, config))
        //淘宝
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivTaobao, widgetId,
            WidgetUtils.buildIntentForPackage(AppEnum.TAO_BAO.appPackage)
        )
        //网易云
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivWangyiyun, widgetId,
            WidgetUtils.buildIntentForPackage(AppEnum.WANG_YI_YUN_YIN_YUE.appPackage)
        )
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivTel, widgetId,
            WidgetUtils.viewUriIntent
        )
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivWeibo, widgetId,
            WidgetUtils.buildIntentForPackage(AppEnum.WEI_BO.appPackage)
        )
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivXiaohongshu, widgetId,
            WidgetUtils.buildIntentForPackage(AppEnum.XIAO_HONG_SHU.appPackage)
        )
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivSms, widgetId,
            WidgetUtils.dataUriIntent
        )
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivWechat, widgetId,
            WidgetUtils.launchIntent
        )
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivAlipay, widgetId,
            WidgetUtils.resolvedIntent
        )
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivAlbum, widgetId,
            WidgetUtils.imagePickIntent
        )
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivDouyin, widgetId,
            WidgetUtils.buildIntentForPackage(AppEnum.DOU_YIN.appPackage)
        )
        // Offsets the id by 1_000, so the whole-widget click gets an id distinct from the one that
        // all the icon targets share.
        WidgetUtils.setClickIntent(targetRootView, context, R.id.rootView, widgetId + 1_000,
            WidgetUtils.myLauncherIntent
        )
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, targetRootView)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChangeMsg(message: ChangeListMessage) {
        // Redraws only when the change list contains all seven keys; a message missing any one of
        // them is ignored.
        if (!message.changes.containsAll(listOf(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )))
            return
        updateWidget()
    }
}
