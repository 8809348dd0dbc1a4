/*
 * Receives progress as a double value, and failures as an error code with a message.
 */
package unnamed;

public interface ProgressListener {
    /**
     * 进度回调
     */
    void onProgress(double progress);

    /**
     * 失败回调
     */
    void onError(int errorCode, String msg);
}
