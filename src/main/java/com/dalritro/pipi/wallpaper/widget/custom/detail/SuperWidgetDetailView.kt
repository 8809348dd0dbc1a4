/*
 * Base for the widget preview screens. The constructor makes the frame fill its parent and
 * immediately calls setupContent, where subclasses inflate layouts through addLayout. Weather is
 * optional: loadWeather fetches a forecast for getForecastDays() days and passes only a successful
 * result to onWeatherLoaded. findCachedView and clearViewCache keep an id-to-view map, which
 * subclasses may replace with their own.
 */
package com.dalritro.pipi.wallpaper.widget.custom.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dalritro.pipi.wallpaper.widget_new.bean.LocationBean
import com.dalritro.pipi.wallpaper.widget_new.utils.weather.WeatherFetcher
import com.dalritro.pipi.wallpaper.widget.MyAppWidgetHelper

/**
 * 超级小部件详情预览基类
 * 所有详情页预览View的基类，提供统一的布局与天气数据加载
 *
 * 子类只需要：
 * 1. 继承 SuperWidgetDetailView
 * 2. 实现 setupContent() 填充具体内容
 * 3. 可选：实现 onWeatherLoaded() 处理天气数据回显
 */
abstract class SuperWidgetDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    val viewCache = mutableMapOf<Int, View>()
    val helper = MyAppWidgetHelper

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // This runs during construction, before any subclass property initializer, so setupContent
        // cannot rely on subclass fields being set.
        initViews()
    }

    private fun initViews() {
        setupContent()
    }

    /**
     * 子类必须实现：设置内容布局
     */
    abstract fun setupContent()

    /**
     * 子类可选：天气数据加载完成回调
     */
    open fun onWeatherLoaded(locationWeather: WeatherFetcher.LocationWeather) {}

    /**
     * 子类可覆盖：获取天气预报天数
     */
    open fun getForecastDays(): Int = 4

    /**
     * 添加布局
     */
    fun addLayout(layoutRes: Int) {
        // Inflating against this parent without attaching keeps the root's layout params from XML,
        // and addView then places the result above the earlier children.
        val layoutView = LayoutInflater.from(context).inflate(layoutRes, this, false)
        addView(layoutView)
    }

    /**
     * 加载天气数据
     * 成功后回调 onWeatherLoaded()
     */
    fun loadWeather(locationBean: LocationBean) {
        // On failure getOrNull yields null, so onWeatherLoaded is skipped without any callback.
        WeatherFetcher(context).fetchWeather(locationBean, getForecastDays()) { result ->
            result.getOrNull()?.let { weather ->
                onWeatherLoaded(weather)
            }
        }
    }

    /**
     * 查找视图（带缓存）
     */
    open fun findCachedView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) {
            findViewById<View>(viewId) ?: return null
        }
    }

    /**
     * 清理缓存
     */
    open fun clearViewCache() {
        viewCache.clear()
    }
}
