/*
 * Turns AndroidX lifecycle events into plain method calls. observeLifecycle registers an observer
 * that forwards each of the six events to the matching receiver method. Every method defaults to a
 * no-op, so implementers override only the events they need.
 */
package com.dalritro.pipi.wallpaper.detail.interfaces

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/**
 *  Activity 生命周期通知功能接口
 */

interface BaseLifecycleReceiver {

    /**
     * Activity 生命周期 onCreate
     */
    fun onCreate() {}

    /**
     * Activity 生命周期 onStart
     */
    fun onStart() {}

    /**
     * Activity 生命周期 onResume
     */
    fun onResume() {}

    /**
     * Activity 生命周期 onPause
     */
    fun onPause() {}

    /**
     * Activity 生命周期 onStop
     */
    fun onStop() {}

    /**
     * Activity 生命周期 onDestroy
     */
    fun onDestroy() {}

    /**
     * 观察生命周期
     * @param lifecycleOwner 生命周期管理者
     */
    fun observeLifecycle(lifecycleOwner: LifecycleOwner){
        // Each call adds a new observer, so calling it twice on one owner delivers every event
        // twice. An observer added late is brought up to the owner's current state, so earlier
        // events such as ON_CREATE still fire.
        lifecycleOwner.lifecycle.addObserver(object: LifecycleObserver {
            @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
            fun onCreateEvent(){
                // The qualified this is required because a plain this here refers to the anonymous
                // observer, not the receiver.
                this@BaseLifecycleReceiver.onCreate()
            }

            @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
            fun onStartEvent(){this@BaseLifecycleReceiver.onStart()}

            @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
            fun onResumeEvent(){this@BaseLifecycleReceiver.onResume()}

            @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
            fun onPauseEvent(){this@BaseLifecycleReceiver.onPause()}

            @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
            fun onStopEvent(){this@BaseLifecycleReceiver.onStop()}

            @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
            fun onDestroyEvent(){this@BaseLifecycleReceiver.onDestroy()}
        })
    }
}
