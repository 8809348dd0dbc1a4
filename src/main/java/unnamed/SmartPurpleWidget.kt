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

class SmartPurpleWidget(widgetId: Int, config: WidgetItem) : WidgetProvider(widgetId, config) {
    private val widgetRenderer = WidgetViewRenderer()
    private var context: Context? = null
    private val weatherCallback = object : WeatherQueryManager.Callback2() {
        override fun onResult(id: Int, locationWeather: WeatherFetcher.LocationWeather) {
            if (requireWidgetId() != id) return
            updateWidget()
        }
    }

    override fun onRefresh(context: Context, manager: AppWidgetManager, info: WidgetIdSet, config: WidgetItem) {
        this.context = context
        updateWidget()
        WeatherQueryManager.instance.submitQuery(
            /* id = */ requireWidgetId(),
            null,
            3,
            /* callback = */ weatherCallback
        )
    }

    private fun updateWidget() {
        val context = context?: return
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_super_widget_smart_purple_46_1, null)
        widgetRenderer.initView(rootView)
        val weatherData = WeatherQueryManager.instance.getWeatherData(requireWidgetId())
        if (weatherData != null) {
            widgetRenderer.bindWeather(rootView, weatherData)
        }
        val targetRootView = createRemoteViews(
            context,
            /* layoutId = */ R.layout.layout_super_widget_smart_purple_46_1
        )
        targetRootView.setImageViewBitmap(R.id.ivBg, WidgetUtils.viewToBitmap(rootView, requireConfig()))
        //淘宝
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivTaobao, requireWidgetId(),
            WidgetUtils.launchAppIntent(AppEnum.TAO_BAO.appPackage)
        )
        //网易云
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivWangyiyun, requireWidgetId(),
            WidgetUtils.launchAppIntent(AppEnum.WANG_YI_YUN_YIN_YUE.appPackage)
        )
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivTel, requireWidgetId(),
            WidgetUtils.dialIntent()
        )
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivWeibo, requireWidgetId(),
            WidgetUtils.launchAppIntent(AppEnum.WEI_BO.appPackage)
        )
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivXiaohongshu, requireWidgetId(),
            WidgetUtils.launchAppIntent(AppEnum.XIAO_HONG_SHU.appPackage)
        )
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivSms, requireWidgetId(),
            WidgetUtils.smsIntent()
        )
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivWechat, requireWidgetId(),
            WidgetUtils.wechatIntent()
        )
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivAlipay, requireWidgetId(),
            WidgetUtils.alipayIntent()
        )
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivAlbum, requireWidgetId(),
            WidgetUtils.albumIntent()
        )
        WidgetUtils.setClickIntent(targetRootView, context, R.id.ivDouyin, requireWidgetId(),
            WidgetUtils.launchAppIntent(AppEnum.DOU_YIN.appPackage)
        )
        WidgetUtils.setClickIntent(targetRootView, context, R.id.rootView, requireWidgetId() + 1_000,
            WidgetUtils.rootClickIntent()
        )
        AppWidgetManager.getInstance(context).updateAppWidget(requireWidgetId(), targetRootView)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChangeMsg(message: ChangeListMessage) {
        if (!message.changedKeys.containsAll(listOf(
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
