/*
 * Fills a home-screen weather widget's views from a fetched weather result and applies the user's
 * text colour, background alpha and background colour choices. bindTextViews stores every TextView
 * found under a root view in this instance, and updateTextColor recolours only that stored set, so
 * bindTextViews must run on the current view first. updateWeather branches on the widget item's
 * code. One layout gets location, current sky state, min/max, apparent temperature and comfort
 * text; the other gets location, apparent temperature, a comfort icon and four forecast rows
 * filled through bindDailyWeather. Both background methods look up the ivBg image and return
 * quietly when the layout has none.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.WeatherQueryDailyWeather
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.utils.weather.WeatherFetcher
import java.util.Calendar
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.IconMapper
import unnamed.StringDecoder
import unnamed.TextColorHelper
import unnamed.WidgetItem
import unnamed.WidgetUtils

class XPanelSimpleWeatherLogic {
    
    /**
     * Shared state between bindTextViews and updateTextColor, holding only the views found under
     * the most recently bound root.
     */
    private val textViews = mutableListOf<TextView>()

    fun bindTextViews(view: View) {
        // Clearing first keeps views from an earlier root out of the list, so a rebind never
        // recolours views that are no longer shown.
        textViews.clear()
        val list = mutableListOf<TextView>()
        WidgetUtils.getTextViews(view, list)
        textViews.addAll(list)
    }

    /**
     * Each stored TextView is passed to TextColorHelper with a lambda that sets plain white; when
     * that lambda runs is decided by the helper. The item parameter is not read.
     */
    fun updateTextColor(drawableChoose: ColorBean, item: WidgetItem) {
        textViews.forEach { textView ->
            TextColorHelper.applyColor(textView, drawableChoose) {
                textView.setTextColor(Color.WHITE)
            }
        }
    }


    /**
     * A null weather result leaves every view as it was, and an item code matching neither handled
     * widget type also changes nothing.
     */
    fun updateWeather(view: View, item: WidgetItem, weather: WeatherFetcher.LocationWeather?) {
        if (weather == null) return

        if (item.code == WidgetType.XPanel_Simple_Weather_22.code) {
            val tvLocation = view.findViewById<TextView>(R.id.tvLocation)
            val ivTemperature = view.findViewById<ImageView>(R.id.ivTemperature)
            val tvTemperature = view.findViewById<TextView>(com.belbezo.xxbz.R.id.tvTemperature)
            val tvMaxMinTemperature = view.findViewById<TextView>(R.id.tvMaxMinTemperature)
            val tvApparentTemperature = view.findViewById<TextView>(R.id.tvApparentTemperature)
            val tvApparent = view.findViewById<TextView>(R.id.tvApparent)

            val location = weather.locationBean
            val data = weather.weatherQuery

            // Equal city and district show the city once; otherwise the district is shown, e.g.
            // city "A" with district "B" displays "B".
            tvLocation.text = if (location.city == location.district) {
                location.city
            } else {
                location.district
            }

            // A missing current-weather block turns into empty strings that are still handed to
            // IconMapper for the icon and label.
            val skycon = data.curWeather?.skycon ?: ""
            val skyconDes = data.curWeather?.skyconDes ?: ""
            ivTemperature.setImageResource(IconMapper.getAltIconResId(skycon))
            tvTemperature.text = IconMapper.filterValue(skycon, skyconDes)

            // Missing values fall back to 0, and the minimum comes first, so min 12 and max 20
            // reads "12/20" and no data reads "0/0".
            val minT = data.curWeather?.temperatureMin ?: 0
            val maxT = data.curWeather?.temperatureMax ?: 0
            tvMaxMinTemperature.text = "$minT/$maxT"
            // A null apparent temperature shows as "0°".
            tvApparentTemperature.text = "${data.curWeather?.apparentTemperature ?: 0}°"

            val comfortDes = data.curWeather?.comfortDes ?: ""
            tvApparent.text = comfortDes
        } else if (item.code == WidgetType.XPanel_Simple_Weather_42.code) {
            val tvLocation = view.findViewById<TextView>(R.id.tvLocation)
            val tvApparentTemperature = view.findViewById<TextView>(R.id.tvApparentTemperature)
            val ivApparent = view.findViewById<ImageView>(R.id.ivApparent)

            val location = weather.locationBean
            val data = weather.weatherQuery

            tvLocation.text = if (location.city == location.district) {
                location.city
            } else {
                location.district
            }
            tvApparentTemperature.text = "${data.curWeather?.apparentTemperature ?: 0}°"

            val comfortLevel = data.curWeather?.comfortLevel ?: StringDecoder.decode("")
            ivApparent.setImageResource(IconMapper.getIconResId(comfortLevel))

            // A null daily list becomes empty, so the size check below returns before any forecast
            // row is touched.
            val daily = data.dailyWeather ?: emptyList()
            // The four-day forecast needs at least four daily entries
            if (daily.size < 4) {
                // Returning here leaves the four forecast rows with whatever they showed before,
                // while location, apparent temperature and comfort icon above are already updated.
                return
            }

            // Setup Day 0 (Today)
            if (true) {
                // Each block binds one forecast row. Row 0 uses the unnumbered view ids, and rows
                // 1 to 3 use ids ending in 2, 3 and 4, paired with daily indices 1, 2 and 3.
                val index = 0
                val ivTemperature = view.findViewById<ImageView>(R.id.ivTemperature)
                val tvTemperature = view.findViewById<TextView>(com.belbezo.xxbz.R.id.tvTemperature)
                val tvDay = view.findViewById<TextView>(R.id.tvDay)
                val tvMaxMinTemperature = view.findViewById<TextView>(R.id.tvMaxMinTemperature)

                bindDailyWeather(daily, ivTemperature, tvTemperature, tvMaxMinTemperature, tvDay, index)
            }

            // Setup Day 1 (Tomorrow)
            if (true) {
                val index = 1
                val ivTemperature2 = view.findViewById<ImageView>(R.id.ivTemperature2)
                val tvTemperature2 = view.findViewById<TextView>(com.belbezo.xxbz.R.id.tvTemperature2)
                val tvDay2 = view.findViewById<TextView>(R.id.tvDay2)
                val tvMaxMinTemperature2 = view.findViewById<TextView>(R.id.tvMaxMinTemperature2)

                bindDailyWeather(daily, ivTemperature2, tvTemperature2, tvMaxMinTemperature2, tvDay2, index)
            }

            // Setup Day 2 (Day after tomorrow)
            if (true) {
                val index = 2
                val ivTemperature3 = view.findViewById<ImageView>(R.id.ivTemperature3)
                val tvTemperature3 = view.findViewById<TextView>(R.id.tvTemperature3)
                val tvDay3 = view.findViewById<TextView>(R.id.tvDay3)
                val tvMaxMinTemperature3 = view.findViewById<TextView>(R.id.tvMaxMinTemperature3)

                bindDailyWeather(daily, ivTemperature3, tvTemperature3, tvMaxMinTemperature3, tvDay3, index)
            }

            // Setup Day 3
            if (true) {
                val index = 3
                val ivTemperature4 = view.findViewById<ImageView>(R.id.ivTemperature4)
                val tvTemperature4 = view.findViewById<TextView>(R.id.tvTemperature4)
                val tvDay4 = view.findViewById<TextView>(R.id.tvDay4)
                val tvMaxMinTemperature4 = view.findViewById<TextView>(R.id.tvMaxMinTemperature4)

                bindDailyWeather(daily, ivTemperature4, tvTemperature4, tvMaxMinTemperature4, tvDay4, index)
            }
        }

    }

    /**
     * A layout without ivBg is skipped, so this is harmless on widget types that have no
     * background image.
     */
    fun updateBackgroundAlpha(view: View, alpha: Int) {
        val imgBgView = view.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg) ?: return
        BackgroundAlphaHelper.applyAlpha(imgBgView, alpha)
    }

    fun updateBackgroundColor(view: View, drawableChoose: BackgroundColorChoose, item: WidgetItem) {
        val context = view.context
        val imgBgView = view.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg) ?: return
        // The lambda paints a fixed colour onto ivBg; whether it runs instead of the chosen colour
        // is decided inside BackgroundColorHelper.
        BackgroundColorHelper.applyBackgroundColor(context, imgBgView, drawableChoose) {
            imgBgView.setBackgroundColor(Color.parseColor(StringDecoder.decode("")))
        }
    }


    /**
     * Fills one forecast row from daily[index]. The caller's check for at least four entries keeps
     * indices 0 to 3 in range.
     */
    private fun bindDailyWeather(
        daily: List<WeatherQueryDailyWeather>,
        iconView: ImageView,
        tempView: TextView,
        maxMinView: TextView,
        dayView: TextView,
        index: Int,
    ) {
        val d = daily[index]
        // Null sky fields become empty strings and null temperatures become 0, the same handling
        // as the current-weather branch.
        val skycon = d.skycon ?: ""
        val skyconDes = d.skyconDes ?: ""
        iconView.setImageResource(IconMapper.getAltIconResId(skycon))
        tempView.text = IconMapper.filterValue(skycon, skyconDes)

        val min = d.temperatureMin ?: 0
        val max = d.temperatureMax ?: 0
        maxMinView.text = "$min/$max"

        // Only days from the third on get a weekday label
        if (index >= 2) {
            // Adding to DAY_OF_WEEK shifts the current date by index days, e.g. on a Friday index
            // 2 gives Sunday and index 3 gives Monday. Rows 0 and 1 skip this and keep the day
            // text they already hold.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DAY_OF_WEEK, index)
            val weekDay = when (calendar[Calendar.DAY_OF_WEEK]) {
                Calendar.SUNDAY -> StringDecoder.decode("")
                Calendar.MONDAY -> StringDecoder.decode("")
                Calendar.TUESDAY -> StringDecoder.decode("")
                Calendar.WEDNESDAY -> StringDecoder.decode("")
                Calendar.THURSDAY -> StringDecoder.decode("")
                Calendar.FRIDAY -> StringDecoder.decode("")
                Calendar.SATURDAY -> StringDecoder.decode("")
                else -> ""
            }
            dayView.text = weekDay
        }
    }

}
