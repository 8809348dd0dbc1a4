package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A {@link DownloadTask2} that fetches its URL with OkHttp into a temporary file beside the target and
 * moves it to the target path when complete. A target that already exists is reused unless the task is
 * forced to download again.
 */
final class HttpDownloadTask implements DownloadTask2 {

    static final byte STATUS_INVALID = 0;
    static final byte STATUS_PENDING = 1;
    static final byte STATUS_CONNECTED = 2;
    static final byte STATUS_PROGRESS = 3;
    static final byte STATUS_COMPLETED = -3;
    static final byte STATUS_PAUSED = -2;
    static final byte STATUS_ERROR = -1;

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final int THREAD_COUNT = 3;
    private static final AtomicInteger WAITING = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(THREAD_COUNT, r -> {
        Thread thread = new Thread(r, "download");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final DownloadClient client;
    private final String url;
    private final int id = NEXT_ID.getAndIncrement();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final SparseArray<Object> keyedTags = new SparseArray<>();
    private final List<TaskCallback> finishCallbacks = new ArrayList<>();

    private String path;
    private boolean pathAsDirectory;
    private String filename;
    private String contentType;
    private String networkType;
    private Object tag;
    private DownloadCallback2 listener;
    private boolean forceReDownload;
    private boolean syncCallback;
    private boolean reused;
    private int bufferSize = 8192;
    private int progressInterval;
    private int priority;
    private int retryDelay;
    private int errorCount;

    private volatile byte status = STATUS_INVALID;
    private volatile long soFarBytes;
    private volatile long totalBytes;
    private volatile long speedBytes;
    private volatile long startTime;
    private volatile Throwable exception;
    private volatile Call call;

    HttpDownloadTask(DownloadClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public int start() {
        if (isRunning()) return id;
        if (TextUtils.isEmpty(getTargetFilePath())) {
            fail(new IllegalStateException("no path for " + url));
            return id;
        }
        status = STATUS_PENDING;
        exception = null;
        reused = false;
        soFarBytes = 0;
        totalBytes = 0;
        startTime = SystemClock.elapsedRealtime();
        client.onStarted(this);
        final int before = WAITING.getAndIncrement();
        deliver(l -> l.onWaiting(this, Math.max(0, before - THREAD_COUNT + 1), THREAD_COUNT));
        EXECUTOR.execute(() -> {
            try {
                run();
            } finally {
                WAITING.decrementAndGet();
            }
        });
        return id;
    }

    @Override
    public int start2() {
        return start();
    }

    private void run() {
        File target = new File(getTargetFilePath());
        if (!forceReDownload && target.isFile()) {
            reused = true;
            soFarBytes = totalBytes = target.length();
            complete();
            return;
        }
        File temp = new File(target.getPath() + ".temp");
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            Request.Builder request = new Request.Builder().url(url);
            for (Map.Entry<String, String> header : headers.entrySet()) request.addHeader(header.getKey(), header.getValue());
            call = RequestClient.httpClient().newCall(request.build());
            if (status == STATUS_PAUSED) return;
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code() + " for " + url);
                totalBytes = body.contentLength();
                if (body.contentType() != null && contentType == null) contentType = body.contentType().toString();
                advanceUnlessPaused(STATUS_CONNECTED);
                deliver(l -> l.onConnected(this, 1, 0));
                copy(body.byteStream(), temp);
            }
            if (status == STATUS_PAUSED) {
                temp.delete();
                return;
            }
            if (target.exists() && !target.delete() || !temp.renameTo(target)) throw new IOException("cannot write " + target);
            complete();
        } catch (Throwable e) {
            temp.delete();
            if (status == STATUS_PAUSED) return;
            fail(e);
        }
    }

    private void copy(InputStream in, File temp) throws IOException {
        long lastReport = 0;
        long windowStart = SystemClock.elapsedRealtime();
        long windowBytes = 0;
        try (OutputStream out = new java.io.FileOutputStream(temp)) {
            byte[] buffer = new byte[Math.max(bufferSize, 1024)];
            int count;
            while (status != STATUS_PAUSED && (count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                soFarBytes += count;
                windowBytes += count;
                advanceUnlessPaused(STATUS_PROGRESS);
                long now = SystemClock.elapsedRealtime();
                if (now - windowStart >= 1000) {
                    speedBytes = windowBytes * 1000 / (now - windowStart);
                    windowStart = now;
                    windowBytes = 0;
                }
                if (now - lastReport >= progressInterval) {
                    lastReport = now;
                    final int soFar = (int) soFarBytes;
                    final int total = (int) Math.max(totalBytes, soFarBytes);
                    deliver(l -> {
                        l.onProgress(this, soFar, total);
                        l.onSpeed(this, getSpeed(), total);
                    });
                }
            }
        }
    }

    /** Moves to {@code next} unless a pause came in meanwhile: pause() sets its status under the same lock. */
    private synchronized void advanceUnlessPaused(byte next) {
        if (status != STATUS_PAUSED) status = next;
    }

    private void complete() {
        status = STATUS_COMPLETED;
        client.onEnded(this);
        deliver(l -> l.onSuccess(this));
        finished();
    }

    private void fail(Throwable e) {
        exception = e;
        errorCount++;
        status = STATUS_ERROR;
        client.onEnded(this);
        deliver(l -> l.onError(this, e));
        finished();
    }

    private void finished() {
        List<TaskCallback> callbacks;
        synchronized (finishCallbacks) {
            callbacks = new ArrayList<>(finishCallbacks);
        }
        Runnable notify = () -> {
            for (TaskCallback callback : callbacks) callback.onTask(this);
        };
        if (syncCallback) notify.run(); else MAIN.post(notify);
    }

    private interface Delivery {
        void to(DownloadCallback2 listener);
    }

    private void deliver(Delivery delivery) {
        final DownloadCallback2 target = listener;
        if (target == null) return;
        if (syncCallback) delivery.to(target); else MAIN.post(() -> delivery.to(target));
    }

    @Override
    public boolean pause() {
        synchronized (this) {
            if (!isRunning()) return false;
            status = STATUS_PAUSED;
        }
        Call running = call;
        if (running != null) running.cancel();
        client.onEnded(this);
        deliver(l -> l.onCancel(this));
        return true;
    }

    @Override
    public boolean cancel() {
        return pause();
    }

    @Override
    public DownloadTask2 reset() {
        if (isRunning()) return this;
        status = STATUS_INVALID;
        soFarBytes = 0;
        totalBytes = 0;
        exception = null;
        return this;
    }

    @Override
    public boolean isRunning() {
        return status > 0;
    }

    @Override
    public String getTargetFilePath() {
        if (TextUtils.isEmpty(path)) return null;
        if (!pathAsDirectory) return path;
        return new File(path, getFilename()).getPath();
    }

    @Override
    public String getFilename() {
        if (!TextUtils.isEmpty(filename)) return filename;
        if (!pathAsDirectory && path != null) return new File(path).getName();
        String last = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(last) ? String.valueOf(id) : last;
    }

    @Override public DownloadTask2 setPath(String path, boolean toDirectory) { this.path = path; this.pathAsDirectory = toDirectory; return this; }
    @Override public DownloadTask2 setPathAsDirectory(boolean toDirectory) { this.pathAsDirectory = toDirectory; return this; }
    @Override public DownloadTask2 setFilename(String filename) { this.filename = filename; return this; }
    @Override public String getPath() { return path; }
    @Override public boolean isPathAsDirectory() { return pathAsDirectory; }
    @Override public String getUrl() { return url; }
    @Override public int getId() { return id; }
    @Override public DownloadTask2 setTag(Object tag) { this.tag = tag; return this; }
    @Override public Object getTag() { return tag; }
    @Override public DownloadTask2 setTagByKey(int key, Object tag) { keyedTags.put(key, tag); return this; }
    @Override public Object getExtra(int key) { return keyedTags.get(key); }
    @Override public DownloadTask2 setListener(DownloadCallback2 listener) { this.listener = listener; return this; }
    @Override public DownloadCallback2 getListener() { return listener; }
    @Override public DownloadTask2 addHeader(String name, String value) { headers.put(name, value); return this; }
    @Override public DownloadTask2 setForceReDownload(boolean reDownload) { this.forceReDownload = reDownload; return this; }
    @Override public DownloadTask2 setBufferSize(int bufferSize) { this.bufferSize = bufferSize; return this; }
    @Override public int getBufferSize() { return bufferSize; }
    @Override public DownloadTask2 setProgressInterval(int interval) { this.progressInterval = interval; return this; }
    @Override public DownloadTask2 setPriority(int priority) { this.priority = priority; return this; }
    @Override public DownloadTask2 setRetryDelay(int retryDelay) { this.retryDelay = retryDelay; return this; }
    @Override public int getRetryDelay() { return retryDelay; }
    @Override public int getRetryTimes() { return 0; }
    @Override public int getRetryCount() { return 0; }
    @Override public boolean isAutoRetry() { return false; }
    @Override public int getErrorCount() { return errorCount; }
    @Override public DownloadTask2 setSyncCallback(boolean callback) { this.syncCallback = callback; return this; }
    @Override public boolean isSyncCallback() { return syncCallback; }
    @Override public DownloadTask2 setContentType(String contentType) { this.contentType = contentType; return this; }
    @Override public String getContentType() { return contentType; }
    @Override public DownloadTask2 setNetworkType(String networkType) { this.networkType = networkType; return this; }
    @Override public boolean isWifiRequired() { return "wifi".equalsIgnoreCase(networkType); }
    @Override public boolean isWaitingForWifi() { return false; }
    @Override public boolean isNetworkAvailable() { return true; }
    @Override public byte getStatus() { return status; }
    @Override public boolean isConnected() { return status == STATUS_CONNECTED || status == STATUS_PROGRESS; }
    @Override public boolean isSuccessful() { return status == STATUS_COMPLETED; }
    @Override public boolean isTransferred() { return soFarBytes > 0; }
    @Override public boolean isReused() { return reused; }
    @Override public boolean isIndeterminate() { return totalBytes <= 0; }
    @Override public Throwable getException() { return exception; }
    @Override public Throwable getThrowable() { return exception; }
    @Override public long getStartTime() { return startTime; }
    @Override public int getSpeed() { return (int) (speedBytes / 1024); }
    @Override public long getSpeedBytes() { return speedBytes; }
    @Override public int getSmallFileSoFarBytes() { return (int) soFarBytes; }
    @Override public int getSmallFileTotalBytes() { return (int) totalBytes; }
    @Override public int getTotalBytes() { return (int) totalBytes; }
    @Override public int getConnectionCount() { return 1; }
    @Override public ValueSupplier getSupplier() { return () -> (int) soFarBytes; }

    @Override
    public DownloadTask2 setCallback(TaskCallback callback) {
        synchronized (finishCallbacks) {
            finishCallbacks.clear();
            if (callback != null) finishCallbacks.add(callback);
        }
        return this;
    }

    @Override
    public DownloadTask2 attachCallback(TaskCallback callback) {
        synchronized (finishCallbacks) {
            if (callback != null && !finishCallbacks.contains(callback)) finishCallbacks.add(callback);
        }
        return this;
    }

    @Override
    public boolean removeCallback(TaskCallback callback) {
        synchronized (finishCallbacks) {
            return finishCallbacks.remove(callback);
        }
    }
}
