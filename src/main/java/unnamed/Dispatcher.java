/*
 * Routes file-download events to DownloadFilter instances that are registered and unregistered
 * under string keys.
 */
package unnamed;

import com.liulishuo.filedownloader.event.IDownloadEvent;

public interface Dispatcher {
    boolean register(String key, DownloadFilter downloadFilter);

    /**
     * @return 是否注销到了filter
     */
    boolean unregister(String key, DownloadFilter downloadFilter);

    boolean canHandle(IDownloadEvent event);

    void dispatch(IDownloadEvent event);
}
