/*
 * Contract for tracking download callbacks and task IDs: add, check, remove, clear and count.
 */
package unnamed;

import java.util.List;

public interface TaskMonitor {
    int getCount();
    void setTaskIds(List<Integer> list);
    void clearAll();
    boolean removeTask(int taskId);
    boolean containsTask(DownloadCallback2 callback);

    boolean addTask(DownloadCallback2 callback);
}
