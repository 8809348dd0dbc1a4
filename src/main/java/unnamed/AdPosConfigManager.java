/*
 * Keeps the SDK's mapping from product ids to position ids, and the ad display configuration, and
 * answers lookups against them. Position mappings come from a persisted map, or from a bundled
 * asset when none is stored. A remotely fetched map replaces them once it arrives, and lookups
 * prefer the remote map whenever it holds entries, under a read-write lock. Display configuration
 * is reused from the cached copy or fetched remotely, then applied to the sampling, whitelist,
 * ratio and source fields here. A separate strategy fetch is guarded by a single in-flight flag,
 * and timestamp fields drive twelve-hour refetches triggered from isSampled.
 */
package unnamed;

import com.tencent.mmkv.MMKV;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ResourceUtils;
import com.yao.guang.adcore.ad.loader.config.AdProdID2PosAdIDBean;
import com.yao.guang.adcore.ad.loader.config.AdSourceIDConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.greenrobot.eventbus.EventBus;

/**
 * 负责加载广告位映射和广告配置信息.
 */
public class AdPosConfigManager {

    /**
     * Guards localPosMap and remotePosMap: the asset and remote merges take the write lock, and
     * hasPosId and getPositionId take the read lock.
     */
    private final ReadWriteLock cacheLock = new ReentrantReadWriteLock();
    public List<String> preferredList;
    /**
     * Percentage used by isSampled; reset to 100 when a config has no value or when no config is
     * available.
     */
    public int samplePercent = 100;
    public int maxRetry = 3;
    private BigDecimal rate;
    private BigDecimal ratio;
    private Integer bidType;
    @Deprecated
    private boolean allowFallback;
    /**
     * Position ids from the applied config's settings, read by containsPreferred; stays null until
     * a config with settings is applied.
     */
    private List<String> whitelist;
    private String configId;
    /**
     * Set by initialize when the remote mapping fetch must wait; refreshAsync consumes it once.
     */
    private boolean refreshScheduled = false;
    /**
     * Once set by markPendingRefresh, isCacheValid returns true; nothing in this class clears it.
     */
    private boolean pendingRefresh;
    /**
     * Filled from the remote mapping response; once it is non-empty, it is the map every lookup
     * uses.
     */
    private final Map<String, String> remotePosMap = new HashMap<>();
    private final Map<String, String> localPosMap = new HashMap<>();
    /**
     * 12 hours, or 43,200,000 ms: the age after which isSampled triggers refetches.
     */
    private static final long REFRESH_INTERVAL_MS = 12 * 3600 * 1000L;
    private static final long RETRY_INTERVAL_MS = 5 * 60 * 1000;
    /**
     * Source items from applied configs, keyed by their key; entries are added or overwritten but
     * never removed.
     */
    private final Map<Integer, AdConfig.AdSourceItem> adSourceMap = new HashMap<>();
    /**
     * True while a strategy request is in flight, so fetchConfig starts at most one at a time;
     * handleResponse or onFetchError clears it.
     */
    private final AtomicBoolean requesting = new AtomicBoolean(false);
    private final AtomicBoolean fetching = new AtomicBoolean(false);
    /**
     * Static, so an id that has triggered a strategy request never triggers another in this
     * process.
     */
    private static final Set<String> requestedKeys = new HashSet<>();
    /**
     * -1 before any config is applied, 0 after a failed remote config fetch, otherwise the
     * elapsedRealtime when a config was last applied from the network or from cache.
     */
    private long lastFetchTime = -1;
    /**
     * -1 before any strategy attempt, 0 after a failed strategy fetch, otherwise the
     * elapsedRealtime of the last success or deliberate skip; read by refreshIfExpired.
     */
    private long lastCheckTime = -1;

    public static class SingletonHolder {
        private static final AdPosConfigManager INSTANCE = new AdPosConfigManager();

        private SingletonHolder() {
        }

        public static AdPosConfigManager get() {
            return INSTANCE;
        }
    }

    public static AdPosConfigManager getInstance() {
        return AdPosConfigManager.SingletonHolder.get();
    }

    private AdPosConfigManager() {
    }

    /**
     * 初始化: 读取缓存的广告位映射, 并按配置拉取远程映射
     */
    public void initialize() {
        SdkInitializer.prepare();
        loadCachedPosMap();

        // Cached mappings are already loaded at this point. If preloading is on but the SDK is not
        // initialised or preload is blocked, the fetch is deferred to refreshAsync; otherwise it
        // runs on the background executor after 3000 ms.
        if (SdkCore.getConfigObject().isPreloadEnabled()) {
            if (!SdkCore.isInitDone() || SdkCore.getConfigObject().isPreloadBlocked()) {
                refreshScheduled = true;
            } else {
                BackgroundExecutor.schedule(this::fetchProdPosMap, 3000);
            }
        }
    }

    public void flushStats() {
    }

    public void refreshAsync() {
        // The flag is cleared before the task is submitted, so repeated calls after one deferral
        // start only one fetch.
        if (refreshScheduled) {
            refreshScheduled = false;
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    refreshRemotePosMap(AdPosConfigManager.this);
                }
            });
        }
    }

    private void loadCachedPosMap() {
        Map<String, String> cache = PositionConfigCache.loadStringMap();
        // A stored non-empty map is copied in directly. Otherwise the bundled asset is parsed on
        // another thread, and until that finishes getPositionId returns the input id unchanged.
        if (cache != null && !cache.isEmpty()) {
            localPosMap.putAll(cache);
        } else {
            AsyncExecutor.execute(() -> loadLocalAssetMap());
        }
    }

    private void loadLocalAssetMap() {
        String json = ResourceUtils.readAssets2String(StringDecoder.decode(""));
        // A missing asset or a parse failure leaves the mapping empty; the parse exception is only
        // printed.
        if (json != null) {
            List<AdProdID2PosAdIDBean> map = null;
            try {
                map = JSON.parseArray(json, AdProdID2PosAdIDBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (map != null) {
                try {
                    cacheLock.writeLock().lock();
                    for (int i = 0; i < map.size(); i++) {
                        AdProdID2PosAdIDBean adIDBean = map.get(i);
                        localPosMap.put(adIDBean.productID, adIDBean.positionId);
                    }
                } finally {
                    cacheLock.writeLock().unlock();
                }
            }
        }
    }

    private void fetchProdPosMap() {
        final AdPositionConfig posConfig = new AdPositionConfig();
        // The uptime at creation and the uptime at completion both go into the report, so the
        // reported timing spans the request.
        posConfig.setCreatedTime(SystemClock.uptimeMillis());
        AdPositionLoader.getInstance(SdkCore.getApplication()).fetchAdProdIdMappings(new Callback3() {
            @Override
            public void onFail(String message) {
                // Failure is reported with volume -1; a non-empty success reports volume 0.
                posConfig.setVolume(-1);
                posConfig.setUpdatedTime(SystemClock.uptimeMillis());
                AdReporter3.reportEmpty(posConfig);
            }

            @Override
            public void onSuccess(Object response) {
                handleProdIdBeans((List<AdProdID2PosAdIDBean>) response);
            }

            public void handleProdIdBeans(List<AdProdID2PosAdIDBean> response) {
                // An empty response returns before anything is reported or stored, so the previous
                // maps stay in use.
                if (response.isEmpty()) {
                    return;
                }

                posConfig.setUpdatedTime(SystemClock.uptimeMillis());
                posConfig.setVolume(0);
                AdReporter3.reportEmpty(posConfig);
                try {
                    cacheLock.writeLock().lock();
                    for (int i = 0; i < response.size(); i++) {
                        AdProdID2PosAdIDBean adIDBean = response.get(i);
                        // Entries are merged with put, so keys from earlier remote responses that
                        // are absent now are kept.
                        remotePosMap.put(adIDBean.productID, adIDBean.positionId);
                    }
                    if (!remotePosMap.isEmpty()) {
                        // 远程映射可用后清空本地映射, 并缓存远程映射
                        localPosMap.clear();
                        PositionConfigCache.saveStringMap(remotePosMap);
                    }
                } finally {
                    cacheLock.writeLock().unlock();
                }
            }
        });
    }

    public static void refreshRemotePosMap(AdPosConfigManager newMapHolder) {
        newMapHolder.fetchProdPosMap();
    }

    public AdConfig.PlatformConfig getPlatformConfig() {
        AdConfig config = PositionConfigCache.getShowConfig();
        if (config == null) {
            return null;
        }
        return config.platformConfig;
    }

    public static boolean isFeatureEnabled() {
        AdConfig config = PositionConfigCache.getShowConfig();
        if (config == null || config.settings == null) {
            return false;
        }
        return config.settings.featureEnabled;
    }

    public boolean isAllowFallback() {
        return allowFallback;
    }

    public static Double getConfigRate() {
        AdConfig config = PositionConfigCache.getShowConfig();
        if (config == null || config.settings == null) {
            return null;
        }
        return config.settings.configRate;
    }

    /**
     * Checks the whitelist field set by applyConfig, not the config's fallback list. Returns false
     * for an empty id, or when no whitelist has been applied.
     */
    public boolean containsPreferred(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        if (whitelist != null && whitelist.size() > 0) {
            boolean contains = whitelist.contains(id);
            LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + id + StringDecoder.decode("") + contains);
            return contains;
        }
        return false;
    }

    /**
     * 判断给定的广告位ID是否在配置的列表中（忽略大小写）。
     * 没有配置列表时返回 allowFallback 的值。
     */
    public boolean matchesWhitelist(String adPositionId) {
        AdConfig config = PositionConfigCache.getShowConfig();
        // The list is read from the cached config on every call, and it shadows the field. A null
        // list yields allowFallback, but an empty list yields false.
        List<String> whitelist;
        if (config != null && config.settings != null) {
            whitelist = config.settings.fallbackPositions;
        } else {
            whitelist = null;
        }
        if (whitelist == null) {
            return allowFallback;
        }

        // 检查广告位是否在列表中（忽略大小写）
        for (String item : whitelist) {
            if (item.equalsIgnoreCase(adPositionId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCacheValid() {
        // pendingRefresh overrides the config flag, so after markPendingRefresh this returns true
        // even when no config is cached.
        if (pendingRefresh) {
            LogUtil.logInfoDefault(AdReporter3.logTag, StringDecoder.decode(""));
            return true;
        }
        AdConfig config = PositionConfigCache.getShowConfig();
        if (config == null || config.settings == null) {
            return false;
        }

        return config.settings.cacheValid;
    }

    public synchronized void requestAdPosition(String adPositionId) {
        // An id equal to the decoded constant is ignored, as is any id that already triggered a
        // request. An id turned away because a request is in flight or the network is down is not
        // recorded, so it can trigger a request later.
        if (StringDecoder.decode("").equals(adPositionId) || requestedKeys.contains(adPositionId)) {
            return;
        }

        if (requesting.get()) {
            return;
        }

        if (!DeviceInfo2.isNetworkConnected(SdkCore.getApplication())) {
            LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + adPositionId + StringDecoder.decode(""));
            return;
        }

        LogUtil.logWarnDefault(StringDecoder.decode(""), StringDecoder.decode("") + adPositionId + StringDecoder.decode(""));
        requestedKeys.add(adPositionId);
        fetchConfig();
    }

    /**
     * 广告开关打开且非调试模式时, 零点后十分钟内或两小时内已记录过时间则跳过拉取.
     */
    public void scheduleNightRefresh() {
        if (PositionConfigCache.isAdSwitchOn() && !SdkCore.isDebugEnabled()) {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int min = calendar.get(Calendar.MINUTE);
            // Both skip branches stamp lastCheckTime with the current time, so refreshIfExpired
            // waits a further 12 hours instead of retrying. With the switch off or debug enabled,
            // the fetch always runs.
            if (DeviceInfo2.isVendorOne() && hour == 0 && min >= 0 && min <= 10) {
                LogUtil.logDebug(null, StringDecoder.decode(""));
                lastCheckTime = SystemClock.elapsedRealtime();
                return;
            }
            MMKV store = KeyValueStore.getStore(StringDecoder.decode(""));
            long lastTime = store.decodeLong(StringDecoder.decode(""));
            // Example: a stored time 90 minutes ago is under 7,200,000 ms, so the fetch is
            // skipped; one 3 hours ago lets it proceed. A stored value of 0 or less never skips.
            if (lastTime > 0 && (System.currentTimeMillis() - lastTime < 2 * 60 * 60 * 1000)) {
                LogUtil.logDebug(null, StringDecoder.decode(""));
                lastCheckTime = SystemClock.elapsedRealtime();
                return;
            }
        }
        fetchConfig();
    }

    public void fetchConfig() {
        // Only the caller that flips the flag from false starts a request; other callers return
        // silently.
        if (requesting.compareAndSet(false, true)) {
            AdStrategyCenter.getInstance().fetchStrategyList(o -> handleResponse(o), error -> onFetchError(error));
        }
    }

    public void markPendingRefresh() {
        pendingRefresh = true;
    }

    public boolean hasPosId(String posId) {
        try {
            cacheLock.readLock().lock();
            // Chooses the source the same way getPositionId does: the remote map when it has
            // entries, else the local one.
            Map<String, String> posMap = localPosMap;
            if (remotePosMap != null && !remotePosMap.isEmpty()) {
                posMap = remotePosMap;
            }
            if (posMap == null) {
                return false;
            }
            return posMap.containsKey(posId);
        } finally {
            cacheLock.readLock().unlock();
        }
    }

    /**
     * 优先使用远程映射, 找不到对应广告位时返回传入的ID
     */
    public String getPositionId(String productId) {
        try {
            cacheLock.readLock().lock();
            Map<String, String> posMap = localPosMap;
            if (remotePosMap != null && !remotePosMap.isEmpty()) {
                posMap = remotePosMap;
            }
            // Example: with remote {"p1":"a1"}, "p1" returns "a1" and "p2" returns "p2". A key
            // mapped to null or to an empty string also returns the key itself.
            if (posMap == null || !posMap.containsKey(productId)) {
                return productId;
            }
            String posId = posMap.get(productId);
            if (TextUtils.isEmpty(posId)) {
                return productId;
            }
            return posId;
        } finally {
            cacheLock.readLock().unlock();
        }
    }

    public boolean isBiddingEnabled() {
        AdConfig config = PositionConfigCache.getShowConfig();
        if (config == null || config.settings == null) {
            return false;
        }
        return config.settings.biddingEnabled;
    }

    public int getBidType() {
        // Loaded lazily and kept once non-null. While no source config provides a value, each call
        // retries the load and returns 1.
        if (bidType == null) {
            loadBidType();
        }

        if (bidType == null) {
            return 1;
        }

        return bidType;
    }

    private void loadBidType() {
        AdSourceIDConfig config = SdkInitializer.getSourceIdManager().getSourceIdConfig(StringDecoder.decode(""));
        if (config != null) {
            bidType = config.bidType;
        }
    }

    public String getConfigVersion() {
        AdConfig config = PositionConfigCache.getShowConfig();
        return config == null ? "" : config.configVersion;
    }

    public int getMaxRetry() {
        // Values below 1, which applyConfig can copy in from a config, read as 3.
        if (maxRetry < 1) {
            return 3;
        }
        return maxRetry;
    }

    public String getAppId() {
        AdConfig config = PositionConfigCache.getShowConfig();
        return config == null ? "" : config.appId;
    }

    public boolean isCustomPreload() {
        AdConfig config = PositionConfigCache.getShowConfig();
        if (config == null || config.settings == null) {
            return false;
        }
        return config.settings.customPreload;
    }

    public boolean isSampled(String adPositionId) {
        // With lastFetchTime at 0 after a failed fetch, the difference equals the device uptime. A
        // retry then starts on each call once uptime exceeds 12 hours; a value of -1 disables this
        // check.
        if (lastFetchTime >= 0 && SystemClock.elapsedRealtime() - lastFetchTime > REFRESH_INTERVAL_MS) {
            fetchRemoteConfig();
        }
        refreshIfExpired();
        // Positions in preferredList bypass sampling.
        if (preferredList != null && preferredList.contains(adPositionId)) {
            LogUtil.logDebug(AdReporter3.logTag, adPositionId + StringDecoder.decode(""));
            return true;
        }
        Random random = new Random();
        // The draw is 0..98. So samplePercent 100 always passes, and 30 passes when rand is 0..29,
        // which is 30 of 99 draws.
        int rand = random.nextInt(99);
        System.out.println(rand);
        if (samplePercent != 100) {
            LogUtil.logDebug(AdReporter3.logTag, adPositionId + StringDecoder.decode("") + samplePercent);
        }
        if (rand < samplePercent) {
            if (samplePercent != 100) {
                LogUtil.logDebug(AdReporter3.logTag, adPositionId + StringDecoder.decode(""));
            }
            return true;
        }
        if (samplePercent != 100) {
            LogUtil.logDebug(AdReporter3.logTag, adPositionId + StringDecoder.decode(""));
        }
        return false;
    }

    public void fetchRemoteConfig() {
        ConfigLoader.forContext(SdkCore.getApplication()).load(new Callback3() {
            @Override
            public void onSuccess(Object response) {
                handleRemoteConfig((AdConfig) response);
            }

            @Override
            public void onFail(String message) {
                // On failure the cached config, possibly null, is applied so the fields still get
                // values. lastFetchTime then becomes 0, so isSampled can retry.
                AdConfig config = PositionConfigCache.getShowConfig();
                applyConfigFor(AdPosConfigManager.this, config);
                setLastFetchTime(AdPosConfigManager.this, 0);
            }

            public void handleRemoteConfig(AdConfig adConfig) {
                applyConfigFor(AdPosConfigManager.this, adConfig);
                // 配置获取成功的, 都写入本地缓存
                PositionConfigCache.saveShowConfig(adConfig);
                // 配置获取成功后更新时间戳, 下次的刷新时间点会相应推迟
                AdPosConfigManager.setLastFetchTime(AdPosConfigManager.this, SystemClock.elapsedRealtime());
                if (adConfig.settings != null) {
                    SourceConfigReporter.reportSourceConfig(adConfig.settings.statsKey, adConfig.settings.statsSecret, adConfig.settings.statsAppId, adConfig.settings.statsChannel);
                }
            }
        });
    }

    /**
     * 上次拉取策略失败, 或距上次成功超过12小时时重新拉取
     */
    private void refreshIfExpired() {
        // lastCheckTime of -1 (never attempted) does not trigger. 0 after a failure triggers on
        // the next isSampled call, and a positive stamp triggers once 43,200,000 ms have passed.
        if (lastCheckTime == 0 || (lastCheckTime > 0 && SystemClock.elapsedRealtime() - lastCheckTime > REFRESH_INTERVAL_MS)) {
            LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            fetchConfig();
        }
    }

    private void handleResponse(AdStrategy strategy) {
        if (LogUtil.isLoggingEnabled()) {
            LogUtil.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode("") + ResponseFormatter.format(strategy), 2);
        }
        // The flag is cleared before the strategy is saved, so another fetchConfig may start while
        // this response is still being stored.
        requesting.set(false);
        PositionConfigCache.saveAdStrategy(strategy);
        lastCheckTime = SystemClock.elapsedRealtime();
    }

    private void onFetchError(VolleyError error) {
        LogUtil.logError(StringDecoder.decode(""), StringDecoder.decode("") + error.getMessage(), 2);
        requesting.set(false);
        // 0 marks the failure, so the next refreshIfExpired call retries at once.
        lastCheckTime = 0;
    }

    private static void applyConfigFor(AdPosConfigManager instance, AdConfig config) {
        instance.applyConfig(config);
    }

    private void applyConfig(AdConfig config) {
        // A null config only resets preferredList to empty and samplePercent to 100. All other
        // fields keep their previous values, and the update event is still posted with null.
        if (config != null) {
            preferredList = config.preferredList;
            samplePercent = config.samplePercent != null ? config.samplePercent : 100;
            if (config.settings != null) {
                whitelist = config.settings.whitelist;
                allowFallback = config.settings.allowFallback;
            }
            try {
                // Parse failures are swallowed. ratio is assigned before rate is parsed, so a bad
                // rate can leave a new ratio beside the old rate.
                ratio = new BigDecimal(config.ratio);
                rate = new BigDecimal(config.rate);
            } catch (Exception e) {
            }
            String sourceIDs = config.sourceIds;
            String id = config.configId;
            configId = id;
            // Only a non-empty source id string saves the ids, starts the initializer, registers
            // extra platforms and reloads bidType. Errors from the last two are swallowed.
            if (!TextUtils.isEmpty(sourceIDs)) {
                PositionConfigCache.saveAdSourceIds(sourceIDs);
                SdkInitializer.start();
                try {
                    AdSourceManager.getInstance().registerExtraPlatforms();
                    loadBidType();
                } catch (Exception e) {
                }
            }
            if (config.sourceItems != null && !config.sourceItems.isEmpty()) {
                for (AdConfig.AdSourceItem sourceItem : config.sourceItems) {
                    adSourceMap.put(sourceItem.key, sourceItem);
                }
            }

            ConfigEventNotifier.notifyConfig(config);
            // Copied as given; getMaxRetry maps values below 1 to 3.
            maxRetry = config.maxRetry;
        } else {
            preferredList = new ArrayList<>();
            samplePercent = 100;
        }
        EventBus.getDefault().post(new ConfigUpdatedEvent(config));
    }

    private static void setLastFetchTime(AdPosConfigManager instance, long time) {
        instance.lastFetchTime = time;
    }

    public void loadConfig() {
        // fetching is cleared on every path before any fetch or apply, so it is true only during
        // the cache checks.
        fetching.set(true);
        AdConfig config = PositionConfigCache.getShowConfig();
        // debug模式下每次进入都进行远程配置拉取
        if (config != null && !SdkCore.isDebugEnabled()) {
            long time = PositionConfigCache.getLastUpdateTime();
            // The cached config is reused only when its update time is positive and under 30
            // minutes (1,800,000 ms) old. Otherwise, in debug mode, or with no cache, the config
            // is fetched remotely.
            if (time <= 0 || System.currentTimeMillis() - time >= 30 * 60 * 1000) {
                fetching.set(false);
                fetchRemoteConfig();
                return;
            }
            fetching.set(false);
            applyConfig(config);
            // 如果通过本地缓存拿到了配置数据, 下次的刷新时间将以下面这个时间戳为基准进行更新
            lastFetchTime = SystemClock.elapsedRealtime();
            LogUtil.logDebug(null, StringDecoder.decode(""));
        } else {
            fetching.set(false);
            fetchRemoteConfig();
        }
    }

    public String getConfigId() {
        return configId;
    }

    public BigDecimal getRatio() {
        // Defaults to 1 when no config has supplied a parsable ratio, and the default is stored.
        if (ratio == null) {
            ratio = BigDecimal.valueOf(1);
        }
        return ratio;
    }

    public BigDecimal getRate() {
        if (rate == null) {
            rate = BigDecimal.valueOf(1);
        }
        return rate;
    }

    public AdConfig.AdSourceItem getAdSource(int id) {
        // Unknown ids get the default item rather than null.
        if (adSourceMap.containsKey(id)) {
            return adSourceMap.get(id);
        }
        return AdConfig.AdSourceItem.defaultItem();
    }
}
