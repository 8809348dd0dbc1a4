/*
 * Decides whether a FileDownloader model may be downloaded, and maps a URL plus user task id to a
 * task id.
 */
package unnamed;

import com.liulishuo.filedownloader.model.FileDownloadModel;

public interface DownloadChecker {
    boolean isDownloadable(FileDownloadModel fileDownloadModel);

    int findTaskId(String downloadUrl, int userTaskId);
}
