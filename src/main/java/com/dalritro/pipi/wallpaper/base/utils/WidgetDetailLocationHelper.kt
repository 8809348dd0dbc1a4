/*
 * Asks for a permission and, once it is granted, fetches one location and hands it to the caller's
 * success consumer; every failure path reports code 400 to the error consumer. requestLocation
 * first shows a hint dialog, then makes the permission request. A rationale dialog may send the
 * user to app settings. After that, a lifecycle observer on the activity retries the request on
 * resume if the permission has been granted. The consumers are kept in fields only across that
 * settings round trip.
 */
package com.dalritro.pipi.wallpaper.base.utils

import android.content.Context
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.PermissionUtils
import com.dalritro.pipi.wallpaper.base.dialog.PermissionHintDialog
import com.dalritro.pipi.wallpaper.widget_new.bean.LocationBean
import com.dalritro.pipi.wallpaper.widget_new.dialog.AreaLocationRationaleDialog
import com.dalritro.pipi.wallpaper.widget_new.utils.weather.LocationFetcher
import unnamed.DialogBuilder
import unnamed.StringDecoder
import unnamed.Callback2

/**
 * 小组件详情定位帮助类：申请定位权限并获取位置
 */
class WidgetDetailLocationHelper(private val context: Context) {
    /**
     * These consumers are saved when the user goes to settings and cleared after the retry on
     * resume.
     */
    private var successCallback: Consumer<LocationBean>? = null
    private var errorCallback: Consumer<Int>? = null
    /**
     * Set after a successful fetch; from then on requestLocation returns at once without calling
     * either consumer.
     */
    private var locationReceived = false
    private var awaitingPermission = false

    /**
     * Only a FragmentActivity context gets the observer, so with any other context a return from
     * settings triggers no retry.
     */
    init {
        if (context is FragmentActivity) {
            context.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                fun onResume(owner: LifecycleOwner) {
                    // 从设置页返回后若已授权则重新请求定位
                    if (awaitingPermission && PermissionUtils.isGranted(StringDecoder.decode(""))) {
                        awaitingPermission = false
                        // If either consumer is missing, the retry is dropped, even though the
                        // waiting flag has already been reset.
                        val success = successCallback ?: return
                        val error = errorCallback ?: return
                        requestLocation(success, error)
                        successCallback = null
                        errorCallback = null
                    }
                }
            })
        }
    }

    fun requestLocation(success: Consumer<LocationBean>, error: Consumer<Int>) {
        if (locationReceived) {
            return
        }
        PermissionHintDialog.show(context, StringDecoder.decode(""))

        // The rationale step replaces the hint dialog with a choice dialog. Choice 1 opens app
        // settings and arms the resume retry; any other choice reports 400.
        PermissionUtils.permission(StringDecoder.decode(""))
                .rationale { activity, request ->
                    PermissionHintDialog.dismissInstance()
                    DialogBuilder.Builder(activity)
                            .dismissOnTouchOutside(false)
                            .asCustom(AreaLocationRationaleDialog(context, object : Callback2<Int> {
                                override fun call(choice: Int) {
                                    request.again(false)
                                    if (choice == 1) {
                                        PermissionUtils.launchAppDetailsSettings()
                                        awaitingPermission = true
                                        successCallback = success
                                        errorCallback = error
                                    } else {
                                        error.accept(400)
                                    }
                                }
                            }))
                            .show()
                }
                .callback(PermissionCallback(success, error)).request()
    }

    private inner class PermissionCallback(private val success: Consumer<LocationBean>, private val error: Consumer<Int>) : PermissionUtils.SimpleCallback {
        override fun onGranted() {
            PermissionHintDialog.dismissInstance()
            val fetcher = LocationFetcher(context)
            fetcher.requestLocation(::onLocationResult)
        }

        override fun onDenied() {
            PermissionHintDialog.dismissInstance()
            notifyError()
        }

        /**
         * A failed result and a null location both go to notifyError, so the caller sees 400 and
         * locationReceived stays false.
         */
        private fun onLocationResult(result: Result<LocationBean?>) {
            val bean = result.getOrNull() ?: return notifyError()
            locationReceived = true
            success.accept(bean)
        }

        private fun notifyError() {
            error.accept(400)
        }
    }
}
