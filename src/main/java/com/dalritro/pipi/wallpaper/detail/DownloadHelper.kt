package com.dalritro.pipi.wallpaper.detail

import android.app.Activity
import android.content.Context
import com.dalritro.pipi.wallpaper.base.bean.BaseBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import kotlin.jvm.internal.Ref
import unnamed.DownloadCallback
import unnamed.DownloadClient
import unnamed.MediaSaver2
import java.io.File
import java.util.LinkedList

/**
 * Downloads wallpapers and other files of the app. A wallpaper goes to its path
 * ([WallPaperModuleHelper.getWallpaperFilePath]); one already there is not fetched again. Background
 * downloads ([download] of a bean alone) run one after another.
 */
object DownloadHelper {

    /** Ids of the wallpapers downloaded or being downloaded in the background. */
    val downloading = HashSet<Int>()

    private val queue = LinkedList<WallPaperBean>()
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /** Downloads the wallpaper's file for a screen. */
    fun download(context: Context, bean: WallPaperBean, callback: DownloadCallback<WallPaperBean>?) {
        val path = WallPaperModuleHelper.getWallpaperFilePath(context, bean)
        if (File(path).isFile) {
            callback?.onSuccess(bean)
            return
        }
        val prefixRef = Ref.ObjectRef<String>().apply { element = "${bean.type}" }
        DownloadClient.getInstance().newTask(urlOf(bean))
            .setPath(path, false)
            .setListener(WallPaperForwardingCallback(prefixRef, bean, callback))
            .start()
    }

    /** Downloads [url] to [path]; the callback gets the path. */
    fun download(url: String, path: String, callback: DownloadCallback<String>?) {
        DownloadClient.getInstance().newTask(url)
            .setPath(path, false)
            .setListener(StringForwardingCallback(callback, path))
            .start()
    }

    /** Queues the wallpaper's file for download in the background. */
    fun download(bean: WallPaperBean) {
        synchronized(this) {
            if (!downloading.add(bean.id)) return
            queue.add(bean)
            if (queue.size > 1) return
        }
        startHead()
    }

    /** The head of the background queue has ended: start the next one. */
    fun scheduleNext() {
        synchronized(this) {
            queue.poll()
            if (queue.isEmpty()) return
        }
        startHead()
    }

    private fun startHead() {
        val bean = synchronized(this) { queue.peek() } ?: return
        val ctx = context
        if (ctx == null) {
            scheduleNext()
            return
        }
        val ref = Ref.ObjectRef<WallPaperBean>().apply { element = bean }
        DownloadClient.getInstance().newTask(urlOf(bean))
            .setPath(WallPaperModuleHelper.getWallpaperFilePath(ctx, bean), false)
            .setListener(WallPaperDownloadCallback(ref))
            .start()
    }

    /** Saves the wallpaper to the gallery (downloading it first if needed). */
    fun downloadWallpaper(activity: Activity, bean: WallPaperBean, callback: DownloadCallback<BaseBean>?, scene: Int = 0) {
        val saveCallback = object : MediaSaver2.SaveCallback {
            override fun onComplete() {
                activity.runOnUiThread { callback?.onSuccess(bean) }
            }

            override fun onProgress(currentOffset: Int, totalLength: Int) {
                activity.runOnUiThread { callback?.onProgress(currentOffset, totalLength) }
            }

            override fun onError() {
                activity.runOnUiThread { callback?.onError() }
            }
        }
        if (isVideo(bean)) {
            MediaSaver2.saveVideo(activity, bean, saveCallback)
        } else {
            MediaSaver2.saveWallpaper(activity, bean, saveCallback)
        }
    }

    /** Forgets every background download done or queued; the running one stays at the head until it ends. */
    fun clearAllDownloads() {
        synchronized(this) {
            downloading.clear()
            while (queue.size > 1) queue.removeLast()
        }
    }

    private fun isVideo(bean: WallPaperBean) = !bean.videoUrl.isNullOrEmpty()

    private fun urlOf(bean: WallPaperBean): String =
        if (isVideo(bean)) bean.videoUrl!! else bean.downloadUrl.takeUnless { it.isNullOrEmpty() } ?: bean.wallpaperImg
}
