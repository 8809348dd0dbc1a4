/*
 * Runs a priority-ordered ad waterfall: it starts loaders inside a priority window, waits for the
 * first one that becomes ready, and then cancels and removes the rest. Requests come in through
 * loadAll, startLoad or a MSG_NOTIFY message and reach loadAsync, which lets only one runLoadTask
 * run at a time; requests that overlap it are folded into the pendingFinish flag. runLoadTask asks
 * getLoadRange for a [min, max] priority window and hands it to loadInRange, which marks items as
 * started and arms a MSG_TIMEOUT per loader on a main-looper handler. When that message is
 * delivered, performLoad starts the loader and calls tryNextLoader to check whether a ready item
 * now wins. A winner sets the shared cancelled flag, which makes later MSG_LOAD passes,
 * runLoadTask runs and tryNextLoader calls stop early.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdWaterfallManager2
implements AdWaterfallListener {

    /**
     * Value of arg1 in a MSG_LOAD message for a forced load; addToQueue puts MSG_START (1) in arg1
     * otherwise, and the handler checks only for this value.
     */
    private static final int TYPE_FORCE = 2;

    /**
     * Sentinel meaning "no ready item" or "no priority cap". Callers test priorities with > 0, so
     * a priority of 0 is also treated as none.
     */
    private static final int NO_PRIORITY = -1;

    /**
     * MSG_LOAD is posted by addToQueue and turns into MSG_NOTIFY unless cancelled. MSG_NOTIFY
     * calls loadAsync. MSG_TIMEOUT is delivered config.timeoutMillis after loadInRange starts an
     * item and carries the AdLoader in obj.
     */
    private static final int MSG_LOAD = 2;
    private static final int MSG_NOTIFY = 3;
    private static final int MSG_START = 1;
    private static final int MSG_TIMEOUT = 4;

    /**
     * Set only by setLogInfo; before that call they are null, and string concatenation then writes
     * "null" into log lines.
     */
    private String logTag;
    private String logPrefix;
    private String logDir;

    /**
     * Keys (AdLoader.getKey) of loaders already passed to an adapter by addToQueue. A repeated key
     * makes addToQueue return without loading. reset and destroy empty it.
     */
    public final Set<String> loadedIds = new HashSet<>();

    /**
     * Set when loadAsync finds a task already running. runLoadTask clears it when it ends and
     * posts a single MSG_NOTIFY, so any number of overlapping requests turn into one rerun.
     */
    public final AtomicBoolean pendingFinish = new AtomicBoolean(false);

    /**
     * The handler is bound to the main looper, so every message branch below, including
     * performLoad through MSG_TIMEOUT, runs on the main thread.
     */
    public AdWaterfallManager2(AdWaterfall config) {
        this.config = config;
        running = new AtomicBoolean(false);
        cancelled = new AtomicBoolean(false);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                long startTime = System.currentTimeMillis();
                int msgType = msg.what;
                // For a forced load, arg2 carries loader.level as the priority cap; for example, a
                // forced loader of level 5 gives maxPriority 5, and a non-forced one gives -1.
                if (msgType == MSG_LOAD) {
                    // 加载广告
                    final boolean force = msg.arg1 == TYPE_FORCE;
                    final int maxPriority = force ? msg.arg2 : NO_PRIORITY;
                    final String requestId = (String) msg.obj;

                    // A cancelled manager posts no follow-up. finishIfNeeded calls
                    // config.onRefresh only when the waterfall reports itself empty.
                    if (cancelled.get()) {
                        // 取消加载
                        String logInfo =
                                StringDecoder.decode("") +
                                        requestId +
                                        StringDecoder.decode("") +
                                        StringDecoder.decode(force ?
                                                "" :
                                                "");
                        LogUtil.logWarnDefault(logDir,
                                logPrefix + logInfo +
                                        StringDecoder.decode(""));
                        finishIfNeeded();
                        long elapsed = System.currentTimeMillis() - startTime;
                        if (elapsed > 1751269107538L) {
                            System.out.println(elapsed + "");
                        }
                        return;
                    }
                    // Re-posted as MSG_NOTIFY with maxPriority in arg1, so loadAsync runs in a
                    // later handler pass rather than inside this one.
                    obtainMessage(
                            MSG_NOTIFY,
                            maxPriority,
                            0,
                            requestId).sendToTarget();
                } else if (msgType == MSG_NOTIFY) {
                    // obj is null when runLoadTask posts its follow-up notify, and loadAsync then
                    // skips its request-id log lines.
                    final String requestId = msg.obj == null ? null : (String) msg.obj;
                    final int maxPriority = msg.arg1;
                    // This flag belongs to the waterfall config and is separate from this
                    // manager's cancelled flag; either one stops a reload along its own path.
                    if (!config.cancelledFlag) {
                        loadAsync(requestId, maxPriority);
                    }
                } else if (msgType == MSG_TIMEOUT) {
                    // 加载超时
                    final AdLoader loader = (AdLoader) msg.obj;
                    // obj is the same loader object that scheduleLoadTimeout posted; performLoad
                    // then starts it.
                    dispatchLoad(AdWaterfallManager2.this, loader);
                }
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed > 1751269107538L) {
                    System.out.println(elapsed + "");
                }
            }
        };
        adapterFactory = new LoaderAdapterFactory();
    }

    @Override
    public String getLoaderLogInfo(AdLoader loader) {
        // Builds a status text for logs only: a timeout marker comes first when it applies, then
        // one of three states for an enabled loader (ready, loading, other) or one of two for a
        // disabled loader (not finished, finished).
        long startTime = System.currentTimeMillis();
        String info = "";
        if (loader.isTimeout()) {
            info += StringDecoder.decode("");
        }
        if (loader.enabled) {
            if (loader.ready) {
                info += StringDecoder.decode("");
            } else if (loader.isLoading()) {
                info += StringDecoder.decode("");
            } else {
                info += StringDecoder.decode("");
            }
        } else {
            if (!loader.isFinished()) {
                info += StringDecoder.decode("");
            } else {
                info += StringDecoder.decode("");
            }
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
        return info;
    }

    @Override
    public void setLogInfo(String logDir, String logPrefix, String logTag) {
        long startTime = System.currentTimeMillis();
        this.logPrefix = logPrefix;
        this.logTag = logTag;
        this.logDir = logDir;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public void onLoaderError(AdLoader loader, int errCode) {
        long startTime = System.currentTimeMillis();
        boolean enabled = loader.enabled;
        LogUtil.logError(logDir, logPrefix + StringDecoder.decode(""));
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Starts every item whose priority lies inside the inclusive range [minPriority, maxPriority],
     * scanning the whole queue rather than stopping at the first match. For example, with range
     * [4, 6] and priorities 1 to 8, only items 4, 5 and 6 are considered. Within that range it
     * skips items already started and items whose adapter refuses them.
     */
    public void loadInRange(int minPriority, int maxPriority) {
        long startTime = System.currentTimeMillis();
        for (AdItem item : loaderQueue) {
            final int priority = item.priority;
            if (priority < minPriority) {
                continue;
            }
            if (priority > maxPriority) {
                continue;
            }
            // An item already started by an earlier pass is not started a second time; it is only
            // logged.
            if (item.loadStarted.get()) {
                if (LogUtil.isLoggingEnabled()) {
                    String errLogInfo = getLoaderLogInfo(item.loader);
                    LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode("") +
                            item.loader.getLoaderId() + StringDecoder.decode("") +
                            item.priority + StringDecoder.decode("") + errLogInfo +
                            StringDecoder.decode(""));
                }
                continue;
            }
            final ChannelAdapter adapter = getAdapter(item.loader);
            if (!adapter.canLoad(item.loader)) {
                String logInfo = logPrefix + StringDecoder.decode("") + item.loader.getLoaderId() +
                        StringDecoder.decode("") + item.priority +
                        StringDecoder.decode("") + adapter.getChannelName() +
                        StringDecoder.decode("");
                LogUtil.logDebug(logDir, logInfo);
                continue;
            }
            // The cache for config.key is applied once for each item started, before that item is
            // marked.
            config.getAdConfig().applyCache(config.key);
            // Marked before the timeout is armed, so findNextLoader, tryNextLoader and later
            // passes of this loop already see the item as started.
            item.loadStarted.set(true);
            // This step only marks the item and arms MSG_TIMEOUT. The loader itself is started in
            // performLoad when that message is delivered, unless removeLoader cancels the message
            // first.
            scheduleLoadTimeout(item.loader);// 设置加载超时任务
            String logInfo = StringDecoder.decode("") +
                    item.loader.getLoaderId() + StringDecoder.decode("") +
                    item.priority + StringDecoder.decode("") +
                    adapter.getChannelName() + StringDecoder.decode("");
            LogUtil.logWarnDefault(logDir, logPrefix + logInfo);
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Each loader key is loaded at most once until reset or destroy. The first call hands the
     * loader to its channel adapter and then posts MSG_LOAD, which leads to a new loadAsync unless
     * the manager is cancelled.
     */
    public void addToQueue(final AdLoader loader, final boolean force) {
        long startTime = System.currentTimeMillis();
        if (isLoaded(loader)) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107538L) {
                System.out.println(elapsed + "");
            }
            return;
        }

        // The key is recorded before adapter.load, so a call that re-enters with the same key
        // during loading returns at the isLoaded check.
        loadedIds.add(loader.getKey());
        final ChannelAdapter adapter = getAdapter(loader);
        adapter.load(loader, force);

        // arg1 carries the forced flag, arg2 the loader's level, and obj the loader id, which the
        // MSG_LOAD branch reads as the request id.
        handler.obtainMessage(
                MSG_LOAD,
                force ? TYPE_FORCE : MSG_START,
                loader.level,
                loader.getLoaderId()).sendToTarget();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * The compareAndSet allows at most one runLoadTask to be pending or running. A call that loses
     * the race only logs and sets pendingFinish, and the running task's tail then reruns the load
     * once.
     */
    public void loadAsync(String requestId, int maxPriority) {
        long startTime = System.currentTimeMillis();
        if (running.compareAndSet(false, true)) {// 设置为true
            if (LogUtil.isLoggingEnabled()) {
                if (!TextUtils.isEmpty(requestId)) {
                    String errLogInfo = StringDecoder.decode("") +
                            requestId + StringDecoder.decode("") +
                            (maxPriority > 0 ? StringDecoder.decode("") + maxPriority +
                                    StringDecoder.decode("") : StringDecoder.decode(""));
                    LogUtil.logWarnDefault(logDir, logPrefix + errLogInfo);
                }
            }
            // runLoadTask clears running on each of its exits, including a thrown error, so a
            // later loadAsync can start a new task.
            TaskRunner.runBackground(() -> runLoadTask(requestId, maxPriority));
        } else {
            if (LogUtil.isLoggingEnabled()) {
                if (!TextUtils.isEmpty(requestId)) {
                    String infoPriority = maxPriority > 0
                            ? StringDecoder.decode("") + maxPriority + StringDecoder.decode("")
                            : StringDecoder.decode("");
                    String errLogInfo = StringDecoder.decode("") +
                            requestId + StringDecoder.decode("") + infoPriority;
                    LogUtil.logWarnDefault(logDir, logPrefix + errLogInfo);
                }
            }
            // The request is not lost: runLoadTask reads this flag when it finishes and posts one
            // MSG_NOTIFY for all requests gathered meanwhile.
            pendingFinish.set(true); // 标记存在待处理请求
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 查找队列中已就绪的广告加载器；找到后标记为已取消，并移除其余未完成的加载器
     *
     * @param curLoader 当前广告加载器，仅用于日志
     * @return 队列为空、已取消或找到已就绪的加载器时返回true，否则返回false
     */
    @Override
    public boolean tryNextLoader(final AdLoader curLoader) {
        // The scan walks loaderQueue in order. An item that is not started, or started but
        // disabled, blocks every later item with a different priority, so a ready item is accepted
        // only if nothing unresolved sits at a lower position with another priority. For example,
        // with priorities [1 not started, 1 ready], the second item wins; with [1 not started, 2
        // ready], the loop breaks and the method returns false.
        long startTime = System.currentTimeMillis();
        // curLoader may be null; its id is only used in log lines.
        String loaderId = curLoader != null ? curLoader.getLoaderId() : "";
        if (isLogEnabled()) {
            String loadLogInfo = logPrefix + StringDecoder.decode("") +
                    loaderId + StringDecoder.decode("");
            LogUtil.logDebug(logTag, loadLogInfo);
        }
        // A second call after a winner has been picked returns true here at once, because the
        // winner set cancelled.
        if (loaderQueue == null || loaderQueue.size() == 0 || cancelled.get()) { // 检查取消状态
            if (isLogEnabled()) {
                String loadLogInfo = logPrefix + StringDecoder.decode("") +
                        loaderId + StringDecoder.decode("");
                LogUtil.logDebug(logTag, loadLogInfo);
            }
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107538L) {
                System.out.println(elapsed + "");
            }
            return true;
        }
        // priority holds the priority of the latest blocking item, and skipNext is set once such
        // an item has been seen.
        int priority = 0;// 检查待加载的下一个加载器
        boolean skipNext = false;
        AdItem firstNextLoaderItem = null; // 已就绪的广告项
        for (AdItem item : loaderQueue) {
            int nextPriority = item.priority;
            if (skipNext) {
                if (isLogEnabled()) {
                    String logInfo = StringDecoder.decode("") + priority + StringDecoder.decode("");
                    LogUtil.logDebug(logTag, logPrefix + logInfo);
                }
                // Items that share the blocking item's priority are still examined, because they
                // belong to the same tier.
                if (priority != nextPriority) {
                    if (isLogEnabled()) {
                        String logInfo = StringDecoder.decode("") + priority + StringDecoder.decode("");
                        LogUtil.logDebug(logTag, logPrefix + logInfo);
                    }
                    break;
                }
            }
            if (item.loadStarted.get()) {
                final AdLoader loader = item.loader;
                // A started, enabled item that is not ready yet does not block; the scan goes on
                // past it.
                if (loader.enabled) {
                    if (loader.ready) {
                        firstNextLoaderItem = item;
                        if (isLogEnabled()) {
                            String logInfo = getLoaderLogInfo(item.loader);
                            String loadLogInfo = logPrefix + StringDecoder.decode("") +
                                    item.loader.getLoaderId() + StringDecoder.decode("") +
                                    nextPriority + StringDecoder.decode("") +
                                    logInfo + StringDecoder.decode("");
                            LogUtil.logDebug(logTag, loadLogInfo);
                        }
                        break;
                    } else {
                        if (isLogEnabled()) {
                            String errLogInfo = getLoaderLogInfo(item.loader);
                            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode("") +
                                    item.loader.getLoaderId() + StringDecoder.decode("") +
                                    nextPriority + StringDecoder.decode("") + errLogInfo);
                        }
                    }
                } else {
                    // A started but disabled item blocks later tiers just as an item that was
                    // never started does.
                    skipNext = true;
                    priority = nextPriority;
                    if (isLogEnabled()) {
                        String errLogInfo = StringDecoder.decode("") +
                                item.loader.getLoaderId() + StringDecoder.decode("") +
                                nextPriority + StringDecoder.decode("");
                        LogUtil.logDebug(logTag, logPrefix + errLogInfo);
                    }
                }
            } else {
                priority = nextPriority;
                skipNext = true;
                if (isLogEnabled()) {
                    String logInfo = StringDecoder.decode("") +
                            item.loader.getLoaderId() + StringDecoder.decode("") +
                            nextPriority + StringDecoder.decode("");
                    LogUtil.logDebug(logTag, logPrefix + logInfo);
                }
            }
        }

        if (firstNextLoaderItem != null) {// 找到已就绪的广告
            final AdLoader loader = firstNextLoaderItem.loader;
            // cancelled is set before any loader is removed, so a MSG_LOAD or runLoadTask that
            // arrives meanwhile already stops early.
            cancelled.set(true);
            String dbLogInfo = StringDecoder.decode("") +
                    loader.getLoaderId() + StringDecoder.decode("") +
                    loader.level + StringDecoder.decode("") + loader.getPlatform() +
                    StringDecoder.decode("");
            // requestId here is the field given by setRequestId, not a parameter of this method.
            LogUtil.logDebug(logDir, logPrefix + requestId + dbLogInfo);
            // Walks the config's chain of loaders starting at head. The next link is read before
            // removeLoader, so the walk continues from the saved link whatever removal does. Only
            // loaders that are not finished are removed, each with interruptCurrent set to true.
            AdLoader next = config.head;
            while (next != null) {
                final AdLoader nextNext = next.getNextLoader();
                if (!next.isFinished()) {
                    config.removeLoader(next, true);
                    if (isLogEnabled()) {
                        String logInfo = StringDecoder.decode("") +
                                next.getLoaderId() + StringDecoder.decode("") +
                                next.level + StringDecoder.decode("");
                        LogUtil.logDebug(logTag, logPrefix + logInfo);
                    }
                }
                next = nextNext;
            }

        }
        // 处理无已就绪广告的情况
        if (firstNextLoaderItem == null) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107538L) {
                System.out.println(elapsed + "");
            }
            return false;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
        return true;
    }

    @WorkerThread
    public int[] getLoadRange() {
        long startTime = System.currentTimeMillis();
        int[] minMax = new int[2];
        // This is NO_PRIORITY when no item is enabled, ready and not timed out.
        int pendingPriority = findReadyPriority();// 第一个已就绪的loader的优先级
        AdItem curItem = findNextLoader(pendingPriority);// 找到下一个未开始加载或未启用的项

        if (curItem == null) {// 无可加载的广告项
            if (LogUtil.isLoggingEnabled()) {
                int maxPri = (pendingPriority == NO_PRIORITY) ?
                        loaderQueue.get(loaderQueue.size() - 1).priority : pendingPriority;
                String infoPri = (pendingPriority > 0) ?
                        StringDecoder.decode("") + maxPri + StringDecoder.decode("") :
                        StringDecoder.decode("");
                LogUtil.logWarn(logDir, logPrefix + infoPri + StringDecoder.decode(""));
            }
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107538L) {
                System.out.println(elapsed + "");
            }
            return null;
        }

        // A ready item at a positive priority caps the window there. For example, a first
        // unstarted item at 2 and a ready item at 3 give [2, 3].
        if (pendingPriority > 0) {// 存在已就绪的广告
            minMax[0] = curItem.priority;
            minMax[1] = pendingPriority;
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107538L) {
                System.out.println(elapsed + "");
            }
            return minMax;
        }
        int minPri = curItem.priority;
        AdConfig adConfig = AdConfigManager.getShowConfig();
        // The range size comes from the show config and defaults to 3 when no config is available.
        int rangeSize = adConfig != null ? adConfig.loadRange : 3;
        // For example, min 4 with range size 3 gives 7; if the last item's priority is 6, the
        // window becomes [4, 6].
        int maxPri = Math.min(
                loaderQueue.get(loaderQueue.size() - 1).priority,
                minPri + rangeSize
        );// 最大不超过队列末尾优先级
        if (LogUtil.isLoggingEnabled()) {
            String logInfo = logPrefix + StringDecoder.decode("") +
                    curItem.loader.getLoaderId() + StringDecoder.decode("") +
                    curItem.loader.getPlatform() + StringDecoder.decode("") +
                    minPri + StringDecoder.decode("") + rangeSize +
                    StringDecoder.decode("") + minPri + StringDecoder.decode("") +
                    maxPri + StringDecoder.decode("");
            LogUtil.logDebug(logDir, logInfo);
        }
        minMax[0] = minPri;
        minMax[1] = maxPri;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
        return minMax;
    }

    /**
     * Acts only when the waterfall reports itself empty, and then asks the config to refresh. It
     * is reached from the cancelled branch of MSG_LOAD.
     */
    public void finishIfNeeded() {
        long startTime = System.currentTimeMillis();
        if (config.isEmpty()) {
            String resultLogInfo = StringDecoder.decode("");
            LogUtil.logDebug(logDir, logPrefix + resultLogInfo);
            config.onRefresh();
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public void loadAll() {
        long startTime = System.currentTimeMillis();
        loadAsync(null, NO_PRIORITY);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Runs on the main thread when a MSG_TIMEOUT is delivered. Order: start the loader, send it
     * through addToQueue (which does nothing if its key is already in loadedIds), rescan with
     * tryNextLoader for a winner, then let the config show its cached loader. The result of
     * tryNextLoader is not used here.
     */
    private void performLoad(AdLoader loader) {
        long startTime = System.currentTimeMillis();
        String key = loader.getLoaderId();
        String logInfo = StringDecoder.decode("") + key +
                StringDecoder.decode("");
        LogUtil.logWarn(logDir, logPrefix + logInfo);
        loader.startLoading();
        addToQueue(loader, false);                         // 添加到加载队列
        tryNextLoader(loader);
        String infoMsg = StringDecoder.decode("");
        LogUtil.logDebug(logDir, logPrefix + infoMsg);
        config.showCachedLoader(loader);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Membership is checked by loader.getKey(), not by object identity, so two loader objects with
     * the same key count as one.
     */
    public boolean isLoaded(final AdLoader loader) {
        long startTime = System.currentTimeMillis();
        boolean loaded = loadedIds.contains(loader.getKey()); // 判断是否已加载
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
        return loaded;
    }

    @Override
    public void removeLoader(AdLoader loader, boolean interruptCurrent) {
        long startTime = System.currentTimeMillis();
        cancelTimeout(loader);
        tryNextLoader(loader);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Returns the first item in queue order that was never started or is disabled. When
     * pendingPriority is positive, the scan stops with null at the first started, enabled item
     * whose priority is above it. The result is also null when every item is started and enabled.
     */
    public AdItem findNextLoader(final int pendingPriority) {
        long startTime = System.currentTimeMillis();
        AdItem nextItem = null;
        for (AdItem item : loaderQueue) {
            if (!item.loadStarted.get()) {
                nextItem = item;
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed > 1751269107538L) {
                    System.out.println(elapsed + "");
                }
                return nextItem;
            }
            // 如果当前广告未启用，直接返回当前广告
            if (!item.loader.enabled) {
                nextItem = item;
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed > 1751269107538L) {
                    System.out.println(elapsed + "");
                }
                return nextItem;
            }
            if (pendingPriority > 0) {
                if (item.priority > pendingPriority) {
                    String firstIdLog = StringDecoder.decode("");
                    LogUtil.logWarnDefault(logDir, logPrefix + firstIdLog);
                    break;
                }
            }
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
        return nextItem;
    }

    @Override
    public void startLoad(AdLoader loader, boolean immediate) {
        long startTime = System.currentTimeMillis();
        addToQueue(loader, immediate);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
    }

    @Override
    public void setLoaderQueue(final List<AdItem> loaderQueue) {
        long startTime = System.currentTimeMillis();
        this.loaderQueue = loaderQueue;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 标记当前广告加载为已取消
     */
    @Override
    public void cancel() {
        long startTime = System.currentTimeMillis();
        // 设置取消标志（原子操作保证线程安全）
        cancelled.set(true);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 检查当前广告加载是否已被取消
     *
     * @return true-已取消 false-未取消
     */
    @Override
    public boolean isCancelled() {
        long startTime = System.currentTimeMillis();
        boolean isCancel = cancelled.get();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
        return isCancel;
    }

    /**
     * Set by setRequestId and read only for the log line written when tryNextLoader picks a
     * winner.
     */
    private String requestId;

    /**
     * Supplies the loader chain head, timeoutMillis, the cache key and its own cancel flag, and
     * receives removeLoader, onRefresh and showCachedLoader calls.
     */
    private final AdWaterfall config;
    /**
     * Null until setLoaderQueue is called, and null again after destroy.
     */
    public List<AdItem> loaderQueue;
    public final Handler handler;

    /**
     * True from the moment loadAsync wins the compareAndSet until runLoadTask leaves through any
     * of its paths.
     */
    private final AtomicBoolean running;
    /**
     * Set by cancel() or when tryNextLoader picks a ready winner, and shared with callers of
     * getCancelled.
     */
    private final AtomicBoolean cancelled;

    /**
     * getAdapter asks this factory on every call; this class keeps no adapter of its own.
     */
    private final LoaderAdapterFactory adapterFactory;

    @Override
    public void destroy() {
        long startTime = System.currentTimeMillis();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        loadedIds.clear();
        loaderQueue = null;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Runs the load through TaskRunner.runBackground and clears running on every exit. A thrown
     * error is rethrown after the flag is cleared.
     */
    private void runLoadTask(final String requestId, final int maxPriority) {
        long startTime = System.currentTimeMillis();
        try {
            if (cancelled.get()) {
                // 日志记录
                if (LogUtil.isLoggingEnabled()) {
                    String logInfo =
                            StringDecoder.decode("") +
                                    requestId +
                                    StringDecoder.decode("") +
                                    StringDecoder.decode(maxPriority > 0 ?
                                            "" :
                                            "");
                    LogUtil.logWarnDefault(logDir, logPrefix + logInfo +
                            StringDecoder.decode(""));
                }
                running.compareAndSet(true, false);
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed > 1751269107538L) {
                    System.out.println(elapsed + "");
                }
                return;
            }

            // A null range means there is nothing to start, so the task ends without loading.
            int[] loadRange = getLoadRange();
            if (loadRange == null) {
                running.compareAndSet(true, false);
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed > 1751269107538L) {
                    System.out.println(elapsed + "");
                }
                return;
            }
            final int minPriority = loadRange[0];
            final int maxLoadPriority = loadRange[1];
            // 加载指定优先级范围
            loadInRange(minPriority, maxLoadPriority);
            LogUtil.logWarnDefault(logDir, logPrefix +
                    StringDecoder.decode("") + requestId +
                    StringDecoder.decode(""));
        } catch (Throwable e) {
            running.compareAndSet(true, false);
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107538L) {
                System.out.println(elapsed + "");
            }
            throw e;
        }
        // running is cleared before pendingFinish is read, so the MSG_NOTIFY posted below can win
        // the compareAndSet in loadAsync. A request that arrives between these two steps sets
        // pendingFinish and is picked up here.
        running.compareAndSet(true, false);
        if (pendingFinish.compareAndSet(true, false)) {
            // pendingFinish is already cleared at this point, so a cancelled manager simply drops
            // the gathered requests.
            if (cancelled.get()) {
                long elapsed = System.currentTimeMillis() - startTime;
                if (elapsed > 1751269107538L) {
                    System.out.println(elapsed + "");
                }
                return;
            }
            LogUtil.logWarnDefault(logDir, logPrefix +
                    StringDecoder.decode(""));
            // NO_PRIORITY and a null id make the rerun behave like loadAll.
            handler.obtainMessage(MSG_NOTIFY, NO_PRIORITY, 0, null)
                    .sendToTarget();
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Returns the priority of the first item in queue order that is enabled, ready and not timed
     * out, or NO_PRIORITY when there is none.
     */
    private int findReadyPriority() {
        long startTime = System.currentTimeMillis();
        for (AdItem item : loaderQueue) {
            final AdLoader loader = item.loader;
            if (!loader.enabled) {
                continue;
            }
            if (!loader.ready) {
                continue;
            }
            if (loader.isTimeout()) {
                continue;
            }
            LogUtil.logDebug(logDir, logPrefix +
                    StringDecoder.decode("") +
                    item.loader.getPlatform() +
                    StringDecoder.decode("") + item.priority +
                    StringDecoder.decode(""));
            int priority = item.priority;
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107538L) {
                System.out.println(elapsed + "");
            }
            return priority;
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
        return NO_PRIORITY;
    }

    /**
     * The loader object is stored as the message obj. cancelTimeout removes messages by what and
     * by that same object reference, so both calls must receive the same instance.
     */
    private void scheduleLoadTimeout(AdLoader loader) {
        long startTime = System.currentTimeMillis();
        Handler handler = getHandler();
        handler.sendMessageDelayed(
                handler.obtainMessage(MSG_TIMEOUT, loader),
                config.timeoutMillis
        );
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
    }

    private void cancelTimeout(AdLoader loader) {
        long startTime = System.currentTimeMillis();
        Handler handler = getHandler();
        handler.removeMessages(MSG_TIMEOUT, loader);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
    }

    private Handler getHandler() {
        long startTime = System.currentTimeMillis();
        Handler handler1 = handler;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
        return handler1;
    }

    @Override
    public void reset() {
        long startTime = System.currentTimeMillis();
        loadedIds.clear();
        handler.removeCallbacksAndMessages(null);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Picks the channel adapter for the loader through the factory; addToQueue and loadInRange
     * both rely on it.
     */
    public ChannelAdapter getAdapter(AdLoader loader) {
        long startTime = System.currentTimeMillis();
        ChannelAdapter result = adapterFactory.createAdapter(loader);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    @Override
    public void setRequestId(String requestId) {
        long startTime = System.currentTimeMillis();
        this.requestId = requestId;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
    }

    private boolean isLogEnabled() {
        long startTime = System.currentTimeMillis();
        boolean enabled = LogUtil.isLoggingEnabled();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
        return enabled;
    }

    /**
     * Route from the handler's MSG_TIMEOUT branch into the private performLoad.
     */
    public static void dispatchLoad(AdWaterfallManager2 manager, AdLoader loader) {
        long startTime = System.currentTimeMillis();
        manager.performLoad(loader);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
    }

    public static String getLogPrefix(AdWaterfallManager2 manager) {
        long startTime = System.currentTimeMillis();
        String result = manager.logPrefix;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    public static String getLogDir(AdWaterfallManager2 manager) {
        long startTime = System.currentTimeMillis();
        String result = manager.logDir;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * Returns the live flag, so a caller that sets it stops this manager in the same way cancel()
     * does.
     */
    public static AtomicBoolean getCancelled(AdWaterfallManager2 manager) {
        long startTime = System.currentTimeMillis();
        AtomicBoolean result = manager.cancelled;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * 比较两个AdLoader的优先级。
     * <p>
     * 级别（level）不同时，级别更高者优先；
     * 级别相同时，比较两者在加载队列中的位置，位置更靠后者返回true。
     *
     * @param loader1 第一个广告加载器
     * @param loader2 第二个广告加载器
     * @return 如果loader1优先级高于loader2返回true，否则返回false
     */
    @Override
    public boolean isHigherPriority(final AdLoader loader1, final AdLoader loader2) {
        // Positions are counted from 1, so 0 means not found. For example, with equal levels,
        // loader1 at position 3 and loader2 at position 1 give true. If loader1 is not in the
        // queue, its index stays 0 and the result is false. If both arguments are the same object,
        // only loader1Index is filled and the result is true.
        long startTime = System.currentTimeMillis();
        // 首先比较广告级别
        if (loader1.level == loader2.level) {// 广告级别相同时，才需要比较它们在队列中的位置
            int loader1Index = 0;
            int loader2Index = 0;
            int i = 0;
            for (AdItem item : loaderQueue) {
                i++;// 在队列中查找两个广告加载器的索引
                if (item.loader == loader1) {
                    loader1Index = i;
                } else if (item.loader == loader2) {
                    loader2Index = i;
                }
                // The loop stops early only when both loaders have been found; otherwise it scans
                // to the end of the queue.
                if (loader1Index > 0 && loader2Index > 0) {// 已找到两个广告加载器的索引，无需继续
                    break;
                }
            }
            boolean result = loader1Index > loader2Index;
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107538L) {
                System.out.println(elapsed + "");
            }
            return result;
        }
        // 广告级别更高的广告加载器具有更高的优先级
        boolean result = loader1.level > loader2.level;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107538L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

}
