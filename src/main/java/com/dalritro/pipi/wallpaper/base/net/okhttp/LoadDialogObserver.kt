/*
 * Closes the held dialog once a request ends in success or error; any other state is ignored.
 */
package com.dalritro.pipi.wallpaper.base.net.okhttp

import android.app.Dialog
import android.content.Context
import com.dalritro.pipi.wallpaper.base.net.retrofit.callback.NetworkObserver
import com.dalritro.pipi.wallpaper.base.net.retrofit.callback.NetworkState
import java.lang.ref.WeakReference

/**
 * 加载dialog观察者
 */
class LoadDialogObserver(context: Context) : NetworkObserver<NetworkState>  {

    /**
     * Held weakly so this observer does not keep the context alive; once it is collected,
     * onChanged returns at once.
     */
    private val contextRef = WeakReference<Context>(context)
    private var dialog: Dialog? = null

    override fun onChanged(state: NetworkState) {
        contextRef.get() ?: return
        when(state) {
            NetworkState.SUCCESS, NetworkState.ERROR -> {
                dialog?.dismiss()
            }
            else -> {}
        }
    }

}
