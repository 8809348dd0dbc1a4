package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget.MyAppWidgetHelper
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.utils.weather.WeatherFetcher

/**
 * 超级小组件的通用状态：日期、星期、剩余天数、电量、今日步数，视图里有哪项就绑定哪项。
 */
private fun bindCommonStatus(view: View) {
    view.findViewById<TextView>(R.id.tvDate)?.text = MyAppWidgetHelper.getCurrentDateText()
    view.findViewById<TextView>(R.id.tvWeek)?.text = WidgetUtils.weekday
    view.findViewById<TextView>(R.id.tvLeftDay)?.text = MyAppWidgetHelper.getRemainingDaysInYear().toString()
    val battery = NewAppWidgetManager.getStorageState().batteryLevel
    view.findViewById<TextView>(R.id.tvBattery)?.text = "$battery%"
    view.findViewById<ImageView>(R.id.ivBattery)?.setImageLevel(battery)
    view.findViewById<TextView>(R.id.tvTodayStep)?.text = StepCountStorage.getTodayStepCount().toString()
}

/** 天气：城市、当前温度与天气现象。 */
private fun bindWeather(view: View, weather: WeatherFetcher.LocationWeather) {
    view.findViewById<TextView>(R.id.tvCity)?.text = weather.locationBean.cityAndDistrict()
    weather.weatherQuery.curWeather?.let {
        view.findViewById<TextView>(R.id.tvTemperature)?.text = "${it.temperature}°"
        view.findViewById<TextView>(R.id.tvWeather)?.text = it.skyconDes.orEmpty()
    }
}

/** iOS 风格超级小组件。 */
class IosWidgetBinder {
    fun bind(view: View) = bindCommonStatus(view)
}

/** 漫画风超级小组件。 */
class ComicStyleBinder {
    fun bind(view: View) = bindCommonStatus(view)
}

/** 跑马灯超级小组件。 */
class MarqueeViewRenderer {
    fun render(view: View) = bindCommonStatus(view)
}

/** 拟物超级小组件。 */
class QuasiObjectViewRenderer {
    fun render(view: View) = bindCommonStatus(view)
}

/** 简约月夜超级小组件。 */
class MoonNightViewRenderer {
    fun render(view: View) = bindCommonStatus(view)

    fun renderWeather(view: View, weather: WeatherFetcher.LocationWeather) = bindWeather(view, weather)
}

/** 智能紫超级小组件：状态与天气。 */
class WidgetViewRenderer {
    fun initView(view: View) = bindCommonStatus(view)

    fun bindWeather(view: View, weather: WeatherFetcher.LocationWeather) = unnamed.bindWeather(view, weather)
}
