/*
 * Queries weather for a LocationBean and hands the outcome to a Consumer as a Result of
 * LocationWeather. fetchWeather packs the forecast day count, province, city, district and
 * coordinates into a JSONObject and sends it through AnalyticsReporter. On a reply it parses one
 * string field into a WeatherQueryDto. A lifecycle observer sets destroyed when the hosting
 * activity is destroyed, and after that replies are ignored.
 */
package com.dalritro.pipi.wallpaper.widget_new.utils.weather

import android.content.Context
import androidx.annotation.IntRange
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.widget_new.bean.LocationBean
import com.dalritro.pipi.wallpaper.widget_new.bean.WeatherQueryDto
import org.json.JSONObject
import unnamed.AnalyticsReporter
import unnamed.ApiCallback
import unnamed.StringDecoder

class WeatherFetcher(private val context: Context) {
    private var destroyed = false

    init {
        if (context is FragmentActivity) {
            context.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy(owner: LifecycleOwner) {
                    destroyed = true
                }
            })
        }
    }

    /**
     * The IntRange bound is only a lint annotation, so values outside 1..15 are sent as given.
     * Coordinates are sent as strings. The consumer is called directly on whatever thread the
     * callback arrives on, with no switch to the UI thread.
     */
    fun fetchWeather(
        locationBean: LocationBean,
        @IntRange(from = 1, to = 15) forecastDay: Int = 1,
        consumer: Consumer<Result<LocationWeather>>
    ) {
        val params = JSONObject()
        params.put(StringDecoder.decode(""), forecastDay)
        params.put(StringDecoder.decode(""), locationBean.province)
        params.put(StringDecoder.decode(""), locationBean.city)
        params.put(StringDecoder.decode(""), locationBean.district)
        params.put(StringDecoder.decode(""), locationBean.latitude.toString())
        params.put(StringDecoder.decode(""), locationBean.longitude.toString())

        AnalyticsReporter().sendReportBC(params, object : ApiCallback.JsonCallback {
            override fun onFailure(result: JSONObject?) {
                if (destroyed) return
                consumer.accept(Result.failure(IllegalStateException(StringDecoder.decode(""))))
            }

            override fun onSuccess(result: JSONObject?) {
                if (destroyed) return
                // A null reply and a parse that yields null both produce a failure, so a success
                // always carries a non-null DTO.
                val weatherQuery = result?.let {
                    GsonUtils.fromJson(
                        it.optString(StringDecoder.decode("")), WeatherQueryDto::class.java
                    )
                }
                if (weatherQuery == null) {
                    consumer.accept(
                        Result.failure(IllegalStateException(StringDecoder.decode("")))
                    )
                    return
                }
                consumer.accept(Result.success(LocationWeather(locationBean, weatherQuery)))
            }
        })
    }

    /**
     * Pairs the queried location with its parsed weather so the consumer knows which place the
     * result belongs to.
     */
    data class LocationWeather(
        val locationBean: LocationBean,
        val weatherQuery: WeatherQueryDto
    )
}
