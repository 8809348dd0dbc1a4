/*
 * Adds distinct(), which mirrors a LiveData through a MediatorLiveData and forwards a value only
 * when it differs from the previous one. The first value is always forwarded.
 */
package com.dalritro.pipi.wallpaper.widget_new.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * 对livedata做去重
 */
fun <T> LiveData<T>.distinct(): LiveData<T> {
    val result = MediatorLiveData<T>()
    result.addSource(this, object : Observer<T> {
        private var initialized = false
        private var lastValue: T? = null

        override fun onChanged(t: T?) {
            if (!initialized) {
                initialized = true
                lastValue = t
                // postValue delivers asynchronously, so several quick changes may reach observers
                // as the latest value only.
                result.postValue(t)
            } else if ((t == null && lastValue != null) || (t != lastValue)) {
                lastValue = t
                result.postValue(t)
            }
        }
    })
    return result
}
