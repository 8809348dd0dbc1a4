package unnamed;

import com.google.android.exoplayer2.offline.DownloadRequest;

/**
 * A factory that converts {@link DownloadRequest}s to {@link Task}s.
 */
public interface DownloadTaskFactory {

    /**
     * Creates a task for the {@link DownloadRequest}.
     */
    public abstract Task createTask(DownloadRequest request);

}
