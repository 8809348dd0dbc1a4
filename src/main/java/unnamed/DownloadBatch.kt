/*
 * Batches file downloads for one group and reports one result for the whole group to an
 * ElementLoadCallback. Callers first call addDownloadTask for each file, then startLoading once.
 * Only files not already on disk become tasks and raise pendingCount. A shared DownloadLoader runs
 * the tasks and reports back through this object's overrides, where each success lowers the count
 * and any error reports failure.
 */
package unnamed

import java.io.File

/**
 * 分组下载器
 * 统一处理一组下载任务的错误和完成状态
 * 支持通过 pendingCount 动态管理任务数量
 */
abstract class DownloadBatch(
    callback: ElementLoadCallback
) : DownloadCallback2() {
    
    // 待完成任务数，外部可以动态增减
    var pendingCount: Int = 0
    
    val elementLoadCallback = callback
    
    private val downloadTaskList = ArrayList<DownloadTask2>()

    /**
     * The loader gets this object as its callback, so its task events arrive in the on* overrides
     * below.
     */
    private val loader: DownloadLoader = DownloadLoader(this)

    /**
     * 获取组ID
     */
    abstract fun getGroupId(): Int

    /**
     * 开始加载
     * 如果 pendingCount <= 0，直接回调成功
     */
    fun startLoading() {
        // 如果没有待下载任务，直接回调成功
        if (pendingCount <= 0) {
            // Zero or a negative count reports success at once, without preparing or starting the
            // loader.
            elementLoadCallback.onLoadSuccess(getGroupId())
            return
        }
        
        // Prepare comes first, then retry count and task list; start runs last, after the loader
        // is configured.
        loader.prepare()
        loader.setRetryTimes(1)
        loader.setTasks(downloadTaskList)
        loader.start()
    }

    override fun onCancel(task: DownloadTask2?) {
    }

    override fun onProgress(task: DownloadTask2?, soFarBytes: Int, totalBytes: Int) {
    }

    override fun onSuccess(task: DownloadTask2?) {
        // Success is reported only when the count reaches exactly zero. For example, two queued
        // tasks give a count of 2, and the second success takes it to 0.
        pendingCount--
        // 所有任务都完成了，通知成功
        if (pendingCount == 0) {
            elementLoadCallback.onLoadSuccess(getGroupId())
        }
    }

    override fun onError(task: DownloadTask2?, e: Throwable?) {
        // Each failed task reports failure for the group, and pendingCount stays unchanged.
        elementLoadCallback.onLoadFailed(getGroupId())
    }

    override fun onRetry(task: DownloadTask2?, times: Int, meth: Int) {
    }

    override fun onWaiting(task: DownloadTask2?, downloadId: Int, index: Int) {
    }

    /**
     * 添加下载任务到列表
     * @param savePath 保存路径
     * @param url 下载URL
     * @param callbackProgressTimes 设置到任务上的标记值
     */
    fun addDownloadTask(savePath: String, url: String, callbackProgressTimes: Int) {
        // 检查文件是否存在，不存在则添加下载任务
        if (!File(savePath).exists()) {
            // If one of three files already exists, the count ends at 2, and startLoading waits
            // for two successes.
            pendingCount++
            downloadTaskList.add(DownloadClient.getInstance().create(url)
                .setTag(callbackProgressTimes)
                .setPath(savePath, false))
        }
    }
}
