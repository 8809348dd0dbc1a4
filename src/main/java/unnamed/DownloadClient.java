package unnamed;

import android.util.SparseArray;

/**
 * Creates the download tasks of the app ({@link DownloadTask2}, run over HTTP by OkHttp) and keeps those
 * that are running.
 */
public final class DownloadClient {

    private static final DownloadClient INSTANCE = new DownloadClient();

    private final SparseArray<DownloadTask2> running = new SparseArray<>();

    private DownloadClient() {
    }

    public static DownloadClient getInstance() {
        return INSTANCE;
    }

    /** A new task that downloads {@code url}; give it a path and a listener, then start it. */
    public DownloadTask2 newTask(String url) {
        return new HttpDownloadTask(this, url);
    }

    // the other names the downloads use for the two above
    public static DownloadClient get() { return getInstance(); }

    public DownloadTask2 url(String url) { return newTask(url); }

    public DownloadTask2 create(String url) { return newTask(url); }

    public long getSoFarBytes(int id) {
        DownloadTask2 task = find(id);
        return task == null ? 0 : task.getSmallFileSoFarBytes();
    }

    public long getTotalBytes(int id) {
        DownloadTask2 task = find(id);
        return task == null ? 0 : task.getSmallFileTotalBytes();
    }

    private DownloadTask2 find(int id) {
        synchronized (running) {
            return running.get(id);
        }
    }

    void onStarted(DownloadTask2 task) {
        synchronized (running) {
            running.put(task.getId(), task);
        }
    }

    void onEnded(DownloadTask2 task) {
        synchronized (running) {
            running.remove(task.getId());
        }
    }
}
