/*
 * Downloads files by URL into paths supplied by AdStrategyManager, with one in-flight key set
 * shared by on-demand downloads and throttled prefetches. download returns a readable cached file
 * at once when there is one; otherwise it marks the key pending and starts an asynchronous OkHttp
 * call through downloadFile. prefetch skips keys that are already pending or were tried within the
 * last five minutes, and it downloads without any caller callback. Both methods wrap their
 * callbacks so the key leaves the pending set on success or failure, and that removal runs on
 * OkHttp's callback thread.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

/**
 * 文件下载器，负责下载文件并保存到本地
 */
public class FileDownloader {

    // 正在请求的数据键
    private final Set<String> pendingKeys;
    // 数据键到最近一次预下载时间的映射（用于限制频率）
    private final Map<String, Long> lastAttemptTimes;
    // 两次预下载之间的最小间隔（5分钟）
    public static final int RETRY_INTERVAL_MS = 5 * 60 * 1000;
    // 策略管理器实例
    private final AdStrategyManager fileCache;

    /**
     * 构造函数
     */
    public FileDownloader(AdStrategyManager strategyManager) {
        this.fileCache = strategyManager;
        // Synchronized because keys are added on caller threads but removed on OkHttp callback
        // threads.
        this.pendingKeys = Collections.synchronizedSet(new HashSet<>());
        // A plain map that only prefetch reads and writes.
        this.lastAttemptTimes = new HashMap<>();
    }

    /**
     * 下载文件
     *
     * @param key      数据键，用于标识请求的唯一性
     * @param url      下载文件的 URL
     * @param callback 回调接口，用于返回下载结果或错误信息
     */
    public void download(String key, String url, final Callback3<String> callback) {
        // 先检查本地缓存，如果存在则直接返回
        File cachedFile = fileCache.getReadableFile(key);
        if (cachedFile != null) {
            LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode(""));
            // On a cache hit, the callback fires synchronously on the caller's thread, with no
            // network call and no pending mark.
            callback.onSuccess(cachedFile.getAbsolutePath());
            return;
        }
        // 检查是否已经有相同的请求正在进行
        if (pendingKeys.contains(key)) {
            // A second request for a pending key returns without ever invoking its callback; only
            // the first caller hears the result.
            LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode(""));
            return;
        }
        // 将当前 key 添加到正在请求的集合中
        pendingKeys.add(key);
        // 创建回调包装器以处理成功和失败事件
        Callback3<String> wrapper = new Callback3<String>() {
            @Override
            public void onSuccess(String filePath) {
                // 处理成功情况
                pendingKeys.remove(key);
                // A null callback is allowed; pending tracking still happens.
                if (callback != null) {
                    callback.onSuccess(filePath);
                }
            }

            @Override
            public void onFail(String msg) {
                // 处理失败情况
                pendingKeys.remove(key);
                if (callback != null) {
                    callback.onFail(msg);
                }
            }
        };
        downloadFile(key, url, wrapper);
    }

    /**
     * 预下载文件
     *
     * @param key  数据键，用于标识请求的唯一性
     * @param url  预下载文件的 URL
     */
    public void prefetch(String key, String url) {
        // 如果当前 key 正在进行下载请求，直接返回，避免重复下载
        if (pendingKeys.contains(key)) {
            return;
        }
        // 从 lastAttemptTimes 中获取上一次预下载时间，使用默认值 0L 表示从未预下载过
        Long lastAttempt = lastAttemptTimes.get(key);
        // A key never tried reads as 0, so the difference is the whole current time, far above the
        // interval.
        long lastTime = (lastAttempt != null) ? lastAttempt : 0L;  // 使用默认值，避免空指针异常
        // 如果距离上次预下载时间小于设定的间隔（5分钟），则忽略本次请求
        if (System.currentTimeMillis() - lastTime < RETRY_INTERVAL_MS) {
            return;
        }
        // 记录本次预下载请求的时间戳
        lastAttemptTimes.put(key, System.currentTimeMillis());
        // 将当前 key 添加到正在请求的集合中，标识该 key 当前正在下载
        pendingKeys.add(key);
        // 若本地已有该 key 对应的文件，则先对其调用 touchFile
        File cachedFile = fileCache.getReadableFile(key);
        if (cachedFile != null) {
            // Unlike download, a cached copy does not stop the prefetch; the file is downloaded
            // again to the path from getStrategyFile.
            fileCache.touchFile(cachedFile);
        }
        // 创建回调包装器，用于处理下载结果
        Callback3<String> wrapper = new Callback3<String>() {
            @Override
            public void onSuccess(String filePath) {
                // Only releases the key; the downloaded path is discarded.
                pendingKeys.remove(key);

            }

            @Override
            public void onFail(String msg) {
                pendingKeys.remove(key);
            }
        };
        // 发起文件下载操作，调用私有方法 downloadFile 并传入 key、url 和回调包装器
        downloadFile(key, url, wrapper);
    }

    /**
     * 私有方法，负责执行实际的文件下载操作
     *
     * @param key      数据键，用于标识请求的唯一性
     * @param url      下载文件的 URL
     * @param callback 回调接口，用于返回下载结果或错误信息
     */
    private void downloadFile(final String key, String url, final Callback3<String> callback) {
        // 获取 OkHttpClient 实例
        OkHttpClient client = HttpClientHelper.getHttpClient();
        // 构建请求对象，指定下载的 URL
        Request request = new Request.Builder().url(url).build();
        // 使用 OkHttpClient 的 newCall 方法发起异步请求
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 如果回调不为空，调用回调的失败方法并传递错误信息
                if (callback != null) {
                    // The message comes from the IOException and may be null.
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 服务器返回错误状态时不写入文件，回调失败
                if (!response.isSuccessful()) {
                    // A non-2xx response is closed without reading the body, and the failure
                    // message is the status code as text, for example "404".
                    response.close();
                    if (callback != null) {
                        callback.onFail(String.valueOf(response.code()));
                    }
                    return;
                }
                // 获取目标文件对象，根据 key 确定目标文件路径
                File targetFile = fileCache.getStrategyFile(key);
                LogUtil.logDebug(StringDecoder.decode(""), Thread.currentThread().getName() + StringDecoder.decode("") + targetFile.getAbsolutePath());
                boolean success;
                String errorMsg = null;
                BufferedSink bufferedSink = null;
                try {
                    // 将响应体内容写入目标文件
                    bufferedSink = Okio.buffer(Okio.sink(targetFile));
                    // Streams the whole body into the target file, replacing any earlier contents.
                    bufferedSink.writeAll(response.body().source());
                    bufferedSink.close();
                    success = true;
                } catch (Exception e) {
                    // 捕获写入过程中的异常，标记失败并记录错误信息
                    e.printStackTrace();
                    errorMsg = e.getMessage();
                    success = false;
                    // Deletes the partial file so that nothing half-written stays at the target
                    // path.
                    targetFile.delete();
                } finally {
                    // 关闭 BufferedSink，确保资源释放
                    if (bufferedSink != null) {
                        bufferedSink.close();
                    }
                }
                // 根据写入结果调用回调的成功或失败方法
                if (callback != null) {
                    if (success) {
                        // The path is reported only after the sink has been written and closed.
                        callback.onSuccess(targetFile.getAbsolutePath());
                    } else {
                        callback.onFail(StringDecoder.decode("") + errorMsg);
                    }
                }
            }
        });
    }
}
