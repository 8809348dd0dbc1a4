/*
 * Declares the worker-thread steps of a download helper: prepare by key and type, start, task
 * added, state change, URL handling and stop. Each may throw IOException, and the storage contract
 * is inherited.
 */
package unnamed;

import androidx.annotation.WorkerThread;

import com.google.android.exoplayer2.offline.Download;

import java.io.IOException;

/**
 * 下载辅助类
 */
@WorkerThread
public interface DownloadHandler extends DownloadStore {

    void prepare(String key, int type) throws IOException;

    void onStart() throws IOException;

    void onTaskAdded(Download download) throws IOException;

    void setState(int state) throws IOException;

    void handleUrl(String url) throws IOException;

    void stop() throws IOException;
}
