/*
 * Maps network states onto page view states: loading shows LOADING, success shows NORMAL and error
 * shows ERROR, while any other state leaves the view unchanged.
 */
package com.dalritro.pipi.wallpaper.base.net.okhttp

import com.dalritro.pipi.wallpaper.base.net.okhttp.interfaces.ViewState
import com.dalritro.pipi.wallpaper.base.net.retrofit.callback.NetworkObserver
import com.dalritro.pipi.wallpaper.base.net.retrofit.callback.NetworkState
import java.lang.ref.WeakReference
import unnamed.StateView

/**
 * 页面状态观察者
 */
class ViewStateObserver(view: StateView) : NetworkObserver<NetworkState> {


    /**
     * Weak reference so a destroyed view can be collected; if it is gone, state changes are
     * ignored.
     */
    private val viewRef = WeakReference<StateView>(view)

    override fun onChanged(state: NetworkState) {
        val view = viewRef.get() ?: return
        when(state) {
            NetworkState.LOADING -> {
                view.setViewState(ViewState.LOADING)
            }
            NetworkState.SUCCESS -> {
                view.setViewState(ViewState.NORMAL)
            }
            NetworkState.ERROR -> {
                view.setViewState(ViewState.ERROR)
            }
            else -> {}
        }
    }

}
