package unnamed;

/**
 * Contract for a single download task: configuration setters return the task so calls can chain
 * before start or start2, and getters report status, progress, speed, errors, retries and network
 * conditions. Nested types cover per-task callbacks, an int supplier, begin/progress/end hooks and
 * a queue of tasks with a capacity. Apart from two constants, all behaviour is left to
 * implementations.
 */
public interface DownloadTask2 {
    /**
     * Interface fields are implicitly public static final, so implementers and callers share these
     * two values.
     */
    public static final String SPEED_LIMIT_TAG = "SpeedLimit";
    public static final int DEFAULT_RETRY_COUNT = 10;

    public abstract Object getTag();

    public abstract boolean isTransferred();

    public abstract int getBufferSize();

    public abstract DownloadTask2 setRetryDelay(int retryDelay);

    public abstract DownloadTask2 setPath(String path, boolean toDirectory);

    public abstract boolean isReused();

    public abstract Object getExtra(int key);

    public abstract int getErrorCount();

    public abstract int getRetryTimes();

    public abstract boolean isIndeterminate();

    public abstract boolean cancel();

    public abstract Throwable getException();

    public abstract boolean isAutoRetry();

    public abstract int getRetryDelay();

    public abstract byte getStatus();

    public abstract long getStartTime();

    public abstract String getPath();

    public abstract int getSpeed();

    public abstract boolean isRunning();

    DownloadTask2 setTagByKey(int key, Object tag);

    public abstract boolean isWaitingForWifi();

    DownloadTask2 setFilename(String filename);

    public abstract String getUrl();

    boolean isPathAsDirectory();

    public abstract boolean isConnected();

    public abstract boolean isSuccessful();

    public abstract DownloadCallback2 getListener();

    public abstract ValueSupplier getSupplier();

    /**
     * Byte counts here and in getTotalBytes are int, so they cannot exceed Integer.MAX_VALUE;
     * getSpeedBytes and getStartTime are the only long-valued getters.
     */
    public abstract int getSmallFileTotalBytes();

    public abstract int getConnectionCount();

    public abstract String getFilename();

    public abstract int getSmallFileSoFarBytes();

    public abstract boolean isNetworkAvailable();

    DownloadTask2 setTag(Object tag);

    DownloadTask2 setListener(DownloadCallback2 listener);

    boolean removeCallback(TaskCallback callback);

    String getContentType();

    boolean isSyncCallback();

    public abstract Throwable getThrowable();

    boolean isWifiRequired();

    public abstract DownloadTask2 addHeader(String name, String value);

    public abstract DownloadTask2 setPathAsDirectory(boolean toDirectory);

    public abstract int start();

    public abstract DownloadTask2 setForceReDownload(boolean reDownload);


    /**
     * setCallback and attachCallback both return the task for chaining, while removeCallback
     * returns a boolean instead.
     */
    DownloadTask2 setCallback(TaskCallback callback);

    DownloadTask2 setBufferSize(int bufferSize);

    public abstract DownloadTask2 attachCallback(TaskCallback callback);

    DownloadTask2 setProgressInterval(int interval);

    public abstract DownloadTask2 setNetworkType(String networkType);

    public abstract DownloadTask2 setPriority(int priority);

    public abstract int getTotalBytes();

    public abstract int getRetryCount();

    public abstract long getSpeedBytes();

    DownloadTask2 reset();

    public abstract DownloadTask2 setContentType(String contentType);

    public abstract String getTargetFilePath();

    public abstract boolean pause();

    public abstract int getId();

    public abstract DownloadTask2 setSyncCallback(boolean callback);

    public abstract int start2();

    /**
     * TaskCallback and ValueSupplier each have a single method, so a lambda can implement either.
     */
    public interface TaskCallback {
        void onTask(DownloadTask2 task);
    }

     interface ValueSupplier {
         int get();
     }

    /**
     * None of the three hooks receives the task or any values, so an implementation must hold its
     * own reference to whatever it reports on.
     */
    public interface StateListener {
        void onBegin();
        void onProgress();
        void onEnd();
    }
    /**
     * Nested interfaces are implicitly static. enqueue takes a DownloadCallback2, peek returns a
     * DownloadTask2 and take returns Object, so callers need a cast to use take's result as a
     * task.
     */
    interface DownloadQueue {

          DownloadOptions.Options getOptions();

          int size();

          void resume();

          void setCapacity(int capacity);

          boolean containsId(int taskId);

          DownloadTask2 peek();

          void clear();

          boolean isOver();

          boolean enqueue(DownloadCallback2 task);

          void start3();

          Object take();

          boolean isEmpty();

          boolean isFull();

          void free();

          void stop();

    }
}
