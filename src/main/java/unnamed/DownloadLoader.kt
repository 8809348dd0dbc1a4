package unnamed

/**
 * Runs a set of download tasks together, all reporting to one listener; a task that fails is started
 * again up to [setRetryTimes] times (the listener hears `onRetry`) before its error is reported.
 */
class DownloadLoader(private val listener: DownloadCallback2) {

    private val tasks = ArrayList<DownloadTask2>()
    private var retryTimes = 0

    /** Clears the tasks of an earlier run. */
    fun prepare() {
        tasks.clear()
    }

    fun setRetryTimes(times: Int) {
        retryTimes = times
    }

    // the gravity downloader's names for the two above
    fun clear() = prepare()
    fun setThreadCount(times: Int) = setRetryTimes(times)

    fun setTasks(list: List<DownloadTask2>) {
        tasks.clear()
        tasks.addAll(list)
    }

    fun start() {
        for (task in tasks) {
            task.setListener(Retrying(listener, retryTimes)).start()
        }
    }

    private class Retrying(private val target: DownloadCallback2, private val maxRetry: Int) : DownloadCallback2() {
        private var retries = 0

        override fun onWaiting(task: DownloadTask2, waitingPosition: Int, threadCount: Int) = target.onWaiting(task, waitingPosition, threadCount)
        override fun onConnected(task: DownloadTask2, blockCount: Int, soFarBytes: Int) = target.onConnected(task, blockCount, soFarBytes)
        override fun onProgress(task: DownloadTask2, soFarBytes: Int, totalBytes: Int) = target.onProgress(task, soFarBytes, totalBytes)
        override fun onSpeed(task: DownloadTask2, speed: Int, totalBytes: Int) = target.onSpeed(task, speed, totalBytes)
        override fun onSuccess(task: DownloadTask2) = target.onSuccess(task)
        override fun onCancel(task: DownloadTask2) = target.onCancel(task)

        override fun onError(task: DownloadTask2, e: Throwable) {
            if (retries < maxRetry) {
                retries++
                target.onRetry(task, retries, maxRetry)
                task.start()
            } else {
                target.onError(task, e)
            }
        }
    }
}
