/*
 * Logs one wallpaper's download events and advances DownloadHelper's queue: success and error both
 * call scheduleNext() so the next download can start. Only the error path also removes the
 * wallpaper's id from DownloadHelper.downloading. The bean is read through a Ref.ObjectRef at each
 * event, so the logs show whatever the ref holds at that moment. Cancel and speed events are
 * ignored, and retries are only logged.
 */
package com.dalritro.pipi.wallpaper.detail

import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import kotlin.jvm.internal.Ref
import unnamed.DownloadCallback2
import unnamed.DownloadTask2
import unnamed.StringDecoder

class WallPaperDownloadCallback(private val wallPaperRef: Ref.ObjectRef<WallPaperBean>) :
   DownloadCallback2() {
    override fun onSuccess(task: DownloadTask2?) {
        Tag.logMessage(
            StringDecoder.decode("") + wallPaperRef.element.wallpaperName,
            StringDecoder.decode("")
        )
        DownloadHelper.scheduleNext()
    }

    override fun onCancel(task: DownloadTask2?) {
    }

    override fun onProgress(task: DownloadTask2?, progress: Int, totalSize: Int) {
        Tag.logMessage(
            StringDecoder.decode("") + progress + "/" + totalSize + " " + wallPaperRef.element.wallpaperName,
            StringDecoder.decode("")
        )
    }

    override fun onError(task: DownloadTask2?, t: Throwable?) {
        Tag.logMessage(
            StringDecoder.decode("") + wallPaperRef.element.wallpaperName + StringDecoder.decode(""),
            StringDecoder.decode("")
        )
        // Id removal happens before scheduleNext(); the throwable itself is neither logged nor
        // kept.
        DownloadHelper.downloading.remove(wallPaperRef.element.id)
        DownloadHelper.scheduleNext()
    }

    override fun onSpeed(task: DownloadTask2?, speed: Int, totalSize: Int) {
    }

    override fun onRetry(task: DownloadTask2?, retryCount: Int, maxRetry: Int) {
        Tag.logMessage(
            StringDecoder.decode(""),
            StringDecoder.decode("")
        )
    }
}
