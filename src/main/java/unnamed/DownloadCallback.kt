package unnamed

/** Result of a download for the screen that asked for it. */
interface DownloadCallback<T> {
    fun onSuccess(t: T)
    fun onProgress(progress: Int, total: Int)
    fun onError()
}
