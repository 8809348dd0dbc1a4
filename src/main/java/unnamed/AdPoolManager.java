/*
 * Keeps high-ECPM ad positions stocked up to a minimum cached count. Config comes from the local
 * cache while it is under twelve hours old, otherwise from the network, with the cached copy as
 * the fallback. startUpdate runs a batch: the config callback stores the items in configItems,
 * then drainPending starts up to a limit of loads, and each finished load pulls the next queued
 * item. When the queue is empty and no request is in flight, the updating flag is cleared and
 * AdPreloadManager.startOnce is called. onPoolRequest, requestAdByType and requestAdIfReady reload
 * single positions outside the queue, and failed or short loads schedule retries whose delay grows
 * per attempt.
 */
package unnamed;

import com.yao.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Coordinates the high‑ECPM ad pool initialization, caching and on‑demand loading.
 */
public final class AdPoolManager {

    /**
     * Log tag passed to the LogUtil calls throughout the class; it is decoded once when the class
     * loads.
     */
    private static final String logTag =StringDecoder. decode("");


    /** Inner singleton holder for lazy loading */
    public static class SingletonHolder {
        /**
         * Kept in a nested class so the instance is built the first time SingletonHolder is used,
         * and the JVM's class initialisation creates it exactly once without explicit locking.
         */
        private static final AdPoolManager INSTANCE = new AdPoolManager();

        public static AdPoolManager getInstance() {
            // The timing code around each method body only prints the elapsed time when it exceeds
            // a fixed threshold; it never changes what the method returns.
            long  method_start=System.currentTimeMillis();
            AdPoolManager  method_return=INSTANCE;
            long  method_duration=System.currentTimeMillis() -method_start;
            if (method_duration > 1751269107515L) { 
                System.out.println(method_duration+""); 
            }
            return method_return;
        }
    }


    /**
     * Obtain the singleton instance of AdPoolManager.
     */
    public static AdPoolManager getInstance() {
        long  method_start=System.currentTimeMillis();
        // Delegates to the holder, so this accessor and SingletonHolder.getInstance return the
        // same object.
        AdPoolManager  method_return=SingletonHolder.getInstance();
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107515L) { 
            System.out.println(method_duration+""); 
        }
        return method_return;
    }

    /** Timestamp of the last successful config fetch (ms). */
    private long lastConfigTime;
    /** Timestamp when a config load was started. */
    private long lastFetchTime;
    /** Timestamp of the last config request result or cache use (ms). */
    private long lastRequestTime;
    /** List of position configs pending loading. */
    private List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> configItems = new ArrayList<>();
    /** Position types with an ad request in flight. */
    private final Set<String> activePoolIds = new HashSet<>();
    /** Retry counters per position type. */
    private final Map<String, Integer> retryCounts = new HashMap<>();
    /** Position types with a scheduled retry. */
    private final Set<String> loadingKeys = Collections.synchronizedSet(new HashSet<>());
    /** Lock for activePoolIds access. */
    private final ReadWriteLock rwLock = new ReentrantReadWriteLock();
    /** Listeners for ad load events. */
    private final List<ResultListener<LoaderWrapper>> listeners = new ArrayList<>();
    /** Atomic flag to indicate whether updating config is in progress. */
    private final AtomicBoolean updating = new AtomicBoolean(false);


    // ====================================== 业务方法 ======================================
    /**
     * Whether a request for the given position type is in flight.
     */
    private boolean isPoolLoaded(String poolKey) {
        long  method_start=System.currentTimeMillis();
        // activePoolIds is only touched under rwLock: this method and checkActivePools take the
        // read lock, and addActivePool and removeActivePool take the write lock. The unlock sits
        // in finally so an exception cannot leave the lock held.
        rwLock.readLock().lock();
        try {
            return activePoolIds.contains(poolKey);
        } finally {
            rwLock.readLock().unlock();	
            long  method_duration=System.currentTimeMillis() -method_start;
            if (method_duration > 1751269107516L) { 
                System.out.println(method_duration+""); 
            }
        }
    }


    /**
     * Drops configs whose cache is already filled, then starts loading up to limit of the rest.
     * @param limit maximum number of items to load in one batch
     */
    private void drainPending(int limit) {
        long  method_start=System.currentTimeMillis();
        // A null or empty queue ends the batch at once. Clearing updating lets onPoolRequest stop
        // ignoring requests, and the preload manager is started.
        if (configItems == null || configItems.isEmpty()) {
            LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));
            updating.compareAndSet(true, false);
            AdPreloadManager.getInstance().startOnce();
            long  method_duration=System.currentTimeMillis() -method_start;
            if (method_duration > 1751269107515L) { 
                System.out.println(method_duration+""); 
            }
            return;
        }
        List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> noCacheItems = new ArrayList<>();
        for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config : configItems) {
            // needsCache is true when the position's cached count already meets minCacheCount.
            // Those items are gathered first and removed after the loop, because removing from
            // configItems inside the for-each would throw ConcurrentModificationException.
            boolean cacheFilled = needsCache(config);
            if (cacheFilled) {
                noCacheItems.add(config);
            }
        }
        configItems.removeAll(noCacheItems);
        // If every queued position was already full, the batch finishes here in the same way as
        // for an empty queue.
        if (configItems.isEmpty()) {
            LogUtil.logInfoDefault(logTag, StringDecoder.decode(""));
            AdPreloadManager.getInstance().startOnce();
            updating.compareAndSet(true, false);
            long  method_duration=System.currentTimeMillis() -method_start;
            if (method_duration > 1751269107515L) { 
                System.out.println(method_duration+""); 
            }
            return;
        }
        // Example: limit 3 with 5 remaining items starts 3 loads, and the other 2 start one at a
        // time through loadNextItem as earlier loads complete. With a limit of 0 or less no load
        // starts and the items stay queued.
        int count = Math.min(limit, configItems.size());
        for (int i = 0; i < count; i++) {
            if (configItems.isEmpty()) {
                break;
            }
            // callLoadAdItem removes the item it is given in both of its branches, so index 0 is
            // always the next unprocessed item. The isEmpty check stops the loop if a skipped
            // item's chained loadNextItem has already used up the queue.
            HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem = configItems.get(0);
            callLoadAdItem(highEcpmItem);
        }
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107515L) { 
            System.out.println(method_duration+""); 
        }
    }


    /**
     * Asynchronously load configs from cache.
     */
    private void loadConfigAsync(Callback3<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>> callback) {
        long  method_start=System.currentTimeMillis();
        // lastFetchTime is stamped before the hand-off and is later passed into each request
        // through setHighEcpmConfig.
        lastFetchTime = System.currentTimeMillis();
        // Reading the cached config is handed to BackgroundExecutor instead of being done here;
        // loadConfigFromCache then hands off again to fetchHighEcpmConfig.
        BackgroundExecutor.execute(() -> loadConfigFromCache(callback));
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
    }

    /**
     * Fetches a fresh config when the cached one has expired, falling back to the cached one on failure.
     */
    private void fetchHighEcpmConfig(HighEcpmPositionConfigBean fetchConfig, Callback3 callback) {
        long  method_start=System.currentTimeMillis();
        // isConfigExpired is true when the argument is null or more than twelve hours have passed
        // since lastConfigTime. Because lastConfigTime starts at 0, the first call in a process
        // always goes to the network, even when a cached config exists.
        if (isConfigExpired(fetchConfig)) {
            AdPositionLoader loader = AdPositionLoader.getInstance(SdkCore.getApplication());
            loader.fetchHighEcpmConfig(new Callback3() {
                @Override
                public void onSuccess(Object result) {
                    long  method_start=System.currentTimeMillis();
                    handleResponse((HighEcpmPositionConfigBean) result);
                    long  method_duration=System.currentTimeMillis() -method_start;
                    if (method_duration > 1751269107515L) { 
                        System.out.println(method_duration+""); 
                    }
                }

                public void handleResponse(HighEcpmPositionConfigBean response) {
                    long  method_start=System.currentTimeMillis();
                    // On a fresh response both timestamps are set, the bottom pool manager is
                    // given the config and the callback receives its items. The config is saved to
                    // PositionConfigCache only after the callback returns, and lastConfigTime
                    // restarts the twelve-hour expiry clock.
                    AdPoolManager.callSetLastConfigTime(AdPoolManager.this, System.currentTimeMillis());
                    AdPoolManager.callSetLastRequestTime(AdPoolManager.this, System.currentTimeMillis());
                    BottomAdPoolManager.getInstance().applyHighEcpmConfig(response);
                    callback.onSuccess(AdPoolManager.callCollectConfigItems(AdPoolManager.this, response));
                    PositionConfigCache.saveHighEcpmConfig(response);	
                    long  method_duration=System.currentTimeMillis() -method_start;
                    if (method_duration > 1751269107515L) { 
                        System.out.println(method_duration+""); 
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    long  method_start=System.currentTimeMillis();
                    // A failure still stamps lastRequestTime and reports a ReportEvent carrying
                    // the error. Any cached config, even an expired one, is used as the fallback
                    // so the run can go on; only with no cached config does the caller get onFail.
                    // lastConfigTime is not updated, so the next call tries the network again.
                    AdPoolManager.callSetLastRequestTime(AdPoolManager.this, System.currentTimeMillis());
                    ReportEvent event = new ReportEvent();
                    event.sceneName = StringDecoder.decode("");
                    event.errorMessage = errorMsg;
                    AdReporter3.reportObject(event);
                    if (fetchConfig != null) {
                        BottomAdPoolManager.getInstance().applyHighEcpmConfig(fetchConfig);
                        callback.onSuccess(AdPoolManager.callCollectConfigItems(AdPoolManager.this, fetchConfig));
                    } else {
                        callback.onFail(errorMsg);
                    }
                    long  method_duration=System.currentTimeMillis() -method_start;
                    if (method_duration > 1751269107515L) { 
                        System.out.println(method_duration+""); 
                    }
                }
            });
        } else {
            // The config is non-null here because isConfigExpired returns true for null, so
            // collectConfigItems can read its lists directly.
            lastRequestTime = System.currentTimeMillis();
            BottomAdPoolManager.getInstance().applyHighEcpmConfig(fetchConfig);
            List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> items = collectConfigItems(fetchConfig);
            callback.onSuccess(items);
        }	
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }	
    }	


    /**
     * Load a single ad item.
     */
    private void callLoadAdItem(final HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item) {
        long  method_start=System.currentTimeMillis();
        // The position type number, as a string, is the key for activePoolIds, retryCounts and
        // loadingKeys; the pool id becomes the request's source name.
        final String posType = String.valueOf(item.getAdPositionType());
        final String sourceName = item.getAdPoolId();
        // A position that already has a request in flight is dropped from the queue and the next
        // item is tried right away, so one busy position does not stall the batch.
        if (isPoolLoaded(posType)) {
            LogUtil.logInfoDefault(logTag, StringDecoder.decode("") + posType + StringDecoder.decode("") + sourceName);
            configItems.remove(item);
            loadNextItem();
        } else {
            final AdRequest2 request = new AdRequest2(sourceName);
            final AdRequestManager requestManager = new AdRequestManager(SdkCore.getApplication(), request, new AdContainer());
            // Both outcomes remove the position from activePoolIds before calling loadNext. That
            // way checkActivePools in loadNextItem sees this request as finished and can end the
            // batch when it was the last one.
            requestManager.setupListener(new AdCallback3() {
                @Override
                public void onAdLoaded() {
                    long  method_start=System.currentTimeMillis();
                    LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + posType + StringDecoder.decode("") + sourceName);
                    AdPoolManager.callRemoveActivePool(AdPoolManager.this, posType);
                    AdPoolManager.callLoadNext(AdPoolManager.this);
                    // Listeners receive the loaded AdLoader first. Then loadAdForItem resets the
                    // retry counter and schedules another load if the cache is still below its
                    // minimum.
                    AdPoolManager.callNotifyListeners(AdPoolManager.this, requestManager.getAdData(), item.getAdPositionType());
                    AdPoolManager.callLoadCompleted(AdPoolManager.this, true, posType, item);
                    long  method_duration=System.currentTimeMillis() -method_start;
                    if (method_duration > 1751269107514L) { 
                        System.out.println(method_duration+""); 
                    }
                }

                @Override
                public void onAdFailed(String errorMsg) {
                    long  method_start=System.currentTimeMillis();
                    LogUtil.logWarnDefault(StringDecoder.decode(""), StringDecoder.decode("") + posType + StringDecoder.decode("") + sourceName);
                    AdPoolManager.callRemoveActivePool(AdPoolManager.this, posType);
                    AdPoolManager.callLoadNext(AdPoolManager.this);
                    // A retry is considered only when the item has at least one ad or bid slot
                    // config. An item with both lists null or empty just moves on to the next
                    // queued item with no retry.
                    List<PositionConfigBean.PositionConfigItem> adSlots = item.getAdConfig();
                    List<PositionConfigBean.PositionConfigItem> bidSlots = item.getBidConfigs();
                    boolean hasSlots = (adSlots != null && !adSlots.isEmpty())
                                    || (bidSlots != null && !bidSlots.isEmpty());
                    if (hasSlots) {
                        AdPoolManager.callLoadCompleted(AdPoolManager.this, false, posType, item);
                    }
                    long  method_duration=System.currentTimeMillis() -method_start;
                    if (method_duration > 1751269107514L) { 
                        System.out.println(method_duration+""); 
                    }
                }
            });
            
            LogUtil.logInfoDefault(logTag, StringDecoder.decode("") + posType + StringDecoder.decode("") + sourceName);
            requestManager.setSourceName(StringDecoder.decode("")+ sourceName);
            // The request carries the item and the two config timestamps. After it is configured,
            // the item leaves the queue and the position is marked active.
            requestManager.setHighEcpmConfig(item, lastFetchTime, lastRequestTime);
            configItems.remove(item);
            addActivePool(posType);
        }
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107515L) { 
            System.out.println(method_duration+""); 
        }
    }

    /**
     * Whether the cached count for the item's position type has reached its minimum.
     */
    private boolean needsCache(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item) {
        long  method_start=System.currentTimeMillis();
        final String posType = String.valueOf(item.getAdPositionType());
        // The cached count comes from LoaderPool's node factory for this position type, and the
        // result is cacheSize >= minCacheCount. For example, 2 cached with a minimum of 2 gives
        // true and loading is skipped, while 1 of 2 gives false.
        int cacheSize = LoaderPool.getNodeFactory().getCachedCount(posType, true);
        boolean needs = cacheSize >= item.minCacheCount;
        LogUtil.logDebug(logTag, StringDecoder.decode("") + posType + StringDecoder.decode("")
                 + cacheSize + StringDecoder.decode("") + item.minCacheCount);
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107515L) { 
            System.out.println(method_duration+""); 
        }
        return needs;
    }

    /**
     * Initialize retry count for pos type.
     */
    private void initRetryCount(String posKey) {
        long  method_start=System.currentTimeMillis();
        // Guarantees the key maps to a non-null Integer by replacing a missing or null entry with
        // 0, so callGetRetryCount can call intValue without a NullPointerException.
        if (retryCounts.containsKey(posKey)) {
            Integer integer = retryCounts.get(posKey);
            if (integer == null) {
                retryCounts.put(posKey, 0);
            }
        } else {
            retryCounts.put(posKey, 0);
        }
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
    }

    /**
     * Get collected config list.
     */
    public static List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> callCollectConfigItems(AdPoolManager manager, HighEcpmPositionConfigBean config) {
        // The static call* methods pass straight through to members of the given manager, which
        // lets the anonymous callbacks in this class reach private state through an explicit
        // AdPoolManager argument.
        long  method_start=System.currentTimeMillis();
        List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> returnEntrys = manager.collectConfigItems(config);
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
        return returnEntrys;
    }



    /**
     * Loads the next pending item.
     */
    public static void callLoadNext(AdPoolManager manager) {
        long  method_start=System.currentTimeMillis();
        manager.loadNextItem();
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
    }


    /**
     * Notify all listeners of a successful load.
     */
    private void notifyListeners(AdLoader result, int typeId) {
        long  method_start=System.currentTimeMillis();
        // Listeners are called in the order they were added, and each gets its own LoaderWrapper
        // built from the loaded AdLoader, the constant 2 and the position type.
        for (ResultListener<LoaderWrapper> listener : listeners) {
            listener.onEvent(new LoaderWrapper(result, 2, typeId));
        }
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107515L) { 
            System.out.println(method_duration+""); 
        }
    }


    /**
     * Handle post-load logic: reset retry, re-queue or retry with backoff.
     */
    public static void callLoadCompleted(AdPoolManager manager, boolean success, String key, HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config) {
        long  method_start=System.currentTimeMillis();
        manager.loadAdForItem(success, key, config);
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
    }

    /**
     * Load an ad for a single item.
     */
    public static void callFetchAdItem(AdPoolManager manager, HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item) {
        long  method_start=System.currentTimeMillis();
        manager.fetchAdForItem(item);	
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
    }


    /**
     * Handle load result and schedule retry if needed.
     */
    private void loadAdForItem(boolean success, String posType, HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item) {
        long  method_start=System.currentTimeMillis();
        // Success resets the counter to 0, so the next retry for this position starts again from
        // the minimum delay.
        if (success) {
            callResetRetryCount(posType);
        }
        // Nothing more is needed once the cache meets its minimum. On failure the counter is left
        // as it is, so repeated failures keep lengthening the delay.
        boolean cacheFilled = needsCache(item);
        if (cacheFilled) {
            LogUtil.logDebug(logTag, StringDecoder.decode("") + item.getAdPositionType()
                     + StringDecoder.decode(""));
            long  method_duration=System.currentTimeMillis() -method_start;
            if (method_duration > 1751269107515L) { 
                System.out.println(method_duration+""); 
            }
            return;
        }
        // A retry already scheduled for this position type suppresses another one, so overlapping
        // completions do not stack timers for the same position.
        if(loadingKeys.contains(posType)){
            LogUtil.logWarnDefault(logTag, StringDecoder.decode("")+posType+StringDecoder.decode(""));
            long  method_duration=System.currentTimeMillis() -method_start;
            if (method_duration > 1751269107516L) { 
                System.out.println(method_duration+""); 
            }
            return;
        }
        // The attempt number is one more than the stored count, but the count itself is only
        // written when the timer fires in loadAdAfterDelay. For example, a stored 0 gives retry 1
        // and the minimum delay.
        int retry = callGetRetryCount(posType) + 1;
        int delayMs = callCalculateDelay(retry, item);
        LogUtil.logInfoDefault(logTag, StringDecoder.decode("") + posType + StringDecoder.decode("")
                 + delayMs + StringDecoder.decode("") + retry);
        BackgroundExecutor.schedule(() -> 
            loadAdAfterDelay(item, posType, retry), 
        delayMs);
        // The key stays in loadingKeys until loadAdAfterDelay removes it, and onPoolRequest
        // ignores requests for this position while it is there.
        loadingKeys.add(posType);
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
    }

    
    /**
     * Runs a scheduled retry.
     */
    private void loadAdAfterDelay(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item, String posType, int retry) {
        long  method_start=System.currentTimeMillis();
        LogUtil.logDebug(logTag, StringDecoder.decode("") + item.getAdPositionType() + StringDecoder.decode(""));
        // The cache is checked again when the timer fires. If another load filled it meanwhile,
        // the counter is reset and the retry is dropped; otherwise the attempt number is saved so
        // a further failure waits one step longer.
        boolean cacheFilled = needsCache(item);
        if (cacheFilled) {
            LogUtil.logDebug(logTag, StringDecoder.decode("") + item.getAdPositionType() + StringDecoder.decode(""));
            callResetRetryCount(posType);
            loadingKeys.remove(posType);
            long  method_duration=System.currentTimeMillis() -method_start;
            if (method_duration > 1751269107516L) { 
                System.out.println(method_duration+""); 
            }
            return;
        }
        // loadingKeys is cleared before requestAdIfReady so that a failure of this new attempt can
        // schedule the next retry.
        callSetRetryCount(posType, retry);
        loadingKeys.remove(posType);
        requestAdIfReady(posType);
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
    }



    /**
     * Set the timestamp of the last config request result.
     */
    public static long callSetLastRequestTime(AdPoolManager manager, long timestamp) {
        long  method_start=System.currentTimeMillis();
        // Returns the timestamp that was passed in, not the previous value.
        manager.lastRequestTime = timestamp;
        long  method_return=timestamp;
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
        return method_return;
    }

    /**
     * Load an ad for a single item.
     */
    private void fetchAdForItem(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item) {
        long  method_start=System.currentTimeMillis();
        // Unlike callLoadAdItem, this path neither touches configItems nor calls loadNextItem on
        // completion, so it runs apart from any batch. It returns early if the position already
        // has a request in flight.
        final String posType = String.valueOf(item.getAdPositionType());
        final String sourceName = item.getAdPoolId();
        final AdRequest2 request = new AdRequest2(sourceName);
        if (isPoolLoaded(posType)) {
            LogUtil.logInfoDefault(logTag, StringDecoder.decode("") + posType + StringDecoder.decode("") + sourceName);
            long  method_duration=System.currentTimeMillis() -method_start;
            if (method_duration > 1751269107516L) { 
                System.out.println(method_duration+""); 
            }
            return;
        }
        // A null third argument is passed here, where the queue path passes a new AdContainer.
        final AdRequestManager requestManager = new AdRequestManager(SdkCore.getApplication(), request, null);
        requestManager.setupListener(new AdCallback3() {
            @Override
            public void onAdLoaded() {
                long  method_start=System.currentTimeMillis();
                LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + sourceName);
                AdPoolManager.callRemoveActivePool(AdPoolManager.this, posType);
                AdPoolManager.callNotifyListeners(AdPoolManager.this, requestManager.getAdData(), item.getAdPositionType());
                AdPoolManager.callLoadCompleted(AdPoolManager.this, true, posType, item);
                long  method_duration=System.currentTimeMillis() -method_start;
                if (method_duration > 1751269107514L) { 
                    System.out.println(method_duration+""); 
                }
            }

            @Override
            public void onAdFailed(String errorMsg) {
                long  method_start=System.currentTimeMillis();
                LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + sourceName);
                AdPoolManager.callRemoveActivePool(AdPoolManager.this, posType);
                // Every failure on this path goes to loadAdForItem without checking the item's
                // slot lists, so a one-off request always has a retry considered.
                AdPoolManager.callLoadCompleted(AdPoolManager.this, false, posType, item);
                long  method_duration=System.currentTimeMillis() -method_start;
                if (method_duration > 1751269107514L) { 
                    System.out.println(method_duration+""); 
                }
            }
        });
        LogUtil.logInfoDefault(logTag, StringDecoder.decode("") + sourceName);
        requestManager.setHighEcpmConfig(item, lastFetchTime, lastRequestTime);
        addActivePool(posType);	
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
    }


    /**
     * Get current retry count for pos type.
     */
    private int callGetRetryCount(String posKey) {
        long  method_start=System.currentTimeMillis();
        // initRetryCount runs first, so the entry is present and non-null before it is unboxed.
        initRetryCount(posKey);
        int retry = retryCounts.get(posKey).intValue();
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
        return retry;
    }

    /**
     * Notify all listeners of a successful load.
     */
    public static void callNotifyListeners(AdPoolManager manager, AdLoader result, int typeId) {
        long  method_start=System.currentTimeMillis();
        manager.notifyListeners(result, typeId);
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
    }


    /**
     * Check if there are any active pools.
     */
    private boolean checkActivePools() {
        long  method_start=System.currentTimeMillis();
        rwLock.readLock().lock();
        try {
            // True while any position has a request in flight. loadNextItem uses it so that only
            // the last completing request finishes the batch.
            return activePoolIds.size() > 0;
        } finally {
            rwLock.readLock().unlock();
            long  method_duration=System.currentTimeMillis() -method_start;
            if (method_duration > 1751269107516L) { 
                System.out.println(method_duration+""); 
            }
        }
    }

    /**
     * Remove position type from the active set.
     */
    public static void callRemoveActivePool(AdPoolManager manager, String key) {
        long  method_start=System.currentTimeMillis();
        manager.removeActivePool(key);
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
    }

    /**
     * Set the list of configs to load.
     */
    public static List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> callSetConfigItems(AdPoolManager manager, List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> list) {
        long  method_start=System.currentTimeMillis();
        // The list is stored as given and replaces any earlier queue. drainPending and
        // callLoadAdItem later remove from it, so it must be mutable; the list built by
        // collectConfigItems is an ArrayList.
        manager.configItems = list;
        List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>  method_return=list;
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
        return method_return;
    }

    /**
     * Reads the cached config and hands it to fetchHighEcpmConfig on a background thread.
     */
    private void loadConfigFromCache(Callback3 callback) {
        long  method_start=System.currentTimeMillis();
        // The cached config may be null. fetchHighEcpmConfig treats null as expired and falls back
        // to onFail only if the network fetch also fails.
        final HighEcpmPositionConfigBean fetchConfig = PositionConfigCache.getHighEcpmConfig();
        BackgroundExecutor.execute(() -> fetchHighEcpmConfig(fetchConfig, callback));
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
    }

    /**
     * Collect items from both pool config lists.
     */
    private List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> collectConfigItems(HighEcpmPositionConfigBean config) {
        long  method_start=System.currentTimeMillis();
        // The raw list lets the success and error item lists, with their different element types,
        // be joined into one list of HighEcpmPositionConfigItem. Null lists are skipped, and
        // success items come first, so first-match loops such as findItemByPosType prefer them
        // over an error item of the same type.
        List out = new ArrayList<>();
        List<HighEcpmPositionConfigBean.SuccessPositionConfigItem> successPoolConfig = config.poolConfigs;
        if (successPoolConfig != null && !successPoolConfig.isEmpty()) {
            out.addAll(successPoolConfig);
        }
        List<HighEcpmPositionConfigBean.ErrorPositionConfigItem> errorPoolConfig = config.errorPoolConfigs;
        if (errorPoolConfig != null && !errorPoolConfig.isEmpty()) {
            out.addAll(errorPoolConfig);
        } 
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
        return out;
    }

    /**
     * Load next item in queue, or finish the update when nothing is left in flight.
     */
    private void loadNextItem() {
        long  method_start=System.currentTimeMillis();
        // The head of the queue is loaded next. With an empty queue, the batch ends only when no
        // other request is still in flight; otherwise the last one to complete ends it.
        if (!configItems.isEmpty()) {
            HighEcpmPositionConfigBean.HighEcpmPositionConfigItem next = configItems.get(0);
            callLoadAdItem(next);
        } else if (!checkActivePools()) {
            LogUtil.logDebug(logTag, StringDecoder.decode(""));
            updating.compareAndSet(true, false);
            AdPreloadManager.getInstance().startOnce();
        }
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107515L) { 
            System.out.println(method_duration+""); 
        }
    }

    /**
     * Calculate delay in ms for retry by step logic.
     */
    public static int callCalculateDelay(int retry, HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item) {
        long  method_start=System.currentTimeMillis();
        // The delay steps linearly from minDuration to maxDuration. Example: min 5, max 30,
        // stepCount 6 gives steps 5, range 25 and stepSz 5, so retry 1 waits 5, retry 3 waits 15,
        // and retry 7 would be 35 but is capped at 30, returned as 30000 ms. A stepCount of 1 or
        // less gives steps 1, so retry 2 already reaches the maximum. Integer division drops
        // remainders: a range of 10 over 3 steps gives stepSz 3.
        int steps = Math.max(1, item.stepCount - 1);
        int range = item.maxDuration - item.minDuration;
        int stepSz = range / steps;
        int delay = item.minDuration + (retry - 1) * stepSz;
        delay = Math.min(delay, item.maxDuration);
        LogUtil.logDebug(logTag, StringDecoder.decode("") + item.minDuration + StringDecoder.decode("") + item.maxDuration
                 + StringDecoder.decode("") + item.stepCount + StringDecoder.decode("") + stepSz
                 + StringDecoder.decode("") + delay + StringDecoder.decode(""));
        int  method_return=delay * 1000;
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
        return method_return;
    }

    /**
     * Reset retry count.
     */
    private  void callResetRetryCount(String sourceName) {
        long  method_start=System.currentTimeMillis();
        // Writes 0 directly, so no initRetryCount call is needed first.
        retryCounts.put(sourceName, 0);
        LogUtil.logDebug(logTag, StringDecoder.decode("") + sourceName + StringDecoder.decode(""));
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
    }

    /**
     * Store retry count.
     */
    private void callSetRetryCount(String key, int retry) {
        long  method_start=System.currentTimeMillis();
        // Stores the attempt number the timer just ran, so the next callGetRetryCount returns it
        // and the next delay is one step longer.
        retryCounts.put(key, retry);
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
    }

    /**
     * Drain pending configs without cache.
     */
    public static void callDrainPending(AdPoolManager manager, int max) {
        long  method_start=System.currentTimeMillis();
        manager.drainPending(max);
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
    }

    /**
     * Remove position type from the active set.
     */
    private void removeActivePool(String key) {
        long  method_start=System.currentTimeMillis();
        rwLock.writeLock().lock();
        try {
            activePoolIds.remove(key);
        } finally {
            rwLock.writeLock().unlock();
            long  method_duration=System.currentTimeMillis() -method_start;
            if (method_duration > 1751269107516L) { 
                System.out.println(method_duration+""); 
            }
        }
    }

    /**
     * Find and return config item by posType, or null.
     */
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem findItemByPosType(String posType) {
        long  method_start=System.currentTimeMillis();
        // Only the cached config is consulted, with no network call. When it is null or older than
        // twelve hours by lastConfigTime, which is always the case before the first successful
        // fetch, null is returned and onPoolRequest then requests a load.
        HighEcpmPositionConfigBean config = PositionConfigCache.getHighEcpmConfig();
        if (isConfigExpired(config)) {
            long  method_duration=System.currentTimeMillis() -method_start;
            if (method_duration > 1751269107516L) { 
                System.out.println(method_duration+""); 
            }
            return null;
        }
        List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> allItems = collectConfigItems(config);
        for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item : allItems) {
            // Position types are compared as strings, matching the String.valueOf keys used
            // elsewhere, and the first match is returned.
            if (String.valueOf(item.getAdPositionType()).equals(posType)) {
                long  method_duration=System.currentTimeMillis() -method_start;
                if (method_duration > 1751269107516L) { 
                    System.out.println(method_duration+""); 
                }
                return item;
            }
        }
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
        return null;
    }

    /**
     * Add pool to active set before loading.
     */
    private void addActivePool(String key) {
        long  method_start=System.currentTimeMillis();
        rwLock.writeLock().lock();
        try {
            activePoolIds.add(key);
        } finally {
            rwLock.writeLock().unlock();
            long  method_duration=System.currentTimeMillis() -method_start;
            if (method_duration > 1751269107516L) { 
                System.out.println(method_duration+""); 
            }
        }
    }

    /**
     * Whether the cached count has reached the item's minimum.
     */
    public static boolean callNeedsCache(AdPoolManager manager, HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item) {
        long  method_start=System.currentTimeMillis();
        boolean  method_return=manager.needsCache(item);
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
        return method_return;
    }

    /**
     * Check if config has expired.
     */
    public boolean isConfigExpired(HighEcpmPositionConfigBean config) {
        long  method_start=System.currentTimeMillis();
        // 12 * 60 * 60 * 1000 = 43,200,000 ms, which is twelve hours. Before any fetch
        // lastConfigTime is 0, so the difference is the current epoch time and the result is true;
        // the null check only matters once a fetch has succeeded.
        final long expirationDuration = 12 * 60 * 60 * 1000L;
        boolean  method_return=(System.currentTimeMillis() - lastConfigTime > expirationDuration)
                ||(config==null);
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
        return method_return;
    }


    /**
     * Add a listener.
     */
    public void addListener(ResultListener<LoaderWrapper> listener) {
        long  method_start=System.currentTimeMillis();
        // Duplicates are allowed: a listener added twice is notified twice, and each
        // removeListener call removes one occurrence.
        listeners.add(listener);
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107515L) { 
            System.out.println(method_duration+""); 
        }
    }

    /**
     * Remove a listener.
     */
    public boolean removeListener(ResultListener<LoaderWrapper> listener) {
        long  method_start=System.currentTimeMillis();
        boolean isRemove = listeners.remove(listener);
        boolean  method_return=isRemove;
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107515L) { 
            System.out.println(method_duration+""); 
        }
        return method_return;
    }

    /**
     * Notify manager of an ad pool request.
     */
    public void onPoolRequest(String posType, String sourceName) {
        long  method_start=System.currentTimeMillis();
        // Single-position requests are ignored while a batch update runs, since the batch tops up
        // positions itself.
        if (updating.get()) {
            LogUtil.logWarnDefault(logTag, StringDecoder.decode(""));
            long  method_duration=System.currentTimeMillis() -method_start;
            if (method_duration > 1751269107515L) { 
                System.out.println(method_duration+""); 
            }
            return;
        }
        if(loadingKeys.contains(posType)){
            LogUtil.logWarnDefault(logTag, StringDecoder.decode("")+posType+StringDecoder.decode(""));
            long  method_duration=System.currentTimeMillis() -method_start;
            if (method_duration > 1751269107515L) { 
                System.out.println(method_duration+""); 
            }
            return;
        }
        HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item = findItemByPosType(posType);
        // A load is requested when the cached config has no item for this type, including when
        // that config is missing or expired, or when the item's cache is below its minimum.
        boolean shouldRequest = (item == null || !needsCache(item));
        if (shouldRequest) {
            LogUtil.logDebug(logTag, StringDecoder.decode("") + sourceName + StringDecoder.decode("") + posType + StringDecoder.decode(""));
            // requestAdByType always fetches the config from the network before loading;
            // getInstance returns this same singleton.
            AdPoolManager.getInstance().requestAdByType(posType);
        }
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107515L) { 
            System.out.println(method_duration+""); 
        }
    }

    /**
     * Start updating process with given limit of parallel loads.
     */
    public void startUpdate(final int limit) {
        long  method_start=System.currentTimeMillis();
        // compareAndSet leaves the flag true if a run is already in progress. A second startUpdate
        // still loads the config and replaces configItems.
        updating.compareAndSet(false, true);
        loadConfigAsync(new Callback3() {
            @Override
            public void onFail(String msg) {
            	long  method_start=System.currentTimeMillis();
            	LogUtil.logInfoDefault(StringDecoder.decode(""),
                        StringDecoder.decode("") + msg);
                // A config failure ends the run here, because drainPending, which would normally
                // clear the flag, is never reached. The preload manager is not started on this
                // path.
                AdPoolManager.callUpdating(AdPoolManager.this).compareAndSet(true, false);
                long  method_duration=System.currentTimeMillis() -method_start;
                if (method_duration > 1751269107514L) { 
                    System.out.println(method_duration+""); 
                }
            }

            @Override
            public void onSuccess(Object data) {
            	long  method_start=System.currentTimeMillis();
            	handleItems((List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>) data);
            	long  method_duration=System.currentTimeMillis() -method_start;
                if (method_duration > 1751269107514L) { 
                    System.out.println(method_duration+""); 
                }
            }

            public void handleItems(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> result) {
                long  method_start=System.currentTimeMillis();
                // The queue is stored before draining, because drainPending reads configItems; the
                // limit is the one captured from startUpdate.
                AdPoolManager.callSetConfigItems(AdPoolManager.this, result);
                AdPoolManager.callDrainPending(AdPoolManager.this, limit);
                long  method_duration=System.currentTimeMillis() -method_start;
                if (method_duration > 1751269107514L) { 
                    System.out.println(method_duration+""); 
                }
            }
        });
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107515L) { 
            System.out.println(method_duration+""); 
        }
    }

    /**
     * Checks the rule for the position type; returns false only when that rule lists the given key.
     */
    public boolean isAdPoolAllowed(String posType, PositionConfigBean posConfig) {
        long  method_start=System.currentTimeMillis();
        final String TAG = logTag;
        AdConfig showConfig = PositionConfigCache.getShowConfig();
        // A missing position config, a missing show config or an empty rule list all allow the
        // pool.
        if (posConfig == null
                || showConfig == null
                || showConfig.rules == null
                || showConfig.rules.size() == 0) {
            LogUtil.logWarn(TAG, StringDecoder.decode(""), 2);
            long  method_duration=System.currentTimeMillis() -method_start;
            if (method_duration > 1751269107516L) { 
                System.out.println(method_duration+""); 
            }
            return true;
        }
        // Only when debug is enabled, every rule is logged with its allowed sources; this has no
        // effect on the result.
        if (SdkCore.isDebugEnabled()) {
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode(""));
            for (AdConfig.PositionRule rule : showConfig.rules) {
                builder.append(StringDecoder.decode("")).append(rule.positionType).append(StringDecoder.decode(""));
                List<String> allowedSources = rule.allowedSources;
                if (allowedSources != null) {
                    for (String source : allowedSources) {
                        builder.append(source).append(StringDecoder.decode(""));
                    }
                }
                builder.append(StringDecoder.decode(""));
            }
            LogUtil.logDebug(TAG, builder.toString());
        }
        int adPositionType = posConfig.getAdPositionType();
        // Only the first rule whose position type matches decides. A null or empty source list
        // allows the pool; otherwise the result is true only if posType is absent from the list.
        // For a rule with sources "a" and "b", posType "a" gives false and "c" gives true; with no
        // matching rule the pool is allowed.
        for (AdConfig.PositionRule rule : showConfig.rules) {
            if (adPositionType == rule.positionType) {
                List<String> sources = rule.allowedSources;
                if (sources == null || sources.isEmpty()) {
                    LogUtil.logDebug(TAG, StringDecoder.decode("") + adPositionType
                             + StringDecoder.decode(""));
                    long  method_duration=System.currentTimeMillis() -method_start;
                    if (method_duration > 1751269107516L) { 
                        System.out.println(method_duration+""); 
                    }
                    return true;
                }
                boolean  method_return=!rule.allowedSources.contains(posType);
                LogUtil.logDebug(TAG,
                        StringDecoder.decode("") + posType + StringDecoder.decode("") + adPositionType + StringDecoder.decode("") + method_return);
                long  method_duration=System.currentTimeMillis() -method_start;
                if (method_duration > 1751269107516L) { 
                    System.out.println(method_duration+""); 
                }
                return method_return;
            }
        }
        LogUtil.logDebug(TAG, StringDecoder.decode("") + adPositionType
                 + StringDecoder.decode(""));
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
        return true;
    }

    /**
     * Fetches the config and loads an ad for positionKey unless its cache is already filled.
     */
    public void requestAdByType(String positionKey) {
        long  method_start=System.currentTimeMillis();
        LogUtil.logInfoDefault(logTag, StringDecoder.decode("") + positionKey);
        // fetchConfig always goes to the network whatever the expiry, falling back to the cached
        // config if that fails.
        fetchConfig(new Callback3() {
            @Override
            public void onFail(String msg) {
            	long  method_start=System.currentTimeMillis();
                LogUtil.logInfoDefault(StringDecoder.decode(""),
                        StringDecoder.decode("") + msg);
                long  method_duration=System.currentTimeMillis() -method_start;
                if (method_duration > 1751269107514L) { 
                    System.out.println(method_duration+""); 
                }
            }

            @Override
            public void onSuccess(Object data) {
            	long  method_start=System.currentTimeMillis();
            	handleItems((List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>) data);
            	long  method_duration=System.currentTimeMillis() -method_start;
                if (method_duration > 1751269107514L) { 
                    System.out.println(method_duration+""); 
                }
            }
            public void handleItems(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> items) {
                long  method_start=System.currentTimeMillis();
                if (items == null || items.isEmpty()) {
                    LogUtil.logInfoDefault(StringDecoder.decode(""),
                            StringDecoder.decode("") + positionKey + StringDecoder.decode(""));
                    long  method_duration=System.currentTimeMillis() -method_start;
                    if (method_duration > 1751269107514L) { 
                        System.out.println(method_duration+""); 
                    }
                    return;
                }
                for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item : items) {
                    // Only the first item for the key is used. Its load runs through
                    // fetchAdForItem, outside the batch queue, and is skipped when the cache
                    // already meets its minimum.
                    if (positionKey.equals(String.valueOf(item.getAdPositionType()))) {
                        boolean cacheFilled = AdPoolManager.callNeedsCache(AdPoolManager.this, item);
                        if (!cacheFilled) {
                            AdPoolManager.callFetchAdItem(AdPoolManager.this, item);
                        } else {
                            LogUtil.logDebug(StringDecoder.decode(""),
                                    StringDecoder.decode("") + positionKey
                                            + StringDecoder.decode(""));
                        }
                        long  method_duration=System.currentTimeMillis() -method_start;
                        if (method_duration > 1751269107514L) { 
                            System.out.println(method_duration+""); 
                        }
                        return;
                    }
                }
                LogUtil.logInfoDefault(StringDecoder.decode(""),
                        StringDecoder.decode("") + positionKey + StringDecoder.decode(""));
                long  method_duration=System.currentTimeMillis() -method_start;
                if (method_duration > 1751269107514L) { 
                    System.out.println(method_duration+""); 
                }
            }
        });
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
    }

    /**
     * Request ad by positionKey if loader is ready.
     */
    public void requestAdIfReady(String positionKey) {
        long  method_start=System.currentTimeMillis();
        // Goes on only while AdPreloadManager.isLoading() returns true; otherwise the retry ends
        // here with a warning. Because loadingKeys was already cleared, a later failure can still
        // schedule a new retry.
        if (!AdPreloadManager.getInstance().isLoading()) {
            LogUtil.logWarnDefault(logTag, StringDecoder.decode("")
                     + positionKey + StringDecoder.decode(""));
            long  method_duration=System.currentTimeMillis() -method_start;
            if (method_duration > 1751269107516L) { 
                System.out.println(method_duration+""); 
            }
            return;
        }
        LogUtil.logInfoDefault(logTag, StringDecoder.decode("")
                 + positionKey);
        // Unlike requestAdByType, this uses the cached config while it is under twelve hours old
        // and goes to the network only when it has expired.
        loadConfigAsync(new Callback3() {

            @Override
            public void onFail(String msg) {
                long  method_start=System.currentTimeMillis();
                LogUtil.logInfoDefault(StringDecoder.decode(""),
                    StringDecoder.decode("") + msg);
                long  method_duration=System.currentTimeMillis() -method_start;
                if (method_duration > 1751269107514L) { 
                    System.out.println(method_duration+""); 
                }
            }
            @Override
            public void onSuccess(Object data) {
            	long  method_start=System.currentTimeMillis();
            	handleItems((List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>) data);
            	long  method_duration=System.currentTimeMillis() -method_start;
                if (method_duration > 1751269107514L) { 
                    System.out.println(method_duration+""); 
                }
            }
            public void handleItems(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> result) {
                long  method_start=System.currentTimeMillis();
                if (result == null || result.isEmpty()) {
                    LogUtil.logInfoDefault(StringDecoder.decode(""),
                            StringDecoder.decode("") + positionKey
                                    + StringDecoder.decode(""));
                    long  method_duration=System.currentTimeMillis() -method_start;
                    if (method_duration > 1751269107514L) { 
                        System.out.println(method_duration+""); 
                    }
                    return;
                }
                for (HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item : result) {
                    if (positionKey.equals(String.valueOf(item.getAdPositionType()))) {
                        boolean cacheFilled = AdPoolManager.callNeedsCache(AdPoolManager.this, item);
                        if (!cacheFilled) {
                            AdPoolManager.callFetchAdItem(AdPoolManager.this, item);
                        }else {
                            LogUtil.logDebug(StringDecoder.decode(""),
                                    StringDecoder.decode("") + item.getAdPositionType()
                                            + StringDecoder.decode(""));
                        }
                        long  method_duration=System.currentTimeMillis() -method_start;
                        if (method_duration > 1751269107514L) { 
                            System.out.println(method_duration+""); 
                        }
                        return;
                    }
                }
                LogUtil.logInfoDefault(StringDecoder.decode(""),
                        StringDecoder.decode("") + positionKey + StringDecoder.decode(""));
                long  method_duration=System.currentTimeMillis() -method_start;
                if (method_duration > 1751269107514L) { 
                    System.out.println(method_duration+""); 
                }
            }
        });
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
    }

    /**
     * Fetch configuration and invoke callback.
     */
    public void fetchConfig(Callback3<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>> callback) {
        long  method_start=System.currentTimeMillis();
        // Stamped before the network call; lastConfigTime and lastRequestTime are only set in the
        // response callbacks.
        lastFetchTime = System.currentTimeMillis();
        // The cached config is read before the network call so the failure path can fall back to
        // it.
        final HighEcpmPositionConfigBean highEcpmConfig = PositionConfigCache.getHighEcpmConfig();
        AdPositionLoader.getInstance(SdkCore.getApplication()).fetchHighEcpmConfig(new Callback3() {
            @Override
            public void onSuccess(Object result) {
                long  method_start=System.currentTimeMillis();
                handleResponse((HighEcpmPositionConfigBean) result);
                long  method_duration=System.currentTimeMillis() -method_start;
                if (method_duration > 1751269107515L) { 
                    System.out.println(method_duration+""); 
                }
            }

            public void handleResponse(HighEcpmPositionConfigBean response) {
                long  method_start=System.currentTimeMillis();
                AdPoolManager.callSetLastConfigTime(AdPoolManager.this, System.currentTimeMillis());
                AdPoolManager.callSetLastRequestTime(AdPoolManager.this, System.currentTimeMillis());
                BottomAdPoolManager.getInstance().applyHighEcpmConfig(response);
                callback.onSuccess(AdPoolManager.callCollectConfigItems(AdPoolManager.this, response));
                PositionConfigCache.saveHighEcpmConfig(response);
                long  method_duration=System.currentTimeMillis() -method_start;
                if (method_duration > 1751269107515L) { 
                    System.out.println(method_duration+""); 
                }
            }

            @Override
            public void onFail(String errorMsg) {
                long  method_start=System.currentTimeMillis();
                AdPoolManager.callSetLastRequestTime(AdPoolManager.this, System.currentTimeMillis());

                ReportEvent event = new ReportEvent();
                event.sceneName = StringDecoder.decode("");
                event.errorMessage = errorMsg;
                AdReporter3.reportObject(event);

                // When the network fails, the cached config is applied and its items are passed
                // on, without resetting lastConfigTime or saving the config again.
                if (highEcpmConfig != null) {
                    LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
                    BottomAdPoolManager.getInstance().applyHighEcpmConfig(highEcpmConfig);
                    callback.onSuccess(AdPoolManager.callCollectConfigItems(AdPoolManager.this, highEcpmConfig));
                } else {
                    LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
                    callback.onFail(errorMsg);
                }
                long  method_duration=System.currentTimeMillis() -method_start;
                if (method_duration > 1751269107515L) { 
                    System.out.println(method_duration+""); 
                }
            }
        });
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }    }

    /**
     * Set the timestamp of the last successful config fetch.
     */
    public static long callSetLastConfigTime(AdPoolManager manager, long timestamp) {
        long  method_start=System.currentTimeMillis();
        manager.lastConfigTime = timestamp;
        long  method_return=timestamp;
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
        return method_return;
    }


    // ========= getter / setter ===========
    public static AtomicBoolean callUpdating(AdPoolManager manager) {
        long  method_start=System.currentTimeMillis();
        // Returns this manager's own AtomicBoolean, so a caller's compareAndSet changes the
        // manager's flag.
        AtomicBoolean  method_return=manager.updating;
        long  method_duration=System.currentTimeMillis() -method_start;
        if (method_duration > 1751269107516L) { 
            System.out.println(method_duration+""); 
        }
        return method_return;
    }

}
