package unnamed;

/**
 * Listener of a {@link DownloadTask2}: told of the connection, the progress, the end (success, error or
 * cancel) of the download. Every method does nothing unless overridden. Called on the main thread unless
 * the task asks for synchronous callbacks.
 */
public abstract class DownloadCallback2 {

    /** The task waits for one of the {@code threadCount} download threads; {@code waitingPosition} tasks are before it. */
    public void onWaiting(DownloadTask2 task, int waitingPosition, int threadCount) {
    }

    /** The server answered; {@code soFarBytes} were already on disk. */
    public void onConnected(DownloadTask2 task, int blockCount, int soFarBytes) {
    }

    /** A download picked up where an earlier one stopped. */
    public void onResumed(DownloadTask2 task, int blockCount, int remainBytes) {
    }

    public void onProgress(DownloadTask2 task, int soFarBytes, int totalBytes) {
    }

    /** Speed in KB/s. */
    public void onSpeed(DownloadTask2 task, int speed, int totalBytes) {
    }

    public void onRetry(DownloadTask2 task, int retryCount, int maxRetry) {
    }

    /** The file is complete at the task's target path. */
    public void onSuccess(DownloadTask2 task) {
    }

    public void onError(DownloadTask2 task, Throwable e) {
    }

    /** The task was paused or cancelled. */
    public void onCancel(DownloadTask2 task) {
    }
}
