/*
 * Reacts to download-service connection changes: accept records the status from each
 * connect-changed event and calls onConnected or onDisconnected. getConnectStatus then returns the
 * last status seen, or null before any such event.
 */
package unnamed;

import com.liulishuo.filedownloader.event.IDownloadEvent;

import com.liulishuo.filedownloader.event.DownloadServiceConnectChangedEvent;

public abstract class ConnectStatusListener extends DownloadFilter {

    private DownloadServiceConnectChangedEvent.ConnectStatus connectStatus;

    /**
     * Returns false for every event; events of other types are ignored and leave the stored status
     * unchanged.
     */
    @Override
    public boolean accept(IDownloadEvent event) {
        if (event instanceof DownloadServiceConnectChangedEvent) {
            DownloadServiceConnectChangedEvent changedEvent = (DownloadServiceConnectChangedEvent) event;

            connectStatus = changedEvent.getStatus();

            // Any status other than connected routes to onDisconnected, not only an explicit
            // disconnect.
            if (connectStatus == DownloadServiceConnectChangedEvent.ConnectStatus.connected) {
                onConnected();
            } else {
                onDisconnected();
            }
        }

        return false;
    }

    /**
     * @return the current connect status.
     */
    public DownloadServiceConnectChangedEvent.ConnectStatus getConnectStatus() {
        return connectStatus;
    }

    public abstract void onDisconnected();

    public abstract void onConnected();
}
