package unnamed

import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.MagicBean
import java.io.File

/**
 * Downloads the element pictures of a magic wallpaper into the element cache (one file a material number,
 * where the element lists and the renderer look for them), then tells [callback] with the wallpaper's id.
 */
class MagicPresenter(private val callback: ElementLoadCallback) : DownloadCallback2() {
    private var pending = 0
    private var failed = false
    private var id = 0

    fun bindBean(bean: MagicBean) {
        id = bean.id
        failed = false
        val tasks = ArrayList<DownloadTask2>()
        for (element in bean.elementGroup.distinctBy { it.materialNo }) {
            val url = element.imgUrl ?: continue
            val path = WallPaperModuleHelper.getCacheDirPath() + element.materialNo + StringDecoder.decode("")
            if (File(path).exists()) continue
            tasks.add(DownloadClient.getInstance().newTask(url).setTag(id).setPath(path, false))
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
