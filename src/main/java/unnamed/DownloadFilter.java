/*
 * Abstract predicate whose subclasses decide, through accept, whether a FileDownloader
 * IDownloadEvent passes.
 */
package unnamed;

import com.liulishuo.filedownloader.event.IDownloadEvent;

public abstract class DownloadFilter {
    public abstract boolean accept(IDownloadEvent event);

}
