/*
 * Downloads the image and optional mask files of a GravityBean's image groups into the cache
 * directory and reports the result to an ElementLoadCallback. startDownload adds the bean id to
 * the path prefix and collects a task for each file not already on disk, counting them in
 * pendingCount. If no task is needed it reports success at once. Otherwise it hands the tasks to a
 * single-threaded DownloadLoader with this object as the callback. The last onSuccess reports
 * success, and any onError reports failure with the bean id.
 */
package unnamed

import android.text.TextUtils
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.GravityBean
import java.io.File

/**
 * @ClassName: GravityDownloader
 * @PackageName: unnamed
 */
class GravityDownloader(private val callback: ElementLoadCallback) : DownloadCallback2() {

    private var pathPrefix = WallPaperModuleHelper.getCacheRootPath()
    private val requests = ArrayList<DownloadTask2>()
    /**
     * Number of downloads not yet finished; it goes up as tasks are added and down in onSuccess.
     */
    private var pendingCount = 0
    private var bean: GravityBean? = null

    /**
     * 添加下载任务
     */
    private fun addDownloadIfMissing(list: ArrayList<DownloadTask2>, path: String, url: String, id: Int) {
        val fileHostPath = path
        val remoteUrl = url
        // Files that already exist are neither queued nor counted, so a fully cached bean needs no
        // download.
        if (!File(fileHostPath).exists()) {
            pendingCount++
            val task = DownloadClient.getInstance().newTask(remoteUrl).setTag(id).setPath(fileHostPath, false)
            list.add(task)
        }
    }

    /**
     * 根据bean获取不同下载任务
     */
    private fun collectGroupDownloads(bean: GravityBean) {
        bean.imageGroup?.forEach {
            val fileHostPath = pathPrefix + it.index + StringDecoder.decode("")
            // A group without imgUrl throws here; maskUrl is only read after the emptiness check.
            val url = it.imgUrl!!
            addDownloadIfMissing(requests, fileHostPath, url, bean.id)
            if (!TextUtils.isEmpty(it.maskUrl)) {
                val fileHostPath = pathPrefix + it.index + StringDecoder.decode("")
                val url = it.maskUrl!!
                addDownloadIfMissing(requests, fileHostPath, url, bean.id)
            }
        }
    }

    fun startDownload(bean: GravityBean?) {
        val bean = bean
        if (bean == null) {
            // -1 is reported because there is no bean id to pass.
            callback.onLoadFailed(-1)
        } else {
            this.bean = bean
            val bh = DownloadLoader(this)
            // 缓存路径加上壁纸 id 前缀
            pathPrefix += "${bean.id}_"
            collectGroupDownloads(bean)
            if (pendingCount <= 0) {
                callback.onLoadSucceeded(bean.id)
            } else {
                bh.clear()
                // Tasks are run one at a time.
                bh.setThreadCount(1)
                bh.setTasks(requests)
                bh.start()
            }
        }
    }

    override fun onSuccess(task: DownloadTask2?) {
        // The count is decremented before the comparison: with 2 tasks, the first success leaves 1
        // and the second reaches 0 and reports success.
        if (--pendingCount == 0) {
            callback.onLoadSucceeded(bean!!.id)
        }
    }

    override fun onCancel(task: DownloadTask2?) {

    }

    override fun onWaiting(task: DownloadTask2?, waitingPosition: Int, threadCount: Int) {

    }

    override fun onError(task: DownloadTask2?, error: Throwable?) {
        // Called for each failing task, so several errors can each report failure.
        callback.onLoadFailed(bean!!.id)
    }

    override fun onProgress(task: DownloadTask2?, downloadProgress: Int, maxProgress: Int) {

    }

    override fun onRetry(task: DownloadTask2?, reason: Int, msg: Int) {

    }

}
