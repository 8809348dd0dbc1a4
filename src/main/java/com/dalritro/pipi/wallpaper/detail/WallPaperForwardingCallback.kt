/*
 * Logs each download event for one wallpaper, prefixed by the string held in prefixRef, and
 * forwards success, progress and error to an optional DownloadCallback<WallPaperBean>. On success
 * the callback receives the bean given at construction, not data from the task. Logging always
 * happens first, so a null callback only drops the forwarding. The prefix is read from the ref at
 * each event, so changing it after construction changes later log lines. Speed and cancel events
 * are ignored, and retries are only logged.
 */
package com.dalritro.pipi.wallpaper.detail

import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import kotlin.jvm.internal.Ref
import unnamed.DownloadCallback
import unnamed.DownloadCallback2
import unnamed.DownloadTask2
import unnamed.StringDecoder

class WallPaperForwardingCallback(
    private val prefixRef: Ref.ObjectRef<String>,
    private val wallPaper: WallPaperBean,
    private val callback: DownloadCallback<WallPaperBean>?
) :
   DownloadCallback2() {
    override fun onSuccess(task: DownloadTask2?) {
        Tag.logMessage(
            prefixRef.element + StringDecoder.decode("") + wallPaper.wallpaperName,
            StringDecoder.decode("")
        )
        callback?.onSuccess(wallPaper)
    }

    override fun onProgress(task: DownloadTask2?, progress: Int, totalSize: Int) {
        Tag.logMessage(
            prefixRef.element + StringDecoder.decode("") + progress + "/" + totalSize + StringDecoder.decode("") + wallPaper.wallpaperName,
            StringDecoder.decode("")
        )
        callback?.onProgress(progress, totalSize)
    }

    override fun onError(task: DownloadTask2?, t: Throwable?) {
        // The throwable is neither logged nor passed to the callback.
        Tag.logMessage(prefixRef.element + StringDecoder.decode("") + wallPaper.wallpaperName + " ", StringDecoder.decode(""))
        callback?.onError()
    }

    override fun onSpeed(task: DownloadTask2?, speed: Int, totalSize: Int) {

    }

    override fun onRetry(task: DownloadTask2?, retryCount: Int, maxRetry: Int) {
        Tag.logMessage(
            prefixRef.element + StringDecoder.decode(""),
            StringDecoder.decode("")
        )
    }

    override fun onCancel(task: DownloadTask2?) {

    }
}
