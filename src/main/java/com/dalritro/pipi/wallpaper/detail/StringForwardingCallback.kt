/*
 * Adapts DownloadCallback2 events to a DownloadCallback<String>, and on success reports the fixed
 * value given at construction rather than anything taken from the task. Progress and error are
 * forwarded without the task or throwable, while cancel, speed and retry are ignored. A null
 * callback makes every event a no-op.
 */
package com.dalritro.pipi.wallpaper.detail

import unnamed.DownloadCallback
import unnamed.DownloadCallback2
import unnamed.DownloadTask2

class StringForwardingCallback(private val callback: DownloadCallback<String>?, private val value:String) : DownloadCallback2() {
    override fun onSuccess(task: DownloadTask2?) {
        callback?.onSuccess(value)
    }

    override fun onCancel(task: DownloadTask2?) {

    }

    override fun onProgress(task: DownloadTask2?, progress: Int, totalSize: Int) {
        callback?.onProgress(progress, totalSize)
    }

    override fun onError(task: DownloadTask2?, t: Throwable?) {
        callback?.onError()
    }

    override fun onSpeed(task: DownloadTask2?, speed: Int, totalSize: Int) {

    }

    override fun onRetry(task: DownloadTask2?, retryCount: Int, maxRetry: Int) {

    }

}
