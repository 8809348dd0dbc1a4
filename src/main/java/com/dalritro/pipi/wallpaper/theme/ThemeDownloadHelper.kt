/*
 * Downloads a list of files into cache paths and then copies each one into the device's shared
 * image collection through MediaStore, reporting the end result through a callback. startDownload
 * asks the download client only for targets not yet on disk. If nothing needs downloading it goes
 * straight to the copy step; otherwise it shows a progress indicator and the listener counts
 * `remaining` down to zero before copying. Copies run on the IO pool, and a shared counter hands
 * 200 to `callback` on the main thread once every task has reported. The companion builds the task
 * lists from theme and app data.
 */
package com.dalritro.pipi.wallpaper.theme

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.blankj.utilcode.util.ThreadUtils
import com.dalritro.pipi.wallpaper.MainApplication
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.base.expand.executeOnMain
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import unnamed.DownloadCallback2
import unnamed.DownloadClient
import unnamed.DownloadInfo
import unnamed.DownloadLoader
import unnamed.DownloadTask2
import unnamed.Callback2 as ResultCallback
import unnamed.StringDecoder
import unnamed.UserSessionManager

/**
 * Holds the tasks to fetch and copy, and the callback that receives 200 when the whole batch has
 * been processed.
 */
class ThemeDownloadHelper(
    var downloadTasks: ArrayList<DownloadInfo>,
    var callback: ResultCallback<Int>
) {

    /**
     * Number of downloads still outstanding, set in startDownload and lowered by each successful
     * download; reaching zero starts the copy step.
     */
    var remaining = 0

    /**
     * Skips any task whose target file already exists. For example, three tasks with one file
     * already cached give two requests.
     */
    private fun buildRequests(tasks: ArrayList<DownloadInfo>): ArrayList<DownloadTask2> {
        val requests = ArrayList<DownloadTask2>()
        for (task in tasks) {
            val file = File(task.targetFilePath)
            if (!file.exists()) {
                requests.add(
                    DownloadClient.getInstance().newTask(task.downloadUrl)
                        .setPath(task.targetFilePath, false)
                )
            }
        }
        return requests
    }

    fun startDownload() {
        val requests = buildRequests(downloadTasks)
        Tag.logTag("${StringDecoder.decode("")}${requests.size}")
        // An empty list means every target is already on disk, or there are no tasks, so the copy
        // step runs right away without showing progress.
        if (requests.size <= 0) {
            executeInsertImg()
            return
        }
        //显示Loading View
        UserSessionManager.showProgress(StringDecoder.decode(""))
        // Set before start() so that success callbacks count down from the full number of
        // requests.
        remaining = requests.size
        val loader = DownloadLoader(createDownloadListener())
        loader.prepare()
        loader.setRetryTimes(1)
        loader.setTasks(requests)
        loader.start()
    }

    private fun createDownloadListener(): DownloadCallback2 {
        return object : DownloadCallback2() {

            override fun onSuccess(task: DownloadTask2?) {
                Tag.logTag(StringDecoder.decode("") + task?.getUrl())
                // With two requests, the first success leaves 1 and the second reaches 0, which
                // starts the copy.
                remaining--
                if (remaining == 0) {
                    Tag.logTag(StringDecoder.decode(""))
                    executeInsertImg()
                }
            }

            override fun onError(task: DownloadTask2?, e: Throwable?) {
                // Only hides the progress indicator; `remaining` is not lowered and `callback` is
                // not called here.
                UserSessionManager.removeProgress()
            }

            override fun onProgress(task: DownloadTask2?, current: Int, total: Int) {
            }

            override fun onConnected(task: DownloadTask2?, current: Int, total: Int) {
            }

            override fun onWaiting(task: DownloadTask2?, current: Int, total: Int) {
            }

            override fun onCancel(task: DownloadTask2?) {
            }
        }
    }

    private fun executeInsertImg() {
        // This local counter shadows the field. It is atomic because copy results arrive from IO
        // pool threads.
        val remaining = AtomicInteger()
        val interCallBack = object : ResultCallback<Int> {
            override fun call(content: Int) {
                val copied = remaining.incrementAndGet()
                Tag.logTag("${StringDecoder.decode("")}${copied}${StringDecoder.decode("")}${downloadTasks.size}")
                // Both 200 and 500 results are counted, so with four tasks the fourth report of
                // any kind fires `callback` with 200.
                if (copied >= downloadTasks.size) {
                    executeOnMain {
                        //隐藏Loading
                        UserSessionManager.removeProgress()
                        callback.call(200)
                    }
                }
            }

        }
        // Every task is copied, including files that were already cached before this run.
        for (task in downloadTasks) {
            // The stream is opened on the calling thread before the job is submitted, and the job
            // closes it after a complete copy.
            val inputStream = FileInputStream(task.targetFilePath)
            copyStreamAsync(inputStream, task.fileName, interCallBack)
        }
    }

    private fun copyStreamAsync(
        inputStream: InputStream?,
        name: String,
        callBack: ResultCallback<Int>
    ) {
        // The application context is read on the calling thread and held in a ref for use inside
        // the pool lambda.
        val context = Ref.ObjectRef<Context?>()
        context.element = MainApplication.currentApplication?.applicationContext
        ThreadUtils.getIoPool().submit {
            // A missing context, a null stream or an empty name reports 500 without creating a
            // media entry.
            if (context.element == null || inputStream == null || TextUtils.isEmpty(name)) {
                callBack.call(500)
                return@submit
            }

            // A null Uri means no media entry was created, so the job reports 500 and stops.
            val uri = insertImageUri(name) ?: run {
                callBack.call(500)
                return@submit
            }

            try {
                val outputStream =
                    context.element!!.contentResolver.openOutputStream(uri)
                // Copies in 1024-byte chunks until read returns -1. A 2500-byte file is read as
                // 1024, 1024 and 452 bytes, then -1.
                val buffer = ByteArray(1024)
                var read: Int
                do {
                    read = inputStream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    outputStream!!.write(buffer, 0, read)
                    outputStream.flush()
                } while (true)

                inputStream.close()
                outputStream!!.close()
                callBack.call(200)
            } catch (e: Exception) {
                // Any failure while opening or writing is reported as 500, and it still counts
                // toward the completion total.
                callBack.call(500)
            }
        }
    }

    /**
     * Inserts a new row into the external images collection named by `name`, and returns its Uri,
     * or null when no row was created.
     */
    private fun insertImageUri(name: String): Uri? {
        val context = MainApplication.currentApplication?.applicationContext
        val values = ContentValues()
        values.put(StringDecoder.decode(""), name)
        // From Android Q on, only the Pictures directory name is stored; older versions store a
        // full absolute path under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(StringDecoder.decode(""), Environment.DIRECTORY_PICTURES)
        } else {
            // 兼容老版本写法
            val path =
                Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + name
            values.put(StringDecoder.decode(""), path)
        }

        // Without an application context no insert is attempted and null is returned.
        return context?.let {
            it.contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }
    }

    companion object {

        /**
         * Builds one task per app. The URL falls back to an empty string, the cache path is
         * grouped by theme id and then app label, and the media name joins the theme id and label
         * with an underscore.
         */
        fun buildAppTasks(
            context: Context,
            appList: ArrayList<AppInfoBean>,
            themeBean: ThemeBean
        ): ArrayList<DownloadInfo> {
            val appDownloadTasks = arrayListOf<DownloadInfo>()
            for (appInfo in appList) {
                val url = appInfo.url ?: ""
                val subDir =
                    "${themeBean.id}${File.separator}${appInfo.label}${StringDecoder.decode("")}"
                val path =
                    "${context.externalCacheDir?.absolutePath}${File.separator}${StringDecoder.decode("")}${File.separator}${StringDecoder.decode("")}$subDir"
                appDownloadTasks.add(
                    DownloadInfo(
                        url,
                        path,
                        "${themeBean.id}_${appInfo.label}${StringDecoder.decode("")}"
                    )
                )
            }
            return appDownloadTasks
        }

        /**
         * Widget cover tasks are added first and wallpaper tasks after them; a null list adds
         * nothing for that part.
         */
        fun buildThemeTasks(context: Context, themeBean: ThemeBean): ArrayList<DownloadInfo> {
            val downloadTasks = arrayListOf<DownloadInfo>()
            val widgetList = themeBean.widgets
            if (widgetList != null) {
                for (widget in widgetList) {
                    val url = widget.coverUrl ?: ""
                    val subDir =
                        "${themeBean.id}${File.separator}${widget.name}${StringDecoder.decode("")}"
                    val path =
                        "${context.externalCacheDir?.absolutePath}${File.separator}${StringDecoder.decode("")}${File.separator}${StringDecoder.decode("")}$subDir"
                    downloadTasks.add(
                        DownloadInfo(
                            url,
                            path,
                            "${themeBean.id}_${widget.name}${StringDecoder.decode("")}"
                        )
                    )
                }
            }

            val wpsList = themeBean.wps
            if (wpsList != null) {
                for (wps in wpsList) {
                    // Unlike the widget cover URL, the wallpaper URL is used as is, with no
                    // empty-string fallback.
                    val url = wps.wpUrl
                    val subDir =
                        "${themeBean.id}${File.separator}${wps.wpId}${StringDecoder.decode("")}"
                    val path =
                        "${context.externalCacheDir?.absolutePath}${File.separator}${StringDecoder.decode("")}${File.separator}${StringDecoder.decode("")}$subDir"
                    downloadTasks.add(
                        DownloadInfo(
                            url,
                            path,
                            "${themeBean.id}_${wps.wpId}${StringDecoder.decode("")}"
                        )
                    )
                }
            }
            return downloadTasks
        }

    }
}
