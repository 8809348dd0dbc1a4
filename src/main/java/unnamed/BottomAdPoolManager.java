/*
 * Keeps a bottom ad pool topped up for each ad position type, using a pool config set directly or
 * built from a high-eCPM config. loadAds merges the success and error items into one list.
 * processConfigItems and loadFirstItem then walk that list one item at a time, and each load
 * callback resumes the walk with the rest of the list. When the list drains, checkPositions
 * compares each position's loader count with its minimum cache count and schedules delayed retries
 * up to retryLimit. Separately, checkAllowed decides from channel rules whether a source may fill
 * a position.
 */
package unnamed;

import com.yao.guang.adcore.ad.data.BottomAdPoolConfig;
import com.yao.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BottomAdPoolManager {
    
    public static final int LOG_LEVEL = 2;
    
    private static final String TAG = StringDecoder.decode("");
    /**
     * Eagerly created single instance; the private constructor means callers go through
     * getInstance.
     */
    private static final BottomAdPoolManager INSTANCE = new BottomAdPoolManager();
    
    private BottomAdPoolConfig config;
    /**
     * Set by setLoadingWithDelay and cleared by resetLoading after the delay; while it is true,
     * loadAds returns without starting a pass.
     */
    private boolean loading = false;
    /**
     * Consecutive retry attempts; reset to 0 when retryLimit is reached or when no position needs
     * loading.
     */
    private final AtomicInteger retryCount = new AtomicInteger(0);
    
    // 线程安全相关
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Position types taken only from the success pool items; checkPositions and
     * applyHighEcpmConfig iterate over this set.
     */
    private final Set<Integer> positionTypes = new HashSet<>();
    
    // 使用常量作为默认值
    private static final int DEFAULT_RETRY_LIMIT = 2;
    private static final int RETRY_DELAY_MS = 30 * 1000;
    
    /**
     * Raised by applyHighEcpmConfig and never lowered by the code here.
     */
    private int retryLimit = DEFAULT_RETRY_LIMIT;
    
    /**
     * In-flight load requests per position type, keyed by the type's decimal string and guarded by
     * lock.
     */
    private final Map<String, Integer> pendingCounts = new HashMap<>();
    /**
     * True from the first item of a pass until the item list drains; loadAds refuses to start a
     * second pass while it is set.
     */
    private final AtomicBoolean processing = new AtomicBoolean(false);
    
    private BottomAdPoolManager() {}

    /**
     * Clears the set first, so position types absent from the new config stop being checked.
     */
    private void updatePositionTypes(BottomAdPoolConfig config) {
        List<BottomAdPoolConfig.SuccessPositionConfigItem> successItems = config.poolConfigs;
        positionTypes.clear();
        if (successItems != null) {
            for (PositionConfigBean item : successItems) {
                int type = item.getAdPositionType();
                positionTypes.add(type);
                LogUtil.logDebugAtLevel(TAG, StringDecoder.decode("") + type, LOG_LEVEL);
            }
        }
    }

    /**
     * With retryLimit 2, the first call gets count 1, which is below the limit, so a 30 s delay is
     * scheduled. The second call gets count 2, so it only logs and resets the counter, ending the
     * retry cycle.
     */
    private void scheduleRetry() {
        int count = retryCount.incrementAndGet();
        if (count >= retryLimit) {
            LogUtil.logWarnDefault(TAG, StringDecoder.decode("") + retryLimit + StringDecoder.decode(""));
            retryCount.set(0);
        } else {
            setLoadingWithDelay(RETRY_DELAY_MS);
            LogUtil.logDebug(TAG, StringDecoder.decode("") + count + StringDecoder.decode("") + retryLimit);
        }
    }

    /**
     * Asks the shared loader factory how many loaders exist for this position type's string key;
     * shouldLoadPosition compares this number with the minimum cache count.
     */
    private int getRequestCount(int positionType) {
        return LoaderPool.getLoaderFactory().getLoaderCount(String.valueOf(positionType), false);
    }

    /**
     * Static bridges so the anonymous listener below can reach the private methods of this
     * instance.
     */
    public static void decrementCount(BottomAdPoolManager manager, String ruleName) {
        manager.decrementCount(ruleName);
    }

    /**
     * Recursion point of a pass. An empty list ends the pass and triggers the re-check of all
     * positions; otherwise the head item is handled.
     */
    private void processConfigItems(List<BottomAdPoolConfig.BottomAdPoolConfigItem> items) {
        if (items == null || items.isEmpty()) {
            processing.set(false);
            LogUtil.logDebug(TAG, StringDecoder.decode(""));
            checkPositions();
            return;
        }
        processing.set(true);
        loadFirstItem(items);
    }

    /**
     * Handles items.get(0) only. On the load path, the listener re-enters processItems with the
     * same list. On the skip path, this method recurses straight away. Either way the list shrinks
     * by one item per step.
     */
    private void loadFirstItem(List<BottomAdPoolConfig.BottomAdPoolConfigItem> items) {
        BottomAdPoolConfig.BottomAdPoolConfigItem item = items.get(0);
        int positionType = item.getAdPositionType();
        String adPoolId = item.getAdPoolId();
        
        LogUtil.logDebug(TAG, StringDecoder.decode("") + adPoolId + StringDecoder.decode("") + positionType);

        String positionTypeStr = String.valueOf(positionType);
        boolean shouldLoad = shouldLoadPosition(positionType);
        // Two gates must both pass: the loader count must be below the minimum, and the in-flight
        // count must also be below it. Example: with a minimum of 3 and 3 requests already
        // pending, the pool counts as full and the item is skipped.
        if (shouldLoad && !isPoolFull(positionTypeStr, positionType)) {
            // Counted before the request starts, so that parallel checks of the same position see
            // it as in flight.
            incrementCount(positionTypeStr);
            
            AdPoolRequest request = new AdPoolRequest(adPoolId);
            AdRequestManager loadWrapper = new AdRequestManager(
                SdkCore.getApplication(),
                request,
                new AdLoadParams(),
                new SimpleAdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Success and failure both release the in-flight slot and continue with
                        // the remaining items, so one failed load does not stop the pass.
                        BottomAdPoolManager.decrementCount(BottomAdPoolManager.this, positionTypeStr);
                        LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + adPoolId + StringDecoder.decode("") + positionType);
                        processItems(BottomAdPoolManager.this, items);
                    }

                    @Override
                    public void onAdFailed(String errorMessage) {
                        super.onAdFailed(errorMessage);
                        BottomAdPoolManager.decrementCount(BottomAdPoolManager.this, positionTypeStr);
                        LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + adPoolId + StringDecoder.decode("") + positionType);
                        processItems(BottomAdPoolManager.this, items);
                    }
                }
            );
            loadWrapper.setAdRequest(new AdItemTask(item));
            // The callbacks reuse this same list, so removing the head here is what moves them on
            // to the next item.
            items.remove(item);

            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + adPoolId + StringDecoder.decode("") + positionType);
        } else {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + StringDecoder.decode(!shouldLoad ? "" : "") + StringDecoder.decode("") + adPoolId + StringDecoder.decode("") + positionType);
            items.remove(item);
            processConfigItems(items);
        }
    }

    private void incrementCount(String positionType) {
        lock.writeLock().lock();
        try {
            int currentCount = pendingCounts.getOrDefault(positionType, 0) + 1;
            pendingCounts.put(positionType, currentCount);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Success items come first and return their configured minimum. A position listed only among
     * error items, or not found at all, gets 0. With 0, shouldLoadPosition is false because no
     * count is below 0, and isPoolFull is true, so such positions are never requested.
     */
    private int getMinCacheCount(int positionType) {
        if (config != null && config.poolConfigs != null) {
            for (BottomAdPoolConfig.SuccessPositionConfigItem item : config.poolConfigs) {
                if (positionType == item.getAdPositionType()) {
                    int minCacheAdCount = item.minCacheAdCount;
                    LogUtil.logDebugAtLevel(TAG, StringDecoder.decode("") + positionType + StringDecoder.decode("") + minCacheAdCount, LOG_LEVEL);
                    return minCacheAdCount;
                }
            }
        }

        if (config != null && config.errorPoolConfigs != null) {
            for (BottomAdPoolConfig.ErrorPositionConfigItem item : config.errorPoolConfigs) {
                if (positionType == item.getAdPositionType()) {
                    LogUtil.logWarnDefault(TAG, StringDecoder.decode("") + item.getAdPoolId() + StringDecoder.decode("") + item.errorMsg + StringDecoder.decode(""));
                    return 0;
                }
            }
        }

        LogUtil.logDebug(TAG, StringDecoder.decode("") + positionType + StringDecoder.decode(""));
        return 0;
    }

    private void decrementCount(String positionType) {
        lock.writeLock().lock();
        try {
            int current = pendingCounts.get(positionType);
            // Clamped at zero, so an extra decrement cannot drive the count negative.
            int newCount = Math.max(0, current - 1);
            pendingCounts.put(positionType, newCount);
        } finally {
            lock.writeLock().unlock();
        }
    }

    private boolean isPoolFull(String poolId, int positionType) {
        lock.readLock().lock();
        try {
            int currentCount = pendingCounts.getOrDefault(poolId, 0);
            int minCount = getMinCacheCount(positionType);
            // Called while holding the read lock, so it sees a consistent pendingCounts; the
            // config lookup it calls is not covered by that lock.
            return currentCount >= minCount;
        } finally {
            lock.readLock().unlock();
        }
    }

    private boolean shouldLoadPosition(int positionType) {
        int currentCount = getRequestCount(positionType);
        int minCount = getMinCacheCount(positionType);
        boolean should = currentCount < minCount;
        LogUtil.logDebug(TAG, StringDecoder.decode("") + positionType + StringDecoder.decode("") + currentCount + StringDecoder.decode("") + minCount + StringDecoder.decode("") + should);
        return should;
    }

    private boolean isProcessing() {
        return processing.get();
    }

    /**
     * Returns the pool manager's expiry check on the cached high-eCPM config; loadHighEcpmConfig
     * uses a true result to refetch before loading.
     */
    private boolean isHighEcpmEnabled() {
        HighEcpmPositionConfigBean config = PositionConfigCache.getHighEcpmConfig();
        return AdPoolManager.getInstance().isConfigExpired(config);
    }

    private boolean isLoading() {
        return loading;
    }

    public static BottomAdPoolManager getInstance() {
        return INSTANCE;
    }
    
    public static void processItems(BottomAdPoolManager manager, List items) {
        manager.processConfigItems(items);
    }

    /**
     * The executor later runs resetLoading on this instance. loading stays true for the whole
     * delay, blocking loadAds until then.
     */
    private void setLoadingWithDelay(long delayMs) {
        loading = true;
        BackgroundExecutor.schedule(this::resetLoading, delayMs);
        LogUtil.logDebug(TAG, StringDecoder.decode("") + (delayMs/1000) + StringDecoder.decode(""));
    }

    /**
     * Clearing the flag re-runs checkPositions, which may schedule the next delay or end the cycle
     * once retryLimit is hit.
     */
    private void resetLoading() {
        loading = false;
        LogUtil.logDebug(TAG, StringDecoder.decode(""));
        checkPositions();
    }

    /**
     * Success items come before error items. A fresh LinkedList is returned, so the removals made
     * during the pass never touch the config's own lists.
     */
    private List<BottomAdPoolConfig.BottomAdPoolConfigItem> buildItemList(BottomAdPoolConfig config) {
        List<BottomAdPoolConfig.BottomAdPoolConfigItem> list = new LinkedList<>();
        if (config.poolConfigs != null && !config.poolConfigs.isEmpty()) {
            list.addAll(config.poolConfigs);
        }
        if (config.errorPoolConfigs != null && !config.errorPoolConfigs.isEmpty()) {
            list.addAll(config.errorPoolConfigs);
        }
        return list;
    }

    /**
     * Every position type is checked rather than stopping at the first hit, so each one's counts
     * are logged.
     */
    private void checkPositions() {
        LogUtil.logDebug(TAG, StringDecoder.decode(""));
        
        boolean hasNeedLoadPosition = false;
        for (Integer positionType : positionTypes) {
            if (shouldLoadPosition(positionType)) {
                hasNeedLoadPosition = true;
            }
        }
        
        if (hasNeedLoadPosition) {
            scheduleRetry();
        } else {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode(""));
            retryCount.set(0);
        }
    }

    /**
     * The guards run in order: no config, a pass already running, then the retry delay in
     * progress. Any one of them makes the call a no-op.
     */
    public void loadAds() {
        if (config == null) {
            LogUtil.logWarnDefault(TAG, StringDecoder.decode(""));
            return;
        }

        if (isProcessing()) {
            LogUtil.logWarnDefault(TAG, StringDecoder.decode(""));
            return;
        }

        if (isLoading()) {
            LogUtil.logWarnDefault(TAG, StringDecoder.decode(""));
            return;
        }

        List<BottomAdPoolConfig.BottomAdPoolConfigItem> itemList = buildItemList(config);
        if (!itemList.isEmpty()) {
            processConfigItems(itemList);
        } else {
            LogUtil.logWarnDefault(TAG, StringDecoder.decode(""));
        }
    }

    /**
     * A null config is ignored, which keeps the previous config and position set.
     */
    public void setConfig(BottomAdPoolConfig config) {
        if (config == null) {
            return;
        }
        this.config = config;
        LogUtil.logDebug(TAG, StringDecoder.decode(""));
        // 初始化positionTypes集合
        updatePositionTypes(config);
    }

    /**
     * Whether the fetch succeeds or fails, both callbacks end in loadAds, so a pass is attempted
     * in every branch.
     */
    public void loadHighEcpmConfig() {
        if (isHighEcpmEnabled()) {
            LogUtil.logWarnDefault(TAG, StringDecoder.decode(""));
            AdPoolManager.getInstance().fetchConfig(new Callback3() {
                @Override
                public void onSuccess(Object data) {
                    final List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> items = 
                        (List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>) data;
                    handleItems(items);
                }
                
                public void handleItems(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> 高ECPM配置项) {
                    BottomAdPoolManager.this.loadAds();
                }
                
                @Override
                public void onFail(String errorMsg) {
                    BottomAdPoolManager.this.loadAds();
                }
            });

        } else {
            loadAds();
        }
    }

    /**
     * Replaces the config with the high-eCPM bottom and error pool lists, then rebuilds the
     * position set. Example: minimum caches of 3 and 1 give limits of 5 and 3; starting from the
     * default 2, retryLimit becomes 5.
     */
    public void applyHighEcpmConfig(HighEcpmPositionConfigBean highEcpmConfig) {
        if (highEcpmConfig == null) {
            return;
        }
        this.config = new BottomAdPoolConfig(highEcpmConfig.bottomAdPoolConfigs, highEcpmConfig.errorBottomAdPoolConfigs);
        LogUtil.logDebugAtLevel(TAG, StringDecoder.decode(""), LOG_LEVEL);
        
        updatePositionTypes(config);
        // 重试上限至少为各广告位的最小缓存数加2
        for (int positionType : positionTypes) {
            int maxCount = getMinCacheCount(positionType);
            int safetyMargin = maxCount + 2;
            this.retryLimit = Math.max(this.retryLimit, safetyMargin);
        }
    }

    /**
     * Fails open: a missing position config, channel config or rule list all return true.
     */
    public boolean checkAllowed(String sourceId, PositionConfigBean positionConfig) {
        AdConfig channelConfig = PositionConfigCache.getShowConfig();
        
        if (positionConfig == null || channelConfig == null || channelConfig.rules == null || channelConfig.rules.size() == 0) {
            LogUtil.logWarnDefault(TAG, StringDecoder.decode(""));
            return true;
        }
        
        // The rule dump is built only in debug mode, so normal runs skip the string building.
        if (SdkCore.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(""));
            for (AdConfig.PositionRule rule : channelConfig.rules) {
                sb.append(StringDecoder.decode(""));
                sb.append(rule.positionType);
                sb.append(StringDecoder.decode(""));
                if (rule.allowedSources != null) {
                    for (String id : rule.allowedSources) {
                        sb.append(id);
                        sb.append(StringDecoder.decode(""));
                    }
                }
                sb.append(StringDecoder.decode(""));
            }
            LogUtil.logDebug(TAG, sb.toString());
        }
        
        int positionType = positionConfig.getAdPositionType();
        // The first rule whose position type matches decides the result; later rules with the same
        // type are never consulted.
        for (AdConfig.PositionRule rule : channelConfig.rules) {
            if (positionType == rule.positionType) {
                // sourceIds为空时默认允许
                if (rule.allowedSources == null || rule.allowedSources.isEmpty()) {
                    LogUtil.logDebug(TAG, StringDecoder.decode("") + positionType + StringDecoder.decode(""));
                    return true;
                }
                
                // sourceId不在列表中时才允许
                boolean allowed = !rule.allowedSources.contains(sourceId);
                LogUtil.logDebug(TAG, StringDecoder.decode("") + sourceId + StringDecoder.decode("") + positionType + StringDecoder.decode("") + allowed);
                return allowed;
            }
        }
        
        // 找不到该广告位的规则时默认允许
        LogUtil.logDebug(TAG, StringDecoder.decode("") + positionType + StringDecoder.decode(""));
        return true;
    }
}
