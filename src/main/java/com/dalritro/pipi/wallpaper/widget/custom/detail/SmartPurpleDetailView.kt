/*
 * Shows the smart purple widget preview. setupContent stacks two layouts and calls
 * WidgetViewRenderer.initView on this view. Later, when loadWeather in the base class succeeds,
 * bindWeather fills in the weather views.
 */
package com.dalritro.pipi.wallpaper.widget.custom.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.utils.weather.WeatherFetcher
import unnamed.WidgetViewRenderer

class SmartPurpleDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SuperWidgetDetailView(context, attrs, defStyleAttr) {

    /**
     * This map is assigned only after the base constructor has already run setupContent, so it is
     * not yet set while initView executes.
     */
    val cachedViews = mutableMapOf<Int, View>()

    override fun setupContent() {
        addLayout(R.layout.view_super_widget_smart_purple_46_1)

        addLayout(R.layout.layout_super_widget_smart_purple_46_1)

        WidgetViewRenderer().initView(this)
    }

    override fun onWeatherLoaded(locationWeather: WeatherFetcher.LocationWeather) {
        super.onWeatherLoaded(locationWeather)
        // This runs only for successful fetches, because a failed fetch never reaches
        // onWeatherLoaded.
        WidgetViewRenderer().bindWeather(this, locationWeather)
    }

    override fun clearViewCache() {
        cachedViews.clear()
    }

    override fun findCachedView(viewId: Int): View? {
        return cachedViews.getOrPut(viewId) {
            findViewById<View>(viewId) ?: return null
        }
    }
}
