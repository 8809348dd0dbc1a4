/*
 * Fills dial-clock and mini panel widget views by looking up child views by id and writing date,
 * battery, storage, brightness, step, weather and color values into them. Each public method
 * switches on the widget's code, so one instance serves Clock_Dial_Simple, XPanel_Dial_Vintage and
 * XPanel_Dial_Broken_Screen, and `updateDialContent` also serves every other code through its else
 * branch. The methods share no state and may be called in any order. Content is read live from
 * NewAppWidgetManager.getStorageState, StepCountStorage and Calendar on each call, while
 * background, alpha, temperature and text color come from the passed config and weather.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.ClockCustomConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.progress.SimpleSectorProgressBar
import com.dalritro.pipi.wallpaper.widget_new.utils.weather.WeatherFetcher
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.DateFormatter
import unnamed.IconMapper
import unnamed.StepCountStorage
import unnamed.StringDecoder
import unnamed.TextColorHelper
import unnamed.WidgetItem
import unnamed.WidgetUtils
import java.util.Calendar
import java.util.TimeZone

/**
 * 表盘和迷你桌面组件视图逻辑
 * 负责表盘样式、迷你桌面样式的视图更新逻辑
 */
class DialViewLogic {

    /**
     * 更新表盘和迷你桌面内容
     */
    fun updateDialContent(
        views: View,
        context: Context,
        appWidgetPo: WidgetItem
    ) {
        // Each branch expects its layout to contain the ids it looks up, since the findViewById
        // results are used directly without null checks.
        when (appWidgetPo.code) {
            WidgetType.Clock_Dial_Simple.code -> {
                val calendar = Calendar.getInstance()
                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so each value picks
                // one decoded label, and any other value gives an empty label.
                val week = when(calendar.get(Calendar.DAY_OF_WEEK)){
                    1 -> StringDecoder.decode("")
                    2 -> StringDecoder.decode("")
                    3 -> StringDecoder.decode("")
                    4 -> StringDecoder.decode("")
                    5 -> StringDecoder.decode("")
                    6 -> StringDecoder.decode("")
                    7 -> StringDecoder.decode("")
                    else -> ""
                }
                views.findViewById<TextView>(R.id.tvWeekDay).text = week
                // The day of month is written as a plain integer, so the 5th shows as 5, not 05.
                views.findViewById<TextView>(R.id.tvDay).text = calendar.get(Calendar.DAY_OF_MONTH).toString()
            }

            // 迷你复古风格
            WidgetType.XPanel_Dial_Vintage.code -> {
                val tvLunar = views.findViewById<TextView>(R.id.tvLunar)
                val tvBattery = views.findViewById<TextView>(com.belbezo.xxbz.R.id.tvBattery)

                val tvStorage = views.findViewById<TextView>(R.id.tvStorage)
                val tvStep = views.findViewById<TextView>(R.id.tvStep)

                // A single snapshot feeds both the battery and the storage text, so the two values
                // are read together.
                val spaceData = NewAppWidgetManager.getStorageState()
                tvBattery.text = "${spaceData.batteryLevel}%"
                // The percent value gets a percent sign appended, so a percent of 42 reads 42%.
                tvStorage.text = "${spaceData.memorySpace.percent}%"

                val calendar = Calendar.getInstance()
                // The time zone is set before any field is read, so year, month and day come from
                // that zone rather than from the device default.
                calendar.timeZone = TimeZone.getTimeZone(StringDecoder.decode(""))
                // Calendar.MONTH is zero-based, hence the +1 (January 0 becomes 1). Only the third
                // entry of the returned list (index 2) is used below.
                val list = DateFormatter.solarToLunar(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH)
                )
                // The decoded prefix is joined with the name that getLunarDayName gives for that
                // entry.
                tvLunar.text =
                    StringDecoder.decode("") + DateFormatter.getLunarDayName(list.get(2))
                // Today's step count is written as its plain string form.
                tvStep.text = "${StepCountStorage.getTodayStepCount()}"
            }

            // 迷你碎屏风格
            WidgetType.XPanel_Dial_Broken_Screen.code -> {
                val tvBattery = views.findViewById<TextView>(com.belbezo.xxbz.R.id.tvBattery)
                val tvStorage = views.findViewById<TextView>(R.id.tvStorage)

                val tvStep = views.findViewById<TextView>(R.id.tvStep)
                val tvBrightness = views.findViewById<TextView>(R.id.tvBrightness)
                val pbMemory = views.findViewById<CircularProgressBar>(R.id.pbMemory)
                val tvMemory = views.findViewById<TextView>(R.id.tvMemory)

                // One snapshot serves battery, storage, brightness and the memory ring, so all of
                // them show the same moment.
                val spaceData = NewAppWidgetManager.getStorageState()
                tvBattery.text = "${spaceData.batteryLevel}%"
                tvStorage.text = "${spaceData.memorySpace.percent}%"
                tvStep.text = "${StepCountStorage.getTodayStepCount()}"
                tvBrightness.text = "${spaceData.brightness}%"
                // The ring takes a Float, so progress is converted. tvMemory repeats the same
                // percent already shown in tvStorage.
                pbMemory.progress = spaceData.memorySpace.progress.toFloat()
                tvMemory.text = "${spaceData.memorySpace.percent}%"
            }

            else -> {
                // Any code not matched above lands here, and its layout must hold the two
                // SimpleSectorProgressBar views and their TextViews.
                val pbBattery = views.findViewById<SimpleSectorProgressBar>(com.belbezo.xxbz.R.id.pbBattery)
                val tvBattery = views.findViewById<TextView>(com.belbezo.xxbz.R.id.tvBattery)

                val pbStorage = views.findViewById<SimpleSectorProgressBar>(R.id.pbStorage)
                val tvStorage = views.findViewById<TextView>(R.id.tvStorage)

                val spaceData = NewAppWidgetManager.getStorageState()
                pbBattery.progress = spaceData.batteryLevel
                // SpanUtils builds one styled text, with the number at 10sp and the decoded suffix
                // at 8sp, and create() assigns it to tvBattery.
                SpanUtils.with(tvBattery).append("${spaceData.batteryLevel}").setFontSize(10, true)
                    .append(StringDecoder.decode("")).setFontSize(8, true).create()

                // The bar gets the raw progress, while the text goes through toInt(), so a
                // fractional value such as 37.8 would read 37.
                val storageProgress = spaceData.memorySpace.progress
                pbStorage.progress = storageProgress
                SpanUtils.with(tvStorage)
                    .append("${storageProgress.toInt()}").setFontSize(10, true)
                    .append(StringDecoder.decode("")).setFontSize(8, true).create()
            }
        }
    }

    /**
     * 更新表盘和迷你桌面背景
     */
    fun updateBackground(
        views: View,
        context: Context,
        appWidgetPo: WidgetItem,
        widgetConfig: ClockCustomConfig
    ) {
        // Only the three dial codes have an ivBg to color, and all other codes are left as they
        // are.
        when (appWidgetPo.code) {
            WidgetType.Clock_Dial_Simple.code,
            WidgetType.XPanel_Dial_Vintage.code,
            WidgetType.XPanel_Dial_Broken_Screen.code -> {
                // If applying the color fails, the error callback shows the simple dial's own
                // mipmap image for Clock_Dial_Simple and the transparent color resource for the
                // other two codes.
                val ivBg = views.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg)

                // 获取背景颜色配置
                val backgroundColor = widgetConfig.backgroundColor
                // 背景色更新方法
                BackgroundColorHelper.applyBackgroundColor(
                    context = context,
                    imageView = ivBg,
                    choose = backgroundColor,
                    errorCallback = {
                        if (appWidgetPo.code == WidgetType.Clock_Dial_Simple.code)
                            ivBg.setImageResource(R.mipmap.img_widget_dial_simple_22_1)
                        else ivBg.setImageResource(R.color.transparent)
                    },
                )
            }

            else -> {
            }
        }
    }

    /**
     * 更新表盘和迷你桌面温度
     */
    fun updateTemperature(
        views: View,
        context: Context,
        appWidgetPo: WidgetItem,
        widgetConfig: ClockCustomConfig,
        locationWeather: WeatherFetcher.LocationWeather?
    ) {
        // Only the two XPanel styles show temperature, and Clock_Dial_Simple and all other codes
        // skip this.
        when (appWidgetPo.code) {
            // 迷你碎屏风格、迷你复古风格
            WidgetType.XPanel_Dial_Broken_Screen.code,
            WidgetType.XPanel_Dial_Vintage.code -> {
                val tvTemperature = views.findViewById<TextView>(com.belbezo.xxbz.R.id.tvTemperature)
                // With no weather at all, a decoded placeholder is shown. With weather but no
                // current reading, the temperature falls back to 0, giving 0°.
                tvTemperature.text = when (locationWeather) {
                    null -> {
                        StringDecoder.decode("")
                    }

                    else -> {
                        "${locationWeather.weatherQuery.curWeather?.temperature ?: 0}°"
                    }
                }

                val ivTemperature = views.findViewById<ImageView>(R.id.ivTemperature)
                // skycon is empty both when weather is missing and when there is no current
                // reading.
                val skycon = when (locationWeather) {
                    null -> {
                        ""
                    }

                    else -> {
                        locationWeather.weatherQuery?.curWeather?.skycon ?: ""
                    }
                }
                // The icon is set on every call, so an empty skycon still goes through
                // getAltIconResId.
                ivTemperature.setImageResource(IconMapper.getAltIconResId(skycon))
            }

            else -> {
            }
        }
    }

    /**
     * 更新表盘背景透明度
     */
    fun updateBackgroundAlpha(
        views: View,
        context: Context,
        appWidgetPo: WidgetItem,
        widgetConfig: ClockCustomConfig
    ) {
        // The configured alpha is applied to ivBg for the same three dial codes that
        // updateBackground handles.
        when (appWidgetPo.code) {
            WidgetType.Clock_Dial_Simple.code,
            WidgetType.XPanel_Dial_Vintage.code,
            WidgetType.XPanel_Dial_Broken_Screen.code -> {
                val ivBg = views.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg)
                // 背景透明度更新方法
                BackgroundAlphaHelper.applyAlpha(
                    backgroundView = ivBg,
                    alpha = widgetConfig.alpha
                )
            }

            else -> {
            }
        }
    }

    /**
     * 更新表盘文字颜色
     */
    fun updateTextColor(
        views: View,
        context: Context,
        appWidgetPo: WidgetItem,
        widgetConfig: ClockCustomConfig
    ) {
        // This guard returns early for every code except Clock_Dial_Simple, so the view tree is
        // only scanned for that style.
        when (appWidgetPo.code) {
            WidgetType.Clock_Dial_Simple.code -> {

            }

            else -> {
                return
            }
        }
        // The TextViews are collected into a fresh list on each call, so nothing from earlier
        // calls carries over.
        val allTextViews = mutableListOf<TextView>()
        // 递归查找所有里面的 TextView
        WidgetUtils.getTextViews(views, allTextViews)

        when (appWidgetPo.code) {
            WidgetType.Clock_Dial_Simple.code -> {
                // Each TextView is passed to applyColor with the configured text color and a
                // block. The block gives the four hour markers one decoded color and the day and
                // weekday views another.
                allTextViews.forEach { view ->
                    TextColorHelper.applyColor(view, widgetConfig.textColor) {
                        // Any TextView whose id is in neither group is left alone by this block.
                        when (view.id) {
                            R.id.tv12,
                            com.belbezo.xxbz.R.id.tv3,
                            R.id.tv6,
                            R.id.tv9 -> {
                                view.setTextColor(Color.parseColor(StringDecoder.decode("")))
                            }

                            R.id.tvDay,
                            R.id.tvWeekDay -> {
                                view.setTextColor(Color.parseColor(StringDecoder.decode("")))
                            }
                        }
                    }
                }
            }
        }

    }
}
