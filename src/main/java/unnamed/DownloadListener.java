/*
 * Callbacks a download reports through: progress, received chunks, completion, errors, and a retry
 * decision.
 */
package unnamed;

public interface DownloadListener {
    void onProgress(long progress);
    void onComplete();
    void onError(Exception e);
    void onFailure(Exception e);
    boolean onErrorRetry(Exception e);
    void onChunkReceived(DownloadChunk chunk, long progress, long total);
}
