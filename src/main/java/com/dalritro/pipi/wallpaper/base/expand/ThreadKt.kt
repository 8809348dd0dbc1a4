/*
 * Holds three lazily created executors: the main-thread Handler, a download pool and a cached
 * pool. Each execute function queues its lambda there and runs it through a private wrapper.
 */
package com.dalritro.pipi.wallpaper.base.expand

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

private val mainExecutors: Handler by lazy {
    Handler(Looper.getMainLooper())
}

private val downloadExecutors: ThreadPoolExecutor by lazy {
    // The work queue has no bound, so tasks wait behind the two core threads instead of starting a
    // third. Extra idle threads are kept for one minute.
    ThreadPoolExecutor(
        2,
        3,
        1,
        TimeUnit.MINUTES,
        LinkedBlockingQueue<Runnable>()
    )
}

private val cachedExecutors: ExecutorService by lazy {
    Executors.newCachedThreadPool()
}

fun executeOnMain(function: () -> Unit) {
    // The lambda is always posted, so it runs later even when the call is made on the main thread.
    mainExecutors.post {
        runOnMain(function)
    }
}

fun executeDownload(function: () -> Unit) {
    downloadExecutors.execute {
        runOnDownload(function)
    }
}

fun executeCached(runnable: () -> Unit) {
    cachedExecutors.execute {
        runOnCached(runnable)
    }
}

private fun runOnMain(function: () -> Unit) {
    function.invoke()
}

private fun runOnDownload(function: () -> Unit) {
    function.invoke()
}

private fun runOnCached(function: () -> Unit) {
    function.invoke()
}
