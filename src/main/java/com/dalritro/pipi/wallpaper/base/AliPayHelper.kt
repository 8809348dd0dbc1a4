/*
 * Runs a pending Alipay purchase each time the owning activity resumes. The constructor hooks a
 * lifecycle observer onto the activity, but only when it is an AppCompatActivity; otherwise
 * payment never fires. On resume, pay() goes ahead only when vipProductBean is set and PayManager
 * reports agreement. It clears that agreement before paying, so the next resume does not start a
 * second payment. release() clears the callback and product and detaches the observer.
 */
package com.dalritro.pipi.wallpaper.base

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.vip.bean.VipProductBean
import unnamed.BeanCallback
import unnamed.StringDecoder

class AliPayHelper(
    var activity: Activity,
) {
    var vipProductBean: VipProductBean? = null
    var eventHelper: EventHelper? = null
    var successCallback: () -> Unit = {}

    /**
     * Lazy so that registerObserver and release share one instance; removeObserver only detaches
     * the exact object that was added.
     */
    private val observer: LifecycleObserver by lazy {
        object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                pay()
            }
        }
    }

    init {
        registerObserver()
    }

    private fun pay() {
        vipProductBean?.let {
            PayManager.apply {
                // Without agreement the resume is ignored and the product stays set for a later
                // resume.
                if (!isAgreed()) return
                Tag.logTag(StringDecoder.decode(""))
                // Reset before paying, so coming back from the payment screen does not trigger
                // payByAli again.
                setAgreed(false)
                payByAli(activity, it, eventHelper, object : BeanCallback<Int, Int> {
                    override fun onSuccess(t: Int) {
                        successCallback()
                    }

                    // Failures are dropped; successCallback runs only on success.
                    override fun onFailure(t: Int) {}
                })
            }
        }
    }

    fun registerObserver() {
        when (activity) {
            is AppCompatActivity -> {
                (activity as AppCompatActivity).lifecycle.addObserver(observer)
            }
        }
    }

    /**
     * Clearing the product also stops pay() if a resume arrives before the observer is removed.
     */
    fun release() {
        successCallback = {}
        vipProductBean = null
        if (activity is AppCompatActivity) {
            (activity as AppCompatActivity).lifecycle.removeObserver(observer)
        }
    }
}
