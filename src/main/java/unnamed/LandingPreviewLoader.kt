package unnamed

import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.LandingBean
import java.io.File

/**
 * Downloads a landing wallpaper's picture to where [LandingWallpaperConfig] reads it (the cache folder, named by the
 * item's id), then tells [callback] with the item's id.
 */
class LandingPreviewLoader(private val callback: ElementLoadCallback) : DownloadCallback2() {
    private var id = 0

    fun loadLanding(bean: LandingBean) {
        id = bean.id
        val path = WallPaperModuleHelper.getCacheDirPath() + bean.id
        val url = bean.sourceImage ?: bean.previewImage
        if (File(path).exists()) {
            callback.onLoadSuccess(id)
            return
        }
        if (url.isNullOrEmpty()) {
            callback.onLoadFailed(id)
            return
        }
        DownloadLoader(this).apply {
            prepare()
            setRetryTimes(1)
            setTasks(listOf(DownloadClient.getInstance().newTask(url).setTag(id).setPath(path, false)))
            start()
        }
    }

    override fun onSuccess(task: DownloadTask2) = callback.onLoadSuccess(id)

    override fun onError(task: DownloadTask2, e: Throwable) = callback.onLoadFailed(id)
}
