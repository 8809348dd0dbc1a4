/*
 * Gets the device's current location and reverse-geocodes it into a LocationBean, then reports the
 * outcome to a Consumer as a Result. requestLocation checks permissions and picks an enabled
 * provider through getBestProvider. It then asks LocationManager for a single fix on a background
 * executor, passes that fix to geocode, and posts every outcome to the UI thread through one of
 * three deliver helpers. When the context is a FragmentActivity, a lifecycle observer sets
 * destroyed on destroy, and after that neither new nor pending requests deliver anything.
 */
package com.dalritro.pipi.wallpaper.widget_new.utils.weather

import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.ThreadUtils
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.widget_new.bean.LocationBean
import java.util.concurrent.Executors
import unnamed.StringDecoder

class LocationFetcher(private val context: Context) {
    // Set once the hosting activity is destroyed; later results are dropped.
    private var destroyed = false
    /**
     * Looked up once in init; the cast throws during construction if the returned service is null
     * or of another type.
     */
    private val locationManager: LocationManager

    init {
        locationManager = context.getSystemService(StringDecoder.decode("")) as LocationManager

        // Only an activity has a lifecycle to watch here; for any other Context destroyed stays
        // false and results are always delivered.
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
     * The three deliver helpers each just forward the Result to the consumer; callers invoke them
     * inside runOnUiThread so the consumer runs on the main thread.
     */
    private fun deliverPermissionError(
        consumer: Consumer<Result<LocationBean>>,
        result: Result<LocationBean>
    ) {
        consumer.accept(result)
    }

    private fun deliverNoProvider(
        consumer: Consumer<Result<LocationBean>>,
        result: Result<LocationBean>
    ) {
        consumer.accept(result)
    }

    private fun deliverLocation(
        consumer: Consumer<Result<LocationBean>>,
        result: Result<LocationBean>
    ) {
        consumer.accept(result)
    }

    /**
     * Returns the first decoded provider name if it is among the enabled providers, otherwise the
     * second, otherwise an empty string; e.g. with only the second enabled, the second name is
     * returned. requestLocation treats the empty result as "no usable provider".
     */
    private fun getBestProvider(): String {
        val providers = locationManager.getProviders(true)
        return if (providers.contains(StringDecoder.decode(""))) {
            StringDecoder.decode("")
        } else if (providers.contains(StringDecoder.decode(""))) {
            StringDecoder.decode("")
        } else ""
    }

    fun requestLocation(consumer: Consumer<Result<LocationBean>>) {
        // A request made after destruction returns without ever calling the consumer.
        if (destroyed) return
        // The request is rejected only when both checks fail; holding either permission lets it go
        // on.
        if (ContextCompat.checkSelfPermission(
                context,
                StringDecoder.decode("")
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                context,
                StringDecoder.decode("")
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val result: Result<LocationBean> = Result.failure(
                IllegalStateException(StringDecoder.decode(""))
            )
            ThreadUtils.runOnUiThread {
                deliverPermissionError(
                    consumer,
                    result
                )
            }
            return
        }
        val bestProvider = getBestProvider()
        if (bestProvider.isEmpty()) {
            val result: Result<LocationBean> = Result.failure(
                IllegalStateException(StringDecoder.decode(""))
            )
            ThreadUtils.runOnUiThread { deliverNoProvider(consumer, result) }
            return
        }
        // Asks for one fresh fix with no cancellation signal; the callback runs on a new
        // single-thread executor, so the possibly blocking geocode call stays off the main thread.
        locationManager.getCurrentLocation(
            bestProvider,
            null,
            Executors.newSingleThreadExecutor()
        ) { location ->
            if (destroyed) return@getCurrentLocation
            // A null fix and a failed geocode both become failures, so the consumer gets either a
            // full bean or an error, never a partial one.
            val result: Result<LocationBean> = if (location == null) {
                Result.failure(IllegalStateException(StringDecoder.decode("")))
            } else {
                Tag.log("${StringDecoder.decode("")}${location.latitude}${StringDecoder.decode("")}${location.longitude}")
                val locationBean = geocode(location)
                if (locationBean != null) {
                    Result.success(locationBean)
                } else {
                    Result.failure(IllegalStateException(StringDecoder.decode("")))
                }
            }
            ThreadUtils.runOnUiThread { deliverLocation(consumer, result) }
        }
    }

    /**
     * Reverse-geocodes to at most one address, and missing country, admin area, locality or
     * sub-locality fields become empty strings. An empty address list or any exception, such as a
     * geocoder I/O error, yields null, and the exception is printed.
     */
    private fun geocode(location: Location): LocationBean? {
        try {
            val addressList = Geocoder(context).getFromLocation(
                location.latitude, location.longitude, 1
            )
            if (addressList.isNotEmpty()) {
                val locationBean = LocationBean(
                    location.latitude, location.longitude,
                    addressList[0].countryName ?: "",
                    addressList[0].adminArea ?: "",
                    addressList[0].locality ?: "",
                    addressList[0].subLocality ?: "", 1
                )
                Tag.log(StringDecoder.decode("") + locationBean)
                return locationBean
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}
