package unnamed

import com.dalritro.pipi.wallpaper.touch_wallpaper.TouchWallpaperBean
import java.io.File

/**
 * Downloads a touch wallpaper's cover and background images to the files its renderer reads
 * ([TouchWallpaperManager.buildCacheFilePath] of the id with "_0" and "_1"), then tells [callback].
 */
class TouchWallpaperLoader(
    private val bean: TouchWallpaperBean,
    private val callback: BeanCallback<TouchWallpaperBean, TouchWallpaperBean>
) : DownloadCallback2() {
    private var pending = 0
    private var failed = false

    fun load() {
        val tasks = ArrayList<DownloadTask2>()
        listOf(bean.getCoverUrl(), bean.getBgUrl()).forEachIndexed { index, url ->
            val path = TouchWallpaperManager.buildCacheFilePath(bean.id + "_" + index)
            if (url.isNotEmpty() && !File(path).exists()) {
                tasks.add(DownloadClient.getInstance().newTask(url).setPath(path, false))
            }
        }
        pending = tasks.size
        if (pending == 0) {
            callback.onSuccess(bean)
            return
        }
        DownloadLoader(this).apply {
            prepare()
            setRetryTimes(1)
            setTasks(tasks)
            start()
        }
    }

    override fun onSuccess(task: DownloadTask2) {
        if (--pending == 0 && !failed) callback.onSuccess(bean)
    }

    override fun onError(task: DownloadTask2, e: Throwable) {
        if (failed) return
        failed = true
        callback.onFailure(bean)
    }
}
