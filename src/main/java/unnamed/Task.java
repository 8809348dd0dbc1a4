/*
 * Defines a download job that can be removed or cancelled, whose download call may report progress
 * as max, progress and rate.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.io.IOException;

public interface Task {
    /**
     * @param progressListener @Nullable
     */
    void download(@Nullable ProgressListener progressListener) throws IOException, InterruptedException;

    interface ProgressListener {
        void onProgress(long max, long progress, float rate);
    }

    void remove();

    /**
     * 取消下载
     */
    void cancel();
}
