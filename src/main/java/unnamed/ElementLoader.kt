package unnamed

import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.LandingElementGroupBean
import java.io.File

/**
 * Downloads the materials of a landing element group into the element cache (one file a material number, where
 * the element lists look for them), then tells [callback] with [id].
 */
class ElementLoader(private val id: Int, private val callback: ElementLoadCallback) : DownloadCallback2() {
    private var pending = 0
    private var failed = false

    fun load(group: LandingElementGroupBean) {
        val tasks = ArrayList<DownloadTask2>()
        for (element in group.elements.distinctBy { it.materialNo }) {
            val path = WallPaperModuleHelper.getCacheDirPath() + element.materialNo
            if (File(path).exists()) continue
            tasks.add(DownloadClient.getInstance().newTask(LandingWallpaperConfig.buildUrl(element.materialNo.toString()))
                .setTag(id).setPath(path, false))
        }
        pending = tasks.size
        if (pending == 0) {
            callback.onLoadSuccess(id)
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
        if (--pending == 0 && !failed) callback.onLoadSuccess(id)
    }

    override fun onError(task: DownloadTask2, e: Throwable) {
        if (failed) return
        failed = true
        callback.onLoadFailed(id)
    }
}
