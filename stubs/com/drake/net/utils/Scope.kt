// Stand-in for drake Net's scope for a PageRefreshLayout (not served):
// runs the block on the main thread, cancelled when the layout leaves the window; a failure ends the
// layout's refresh or load-more as failed.
package com.drake.net.utils

import android.view.View
import com.drake.brv.PageRefreshLayout
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

fun PageRefreshLayout.scope(block: suspend CoroutineScope.() -> Unit): Job {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}
        override fun onViewDetachedFromWindow(v: View) {
            scope.cancel()
        }
    })
    return scope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            finish(false)
        }
    }
}
