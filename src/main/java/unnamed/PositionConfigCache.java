/*
 * Static cache layer for ad configuration and ad show counters, backed by MMKV stores that hold
 * fastjson strings, with in-memory layers in front. Per-position configs go through a 20-entry
 * LruCache in front of a dedicated position store. A plain map filled by putPositionConfigInMemory
 * is the last fallback in getPositionConfigOrMemory. Show config and high-eCPM config sit in
 * volatile fields after a read or save, so later reads skip the store. Show counters per position,
 * type and source load with empty maps filled in for missing or unreadable data, and save back on
 * BackgroundExecutor threads, so a save is not yet in the store when it returns.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.mmkv.MMKV;
import com.yao.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.config.AdSourceIDConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 封装广告相关各类缓存处理
 */
public class PositionConfigCache {

    /**
     * Store names and entry keys. positionStoreName names the store that keys each position config
     * by its position id. mainStoreName holds the shared entries: show counts, source ids, show
     * config and high-eCPM config.
     */
    private static final String positionStoreName = StringDecoder.decode("");
    private static final String mainStoreName = StringDecoder.decode("");
    private static final String todayShowCountKey = StringDecoder.decode("");
    private static final String totalShowCountKey = StringDecoder.decode("");
    private static final String stringMapKey = StringDecoder.decode("");
    private static final String adSourceIdsKey = StringDecoder.decode("");
    private static final String highEcpmKey = StringDecoder.decode("");
    private static final String showCountsStoreKey = StringDecoder.decode("");
    private static final String showCountsKey = StringDecoder.decode("");
    private static final String sourceShowCountsKey = StringDecoder.decode("");
    public static final String ownerKey = StringDecoder.decode("");

    /**
     * Position ids registered through addPositionId and tested by containsPositionId. No method
     * here persists it, so it starts empty in each process.
     */
    private static final Set<String> knownPositionIds = new HashSet<>();
    /**
     * Fallback configs set by putPositionConfigInMemory. Only getPositionConfigOrMemory reads it,
     * and only after the LRU cache and the position store both give nothing.
     */
    private static final Map<String, PositionConfigBean> positionConfigMemory = new HashMap<>();
    /**
     * Set only by initDeviceId from AdReporter3.getUniqueId, so getDeviceId returns null until
     * refreshDeviceId has run.
     */
    private static String cachedDeviceId;
    /**
     * Set by getShowConfig after a store read and by saveShowConfig. Once non-null, both
     * getShowConfig and readShowConfigFromStore return it without touching the store.
     */
    private static volatile AdConfig cachedShowConfig = null;  // 缓存的展示配置对象
    /**
     * Set by getHighEcpmConfig after a store read and by saveHighEcpmConfig right after it
     * schedules the write, so reads see a new config before it reaches the store.
     */
    private static volatile HighEcpmPositionConfigBean cachedHighEcpmConfig = null;  // 缓存的高 eCPM 配置对象
    /**
     * Holds at most 20 position configs and evicts the least recently used. getPositionConfig
     * refills it from the position store on a miss.
     */
    private static volatile LruCache<String, PositionConfigBean> positionConfigLruCache = new LruCache<>(20);

    /**
     * Persisted show counts per ad position id, stored as one JSON string under
     * showCountsStoreKey. The JSONField names fix the JSON keys regardless of the Java field
     * names.
     */
    public static class PositionShowCounts {

        /**
         * Set to the current time only when a loader builds a fresh empty object; a parsed object
         * keeps its stored value.
         */
        @JSONField(name = "creationTime")
        public long creationTime;

        @JSONField(name="adPositionCurrentShowCountMap")
        public ConcurrentHashMap<String, Integer> adPositionCurrentShowCountMap;

    }


    /**
     * Show counts keyed by an integer type, kept in three maps and stored as one JSON string under
     * showCountsKey.
     */
    public static class TypeShowCounts {

        @JSONField(name = "creationTime")
        public long creationTime;

        @JSONField(name="todayTypeShowCountMap")
        public ConcurrentHashMap<Integer, Integer> todayTypeShowCountMap;

        @JSONField(name="todayTypeShowCountMapExcludeBingomobi")
        public ConcurrentHashMap<Integer, Integer> todayTypeShowCountMapExcludeBingomobi;

        @JSONField(name="totalTypeShowCountMap")
        public ConcurrentHashMap<Integer, Integer> totalTypeShowCountMap;

    }

    /**
     * Show counts per source id, stored as one JSON string under sourceShowCountsKey.
     */
    public static class SourceShowCounts {

        @JSONField(name = "creationTime")
        public long creationTime;

        /**
         * The Java field is sourceShowCountMap but the JSON key is todaySourcesShowCountMap, so
         * stored data must use that key name to be read back.
         */
        @JSONField(name="todaySourcesShowCountMap")
        public ConcurrentHashMap<String, Integer> sourceShowCountMap;

    }


    /**
     * 获取各广告位的展示次数
     */
    @NonNull
    public static PositionShowCounts getPositionShowCounts() {
        long stt = System.currentTimeMillis();
        String showCountJson = null;
        PositionShowCounts positionShowCounts = null;
        try {
            MMKV mmkv = MmkvHelper.openMmkv(mainStoreName);
            showCountJson = mmkv.decodeString(showCountsStoreKey);
            // An empty or missing string skips parsing and falls through to the default object
            // built below.
            if (!TextUtils.isEmpty(showCountJson)) {
                positionShowCounts = JSON.parseObject(showCountJson, PositionShowCounts.class);
            }
        } catch (Exception e) {
            // A read or parse failure is reported with the raw JSON as content, and the method
            // still goes on to return a usable object.
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.content = showCountJson;
            errorInfo.tag = StringDecoder.decode("");
            AdReporter3.reportObject(errorInfo);
        }
        // Builds an empty set of counts when nothing was stored or parsing failed, which is what
        // lets the method be @NonNull.
        if (null == positionShowCounts) {
            //默认空的
            positionShowCounts = new PositionShowCounts();
            positionShowCounts.creationTime = System.currentTimeMillis();
            positionShowCounts.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
        }
        // Stored JSON without the map key parses to an object with a null map. Filling it here
        // lets callers put counts without a null check.
        if (null == positionShowCounts.adPositionCurrentShowCountMap) {
            //默认空的
            positionShowCounts.adPositionCurrentShowCountMap = new ConcurrentHashMap<>();
        }
        // Elapsed time is printed only when it exceeds the fixed threshold. The same check ends
        // every method here and never changes the result.
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return positionShowCounts;
    }

    /**
     * 内存缓存
     */
    public static void putPositionConfigInMemory(String adPositionId, PositionConfigBean positionConfigBean) {
        long stt = System.currentTimeMillis();
        // Replaces any previous entry for the id. This entry is written neither to the store nor
        // to the LRU cache.
        positionConfigMemory.put(adPositionId, positionConfigBean);
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
    }

    /**
     * 保存位置配置
     */
    public static void savePositionConfig(String adPositionId, PositionConfigBean positionConfigBean) {
        long stt = System.currentTimeMillis();
        // The LRU cache is updated at once, so getPositionConfig returns the new bean even before
        // the background write below finishes.
        positionConfigLruCache.put(adPositionId, positionConfigBean);
        // Serialising and writing run on a BackgroundExecutor thread and failures are dropped, so
        // the store may keep the old config while the cache holds the new one.
        BackgroundExecutor.execute(() -> {

            long stt1 = System.currentTimeMillis();
            try {
                MMKV mmkv = MmkvHelper.openMmkv(positionStoreName);
                String json = JSON.toJSONString(positionConfigBean);
                LogUtil.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode("") + json, 2);
                // Each config is its own entry in the position store, keyed by position id, and
                // getPositionConfig reads it back on an LRU miss.
                mmkv.encode(adPositionId, json);
            } catch (Exception ignored) {
            }
            long duration1 = System.currentTimeMillis() - stt1;
            if (duration1 > 1751269107552L) {
                System.out.println(duration1+"");
            }

        });
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return ;
    }

    public static void saveAdStrategy(AdStrategy adStrategy) {
        long stt = System.currentTimeMillis();
        // Delegates to AdStrategyStore on the calling thread; nothing is cached in this class.
        AdStrategyStore.saveStrategy(adStrategy);
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return ;
    }

    /**
     * 保存广告源当天展示次数
     */
    public static void saveSourceShowCounts(SourceShowCounts sourceShowCounts) {
        long stt = System.currentTimeMillis();
        // The object is serialised when the task runs, not at call time, so changes made to its
        // map before then end up in the stored JSON.
        BackgroundExecutor.execute(() -> {
            long stt1 = System.currentTimeMillis();
            try {
                MMKV mmkv = MmkvHelper.openMmkv(mainStoreName);
                String json = JSON.toJSONString(sourceShowCounts);
                mmkv.encode(sourceShowCountsKey, json);
            } catch (Exception ignore) {
            }
            long duration1 = System.currentTimeMillis() - stt1;
            if (duration1 > 1751269107552L) {
                System.out.println(duration1+"");
            }
        });
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return ;
    }

    /**
     * 加载广告源展示次数信息
     */
    public static SourceShowCounts loadSourceShowCounts() {
        long stt = System.currentTimeMillis();
        SourceShowCounts sourceShowCounts = null;
        String typeCountsJson = null;
        try {
            MMKV mmkv = MmkvHelper.openMmkv(mainStoreName);
            typeCountsJson = mmkv.decodeString(sourceShowCountsKey);
            // There is no empty check before parsing here. A parse that yields null or throws both
            // end at the default below.
            sourceShowCounts = JSON.parseObject(typeCountsJson, SourceShowCounts.class);
        } catch (Exception e) {
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.content = typeCountsJson;
            errorInfo.tag = StringDecoder.decode("");
            AdReporter3.reportObject(errorInfo);
        }
        // Same defaulting as getPositionShowCounts: a fresh object stamped with the current time
        // and an empty map.
        if (null == sourceShowCounts) {
            //默认空的
            sourceShowCounts = new SourceShowCounts();
            sourceShowCounts.creationTime = System.currentTimeMillis();
            sourceShowCounts.sourceShowCountMap = new ConcurrentHashMap<>();
        }
        if (null == sourceShowCounts.sourceShowCountMap) {
            //默认空的
            sourceShowCounts.sourceShowCountMap = new ConcurrentHashMap<>();
        }
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return sourceShowCounts;
    }

    public static Map<String, String> loadStringMap() {
        long stt = System.currentTimeMillis();
        Map<String, String> map = null;
        String json = null;
        try {
            // The same constant names both the store and its single entry.
            MMKV mmkv = MmkvHelper.openMmkv(stringMapKey);
            json = mmkv.decodeString(stringMapKey, null);
            // This can return null: on a read or parse failure map stays null, and unlike the
            // count loaders there is no empty default.
            map = JSON.parseObject(json, new TypeReference<HashMap<String, String>>() {
            });
        } catch (Exception e) {
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.content = json;
            errorInfo.tag = StringDecoder.decode("");
            AdReporter3.reportObject(errorInfo);
        }
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return map;
    }

    public static void saveStringMap(Map<String, String> adIdsMap) {
        long stt = System.currentTimeMillis();
        // Writes on the caller's thread, unlike the count savers, and drops any failure.
        try {
            MMKV mmkv = MmkvHelper.openMmkv(stringMapKey);
            String json = JSON.toJSONString(adIdsMap);
            mmkv.encode(stringMapKey, json);
        } catch (Exception ignore) {
        }
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return ;
    }

    public static void setAdStrategyItem(AdStrategy.AdTable adTable) {
        long stt = System.currentTimeMillis();
        // Forwards to AdStrategyStore.setAdTable; the sibling saveAdStrategyItem forwards to
        // saveAdTable instead.
        AdStrategyStore.setAdTable(adTable);
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return ;
    }

    public static void saveAdStrategyItem(AdStrategy.AdTable adTableItem) {
        long stt = System.currentTimeMillis();
        // Forwards to AdStrategyStore.saveAdTable on the calling thread.
        AdStrategyStore.saveAdTable(adTableItem);
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return ;
    }

    /**
     * 获取广告展示次数信息
     */
    public static TypeShowCounts loadTypeShowCounts() {
        long stt = System.currentTimeMillis();
        TypeShowCounts typeShowCounts = null;
        String typeCountsJson = null;
        try {
            MMKV mmkv = MmkvHelper.openMmkv(mainStoreName);
            typeCountsJson = mmkv.decodeString(showCountsKey);
            typeShowCounts = JSON.parseObject(typeCountsJson, TypeShowCounts.class);
        } catch (Exception e) {
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.content = typeCountsJson;
            errorInfo.tag = StringDecoder.decode("");
            AdReporter3.reportObject(errorInfo);
        }
        // Each map is checked on its own below because stored JSON may hold only some of them. For
        // example, JSON with only todayTypeShowCountMap gets empty total and excluded maps added.
        if (null == typeShowCounts) {
            //默认空的
            typeShowCounts = new TypeShowCounts();
            typeShowCounts.creationTime = System.currentTimeMillis();
            typeShowCounts.todayTypeShowCountMap = new ConcurrentHashMap<>();
            typeShowCounts.todayTypeShowCountMapExcludeBingomobi = new ConcurrentHashMap<>();
            typeShowCounts.totalTypeShowCountMap = new ConcurrentHashMap<>();
        }
        if (null == typeShowCounts.todayTypeShowCountMap) {
            //默认空的
            typeShowCounts.todayTypeShowCountMap = new ConcurrentHashMap<>();
        }
        if (null == typeShowCounts.totalTypeShowCountMap) {
            //默认空的
            typeShowCounts.totalTypeShowCountMap = new ConcurrentHashMap<>();
        }

        if (null == typeShowCounts.todayTypeShowCountMapExcludeBingomobi) {
            //默认空的
            typeShowCounts.todayTypeShowCountMapExcludeBingomobi = new ConcurrentHashMap<>();
        }
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return typeShowCounts;
    }

    public static Map<String, AdSourceIDConfig> loadAdSourceIdConfigs() {
        long stt = System.currentTimeMillis();
        // Starts as an empty map, so any read or parse failure returns empty, not null.
        Map<String, AdSourceIDConfig> map = new HashMap<>();
        try {
            MMKV mmkv = MmkvHelper.openMmkv(mainStoreName);
            String adIdsJson = mmkv.decodeString(adSourceIdsKey);
            // Stored as a JSON array. Each entry is keyed by its upper-cased platform, so
            // platforms "abc" and "ABC" share one key and the later array entry wins.
            List<AdSourceIDConfig> adSourceIDConfigs = JSON.parseArray(adIdsJson, AdSourceIDConfig.class);
            if (adSourceIDConfigs != null) {
                for (AdSourceIDConfig adSourceIDConfig : adSourceIDConfigs) {
                    String platform = adSourceIDConfig.platform;
                    // Entries without a platform are skipped.
                    if (platform != null) {
                        map.put(platform.toUpperCase(), adSourceIDConfig);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return map;
    }

    public static void saveAdSourceIds(String adOtherInfoStr) {
        long stt = System.currentTimeMillis();
        // Null or empty input leaves the stored ids unchanged.
        if (!TextUtils.isEmpty(adOtherInfoStr)) {
            try {
                MMKV mmkv = MmkvHelper.openMmkv(mainStoreName);
                // The input is decrypted with SecureJsonCodec before storing, so the entry holds
                // the decrypted text that loadAdSourceIdConfigs parses. A failed decrypt leaves
                // the old entry in place.
                String adIds = SecureJsonCodec.decrypt(adOtherInfoStr);
                mmkv.encode(adSourceIdsKey, adIds);
            } catch (Exception ignore) {
            }
        }
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
    }

    public static HighEcpmPositionConfigBean getHighEcpmConfig() {
        long stt = System.currentTimeMillis();
        HighEcpmPositionConfigBean positionConfigBean;
        // Returns the cached bean once one is set. A null parse result leaves the field null, so
        // the next call reads the store again.
        if (cachedHighEcpmConfig != null) {
            positionConfigBean = cachedHighEcpmConfig;
        } else {
            String ecpmJson = null;
            try {
                MMKV mmkv = MmkvHelper.openMmkv(mainStoreName);
                ecpmJson = mmkv.decodeString(highEcpmKey, null);
                positionConfigBean = JSON.parseObject(ecpmJson, HighEcpmPositionConfigBean.class);
                cachedHighEcpmConfig = positionConfigBean;
            } catch (Exception e) {
                // On failure returns null and reports the raw JSON, leaving the cache field
                // untouched so the next call retries.
                positionConfigBean = null;
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.content = ecpmJson;
                errorInfo.tag = StringDecoder.decode("");
                AdReporter3.reportObject(errorInfo);
            }
        }
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return positionConfigBean;
    }

    public static void saveHighEcpmConfig(HighEcpmPositionConfigBean positionConfigBean) {
        long stt = System.currentTimeMillis();
        try {
            // Serialisation runs on a BackgroundExecutor thread, then the write is handed on with
            // executeFollowUp. The try around this covers only scheduling on the calling thread,
            // not the code inside either task.
            BackgroundExecutor.execute(() -> {
                long stt1 = System.currentTimeMillis();
                String json = JSON.toJSONString(positionConfigBean);
                BackgroundExecutor.executeFollowUp(() -> {

                    long stt11 = System.currentTimeMillis();
                    MMKV mmkv = MmkvHelper.openMmkv(mainStoreName);
                    mmkv.encode(highEcpmKey, json);
                    long duration11 = System.currentTimeMillis() - stt11;
                    if (duration11 > 1751269107552L) {
                        System.out.println(duration11+"");
                    }

                });
                long duration1 = System.currentTimeMillis() - stt1;
                if (duration1 > 1751269107552L) {
                    System.out.println(duration1+"");
                }
            });
            // Set right after scheduling, so getHighEcpmConfig returns the new bean before it is
            // stored.
            cachedHighEcpmConfig = positionConfigBean;
        } catch (Exception ignore) {
        }
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return ;
    }

    public static String getStgId(String positionId) {
        long stt = System.currentTimeMillis();
        // Goes through getPositionConfig, so the in-memory fallback map is not consulted.
        PositionConfigBean bean = getPositionConfig(positionId);
        // Returns the strategy id only when the config exists and has no limit strategy. A config
        // with limitStg "x" yields null even if stgId is set.
        if (bean != null && TextUtils.isEmpty(bean.getLimitStg())) {
            String str = bean.getStgId();
            long duration = System.currentTimeMillis() - stt;
            if (duration > 1751269107552L) {
                System.out.println(duration+"");
            }
            return str;
        }
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return null;
    }

    public static boolean containsPositionId(String positionId) {
        long stt = System.currentTimeMillis();
        // Only ids added by addPositionId in this process count.
        boolean flag = knownPositionIds.contains(positionId);
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return flag;
    }

    public static AdConfig getShowConfig() {
        long stt = System.currentTimeMillis();
        AdConfig adConfig;
        // The cached copy wins. Otherwise the entry under todayShowCountKey is parsed and the
        // result, which may be null, is cached.
        if (cachedShowConfig != null) {
            adConfig = cachedShowConfig;
        } else {
            String json = null;
            try {
                MMKV mmkv = MmkvHelper.openMmkv(mainStoreName);
                json = mmkv.decodeString(todayShowCountKey, null);
                adConfig = JSON.parseObject(json, AdConfig.class);
                cachedShowConfig = adConfig;
            } catch (Exception e) {
                // On failure returns null and reports the raw JSON; the cache stays unset, so the
                // next call retries.
                adConfig = null;
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.content = json;
                errorInfo.tag = StringDecoder.decode("");
                AdReporter3.reportObject(errorInfo);
            }
        }
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return adConfig;
    }

    public static void saveShowConfig(AdConfig adConfig) {
        long stt = System.currentTimeMillis();
        // Configs that are null or have no sourceItems are ignored, so an empty config never
        // replaces a stored one.
        if (adConfig != null && adConfig.sourceItems != null && !adConfig.sourceItems.isEmpty()) {
            try {
                MMKV mmkv = MmkvHelper.openMmkv(mainStoreName);
                String showConfig = JSON.toJSONString(adConfig);
                // The cache is set before the write, so if encoding fails the cache holds the new
                // config while the store keeps the old one.
                cachedShowConfig = adConfig;
                mmkv.encode(todayShowCountKey, showConfig);
                // Stores the save time under totalShowCountKey, which getLastUpdateTime reads
                // back.
                mmkv.encode(totalShowCountKey, System.currentTimeMillis());
            } catch (Exception ignore) {
            }
        }
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
    }

    public static AdConfig readShowConfigFromStore() {
        long stt = System.currentTimeMillis();
        AdConfig adConfig = null;
        // Same lookup as getShowConfig, but a value read from the store is not cached. Failures
        // are only logged when logging is on, never reported.
        if (cachedShowConfig != null) {
            adConfig = cachedShowConfig;
        } else {
            try {
                MMKV mmkv = MmkvHelper.openMmkv(mainStoreName);
                String showConfig = mmkv.decodeString(todayShowCountKey, null);
                adConfig = JSON.parseObject(showConfig, AdConfig.class);
            } catch (Exception e) {
                if (LogUtil.isLoggingEnabled()) {
                    e.printStackTrace();
                    LogUtil.logWarnDefault(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
                }
            }
        }
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return adConfig;
    }

    public static long getLastUpdateTime() {
        long stt = System.currentTimeMillis();
        MMKV mmkvVar = MmkvHelper.openMmkv(mainStoreName);
        // Milliseconds of the last saveShowConfig that reached this write. MMKV's decodeLong gives
        // 0 when the key is absent.
        long decodeLong = mmkvVar.decodeLong(totalShowCountKey);
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return decodeLong;
    }

    public static void addPositionId(String positionId) {
        long stt = System.currentTimeMillis();
        // Duplicate ids are ignored by the set.
        knownPositionIds.add(positionId);
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
    }

    public static PositionConfigBean getPositionConfig(String positionId) {
        long stt = System.currentTimeMillis();
        // LRU cache first; on a miss the position store entry keyed by the id is parsed.
        PositionConfigBean bean = positionConfigLruCache.get(positionId);
        if (bean == null) {
            String positionConfigJson = null;
            try {
                MMKV mmkv = MmkvHelper.openMmkv(positionStoreName);
                positionConfigJson = mmkv.decodeString(positionId, null);
                // A missing entry returns null at once without a report. Only read or parse errors
                // are reported, with the id as key.
                if(positionConfigJson != null) {
                    bean = JSON.parseObject(positionConfigJson, PositionConfigBean.class);
                }else {
                    long duration = System.currentTimeMillis() - stt;
                    if (duration > 1751269107552L) {
                        System.out.println(duration+"");
                    }
                    return null;
                }
            } catch (Exception e) {
                ErrorInfo errorInfo = new ErrorInfo();
                errorInfo.key = positionId;
                errorInfo.content = positionConfigJson;
                errorInfo.tag = StringDecoder.decode("");
                AdReporter3.reportObject(errorInfo);
            }
        }
        // Every bean returned, from cache or store, is flagged as from cache, given the position
        // id and put back in the LRU, which also marks it most recently used. A bean passed to
        // savePositionConfig is therefore flagged on its first read.
        if (bean != null) {
            bean.setConfigFromCache(true);
            bean.setAdPosId(positionId);
            positionConfigLruCache.put(positionId, bean);
        }
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return bean;
    }

    /**
     * 先取缓存中的位置配置，没有时再取内存中的
     */
    public static PositionConfigBean getPositionConfigOrMemory(String positionId) {
        long stt = System.currentTimeMillis();
        PositionConfigBean bean = getPositionConfig(positionId);
        if (bean != null) {
            long duration = System.currentTimeMillis() - stt;
            if (duration > 1751269107552L) {
                System.out.println(duration+"");
            }
            return bean;
        }
        // Reached only when both the LRU and the store miss. Returns the bean set by
        // putPositionConfigInMemory, or null when there is none.
        PositionConfigBean memoryBean = positionConfigMemory.get(positionId);
        if (memoryBean != null) {
            long duration = System.currentTimeMillis() - stt;
            if (duration > 1751269107552L) {
                System.out.println(duration+"");
            }
            return memoryBean;
        }
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return memoryBean;
    }

    public static void savePositionConfigThen(String positionId, PositionConfigBean positionConfigBean, Runnable callback) {
        long stt = System.currentTimeMillis();
        // Unlike savePositionConfig, this does not touch the LRU cache, so a bean already cached
        // for the id keeps being returned by getPositionConfig until evicted.
        BackgroundExecutor.execute(() -> {
            long stt1 = System.currentTimeMillis();
            try {
                MMKV mmkv = MmkvHelper.openMmkv(positionStoreName);
                String json = JSON.toJSONString(positionConfigBean);
                mmkv.encode(positionId, json);
            } catch (Exception ignore) {

            } finally {
                // Runs in finally, so the callback is scheduled through executeFollowUp even when
                // serialising or writing fails.
                BackgroundExecutor.executeFollowUp(callback);
                long duration1 = System.currentTimeMillis() - stt1;
                if (duration1 > 1751269107552L) {
                    System.out.println(duration1+"");
                }
            }

        });
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
    }


    public static void savePositionShowCounts(PositionShowCounts positionShowCounts) {
        long stt = System.currentTimeMillis();
        // Written under showCountsStoreKey, which getPositionShowCounts reads. The write happens
        // later on a background thread.
        BackgroundExecutor.execute(() -> {
            long stt1 = System.currentTimeMillis();
            try {
                MMKV mmkv = MmkvHelper.openMmkv(mainStoreName);
                String showCountsJson = JSON.toJSONString(positionShowCounts);
                mmkv.encode(showCountsStoreKey, showCountsJson);
            } catch (Exception ignore) {
            }
            long duration1 = System.currentTimeMillis() - stt1;
            if (duration1 > 1751269107552L) {
                System.out.println(duration1+"");
            }
        });
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }

    }

    public static void saveTypeShowCounts(TypeShowCounts typeShowCounts) {
        long stt = System.currentTimeMillis();
        // Written under showCountsKey, which loadTypeShowCounts reads. Like the other count
        // savers, it serialises the object only when the task runs.
        BackgroundExecutor.execute(() -> {
            long stt1 = System.currentTimeMillis();
            try {
                MMKV mmkv = MmkvHelper.openMmkv(mainStoreName);
                String showCountsJson = JSON.toJSONString(typeShowCounts);
                mmkv.encode(showCountsKey, showCountsJson);
            } catch (Exception ignore) {

            }
            long duration1 = System.currentTimeMillis() - stt1;
            if (duration1 > 1751269107552L) {
                System.out.println(duration1+"");
            }
        });
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
    }


    private static void initDeviceId() {
        long stt = System.currentTimeMillis();
        // Fetches the id only while none is cached. Once set it is kept, and a null or empty
        // result lets the next call try again.
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = AdReporter3.getUniqueId();
            LogUtil.logInfoAtLevel(StringDecoder.decode(""), StringDecoder.decode("") + cachedDeviceId, 2);
        } else {
            LogUtil.logInfoAtLevel(StringDecoder.decode(""), StringDecoder.decode(""), 2);
        }
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
    }

    public static String getDeviceId() {
        long stt = System.currentTimeMillis();
        // Returns whatever initDeviceId last stored, which is null before refreshDeviceId is first
        // called.
        String deviceId = cachedDeviceId;
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return deviceId;
    }

    public static void refreshDeviceId() {
        long stt = System.currentTimeMillis();
        // The only public path to initDeviceId.
        initDeviceId();
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
    }


    public static boolean isAdSwitchOn() {
        long stt = System.currentTimeMillis();
        // Read from AdStrategyStore on each call, with no caching here.
        boolean adSwitchOn = AdStrategyStore.isSwitchOn();
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return adSwitchOn;
    }

    public static AdStrategy getAdStrategy() {
        long stt = System.currentTimeMillis();
        // Loads from AdStrategyStore on each call; nothing is cached in this class.
        AdStrategy adStrategy = AdStrategyStore.loadStrategy();
        long duration = System.currentTimeMillis() - stt;
        if (duration > 1751269107552L) {
            System.out.println(duration+"");
        }
        return adStrategy;
    }


}
