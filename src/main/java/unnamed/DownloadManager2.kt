package unnamed

import com.dalritro.pipi.wallpaper.base.DownloadTask

/** Downloads the videos a play list streams, so that they play from the file next time. */
class DownloadManager2 {

    private val running = HashMap<String, DownloadTask2>()

    /** Starts downloading [task] unless its file is already being downloaded. */
    fun enqueue(task: DownloadTask) {
        synchronized(running) {
            if (running.containsKey(task.savePath)) return
            val download = DownloadClient.getInstance().newTask(task.url)
                .setPath(task.savePath, false)
                .setListener(object : DownloadCallback2() {
                    override fun onSuccess(t: DownloadTask2) = finished(task)
                    override fun onError(t: DownloadTask2, e: Throwable) = finished(task)
                    override fun onCancel(t: DownloadTask2) = finished(task)
                })
            running[task.savePath] = download
            download.start()
        }
    }

    /** Stops the downloads under way. */
    fun clear() {
        val tasks = synchronized(running) { running.values.toList().also { running.clear() } }
        tasks.forEach { it.cancel() }
    }

    private fun finished(task: DownloadTask) {
        synchronized(running) { running.remove(task.savePath) }
    }
}
