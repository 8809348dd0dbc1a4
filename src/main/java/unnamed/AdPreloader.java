/*
 * Finds ad loaders in four loader pools whose position, channel and ad type match a request, marks
 * them reserved, and starts a fresh request for each one that passes a chain of availability
 * checks. loadAds is the entry point: isAdTypeEnabled consults the show config first, then
 * collectMatchingLoaders fills one shared map from each pool, and showLoaders filters it through
 * isLoaderUsable before calling requestLoad. The loading flag lets only one loadAds pass run at a
 * time. preload clears and reloads LoaderCache in a task handed to AsyncExecutor and records the
 * config version, which refreshCache later compares through reloadIfStale to decide whether to
 * preload again.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdPreloader {
    public static final String TAG = StringDecoder.decode("");
    /**
     * Set while a loadAds pass collects and shows loaders; it is cleared in a finally block so an
     * exception cannot leave later passes locked out.
     */
    private static final AtomicBoolean loading = new AtomicBoolean();
    public static String pageKey = "";
    public static String channel = "";

    /**
     * Config version recorded when the preload task runs; volatile so a write from the task run by
     * AsyncExecutor is seen by reloadIfStale callers on other threads. It stays 0 until the first
     * preload task runs.
     */
    private static volatile long lastVersion = 0;

    /**
     * Scans every sorted set, skipping null sets, entries and loaders, and puts each loader
     * matching all three of posId, channelName and typeName into output under its primary key, or
     * its name when the key is empty. Since ArrayMap.put replaces, a later match with the same key
     * overwrites an earlier one, including across the four calls from loadAds. posId, typeName and
     * channelName must be non-null because equals is called on them.
     */
    private static void collectMatchingLoaders(Collection<? extends SortedSet<AdLoaderEntry>> entrySets,
                                               String posId, String typeName, String channelName,
                                               ArrayMap<String, AdLoader> output, String category) {
        long startTime = System.currentTimeMillis();
        // A null or empty collection only logs and returns, leaving output untouched.
        if (entrySets == null || entrySets.isEmpty()) {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + category + StringDecoder.decode(""));
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 1751269107567L) System.out.println(cost + "");
            return;
        }
        boolean matchFound = false;
        for (SortedSet<AdLoaderEntry> entrySet : entrySets) {
            if (entrySet == null) continue;
            for (AdLoaderEntry pair : entrySet) {
                if (pair == null) continue;
                AdLoader loader = pair.loader;
                if (loader == null) continue;
                String loaderChannel = loader.getChannel();
                String loaderAdType = loader.getAdInfo().getAdType();

                // Calling equals on the arguments means a null channel, type or position on the
                // loader simply fails to match instead of throwing.
                if (posId.equals(loader.getPosId()) && channelName.equals(loaderChannel) && typeName.equals(loaderAdType)) {
                    matchFound = true;
                    // For example a primary key of "" falls back to getName(), so two loaders with
                    // the same name and no key collide in output.
                    String name = TextUtils.isEmpty(loader.getPrimaryKey()) ? loader.getName() : loader.getPrimaryKey();
                    LogUtil.logWarnDefault(TAG, StringDecoder.decode("") + category + StringDecoder.decode("") + name + StringDecoder.decode("") + loader.getChannel() + StringDecoder.decode("") + loaderAdType);
                    // Reserved and status 8 are set at collection time, so loaders later rejected
                    // by isLoaderUsable keep these marks.
                    loader.setReserved(true);
                    loader.setStatus(8);
                    output.put(name, loader);
                }
            }
        }
        // Logged once per call, only when no loader in any set of this category matched.
        if (!matchFound) {
            LogUtil.logDebug(TAG, StringDecoder.decode("") + category + StringDecoder.decode("") + typeName + StringDecoder.decode(""));
        }
        long cost = System.currentTimeMillis() - startTime;
        if (cost > 1751269107567L) System.out.println(cost + "");
    }

    /**
     * Returns as soon as the task is handed to AsyncExecutor; the cache work happens inside the
     * task, not in this call.
     */
    public static void preload() {
        long startTime = System.currentTimeMillis();
        AsyncExecutor.execute(() -> {
            long innerStart = System.currentTimeMillis();
            // The version is recorded before the cache is cleared and reloaded, so reloadIfStale
            // compares against the version this reload is based on.
            lastVersion = ConfigVersion.current();
            releaseCache();
            LoaderCache.getInstance().reload();
            long innerCost = System.currentTimeMillis() - innerStart;
            if (innerCost > 1751269107567L) System.out.println(innerCost + "");
        });
        long cost = System.currentTimeMillis() - startTime;
        if (cost > 1751269107567L) System.out.println(cost + "");
    }

    /**
     * pageKey is matched against loader position IDs and config position IDs, while positionId is
     * the show type checked by isAdTypeEnabled.
     */
    public static void loadAds(Context context, String pageKey, String typeName, String channelName, int positionId, boolean isRequest) {
        long startTime = System.currentTimeMillis();
        // isAdTypeEnabled runs first even when typeName is empty; the log below fires only when
        // typeName is set, that is, when the config check alone rejected the call.
        if (!isAdTypeEnabled(pageKey, positionId, isRequest) || TextUtils.isEmpty(typeName)) {
            if (!TextUtils.isEmpty(typeName)) {
                LogUtil.logDebug(TAG, StringDecoder.decode("") + pageKey + StringDecoder.decode("") + positionId + StringDecoder.decode("") + StringDecoder.decode(isRequest ? "" : "") + StringDecoder.decode(""));
            }
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 1751269107567L) System.out.println(cost + "");
            return;
        }

        LogUtil.logDebug(TAG, StringDecoder.decode("") + channelName + StringDecoder.decode("") + typeName);

        // compareAndSet makes the pass exclusive: a caller arriving while another pass runs
        // returns at once and its request is dropped, not queued.
        if (!loading.compareAndSet(false, true)) {
            LogUtil.logDebug(TAG, StringDecoder.decode(""));
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 1751269107567L) System.out.println(cost + "");
            return;
        }

        try {
            // One map gathers matches from the pools in a fixed order: config, node factory, event
            // sink, loader factory; on a key collision the loader from the later pool wins.
            ArrayMap<String, AdLoader> matchedLoaders = new ArrayMap<>();
            LogUtil.logDebug(TAG, StringDecoder.decode(""));
            collectMatchingLoaders(LoaderPool.getConfig().getEntrySets(), pageKey, typeName, channelName, matchedLoaders, StringDecoder.decode(""));
            LogUtil.logDebug(TAG, StringDecoder.decode(""));
            collectMatchingLoaders(LoaderPool.getNodeFactory().getEntrySets(), pageKey, typeName, channelName, matchedLoaders, StringDecoder.decode(""));
            LogUtil.logDebug(TAG, StringDecoder.decode(""));
            collectMatchingLoaders(LoaderPool.getEventSink().getEntrySets(), pageKey, typeName, channelName, matchedLoaders, StringDecoder.decode(""));
            LogUtil.logDebug(TAG, StringDecoder.decode(""));
            collectMatchingLoaders(LoaderPool.getLoaderFactory().getEntrySets(), pageKey, typeName, channelName, matchedLoaders, StringDecoder.decode(""));
            // Showing stays inside the try so the flag is held until every request has been
            // started.
            showLoaders(context, matchedLoaders);
        } finally {
            loading.set(false);
        }
        LogUtil.logDebug(TAG, StringDecoder.decode(""));

        long cost = System.currentTimeMillis() - startTime;
        if (cost > 1751269107567L) System.out.println(cost + "");
    }

    /**
     * Applies the checks in order and returns false at the first that fails, logging the loader's
     * name and channel: no request manager, expired, flag 1024 set, closed, or the manager's key,
     * status label, status code with log tag and position, or status text already found in the
     * config, node factory, event sink or loader factory respectively.
     */
    private static boolean isLoaderUsable(AdLoader loader) {
        long startTime = System.currentTimeMillis();
        if (loader == null || loader.getRequest() == null) {
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 1751269107567L) System.out.println(cost + "");
            return false;
        }
        AdRequestManager manager = loader.getRequest();
        if (manager.isExpired()) {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + loader.getName() + StringDecoder.decode("") + loader.getChannel() + StringDecoder.decode(""));
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 1751269107567L) System.out.println(cost + "");
            return false;
        }
        if (manager.hasFlag1024()) {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + loader.getName() + StringDecoder.decode("") + loader.getChannel() + StringDecoder.decode(""));
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 1751269107567L) System.out.println(cost + "");
            return false;
        }
        if (manager.isClosed()) {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + loader.getName() + StringDecoder.decode("") + loader.getChannel() + StringDecoder.decode(""));
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 1751269107567L) System.out.println(cost + "");
            return false;
        }
        if (LoaderPool.getConfig().getLoaderByKey(manager.getKey()) != null) {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + loader.getName() + StringDecoder.decode("") + loader.getChannel() + StringDecoder.decode(""));
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 1751269107567L) System.out.println(cost + "");
            return false;
        }
        // The node factory lookup is skipped only when a page config exists and isSkip() is true;
        // a null page config still runs the lookup.
        if (!(manager.getPageConfig() != null && manager.getPageConfig().isSkip()) && LoaderPool.getNodeFactory().findNode(manager.getStatusLabel(), true) != null) {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + loader.getName() + StringDecoder.decode("") + loader.getChannel() + StringDecoder.decode(""));
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 1751269107567L) System.out.println(cost + "");
            return false;
        }
        if (LoaderPool.getEventSink().lookup(manager.getStatusCode(), manager.getLogTag(), manager.getPositionId(), true) != null) {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + loader.getName() + StringDecoder.decode("") + loader.getChannel() + StringDecoder.decode(""));
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 1751269107567L) System.out.println(cost + "");
            return false;
        }
        if (LoaderPool.getLoaderFactory().findLoaderByKey(manager.getStatusText()) != null) {
            LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + loader.getName() + StringDecoder.decode("") + loader.getChannel() + StringDecoder.decode(""));
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 1751269107567L) System.out.println(cost + "");
            return false;
        }

        long cost = System.currentTimeMillis() - startTime;
        if (cost > 1751269107567L) System.out.println(cost + "");
        return true;
    }

    /**
     * Builds a new AdRequest2 from the loader's name alone, wraps it in an AdRequestManager and
     * calls markDone; a null context or loader does nothing.
     */
    private static void requestLoad(Context context, AdLoader loader) {
        long startTime = System.currentTimeMillis();
        if (context == null || loader == null) {
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 1751269107567L) System.out.println(cost + "");
            return;
        }
        LogUtil.logInfoDefault(TAG, StringDecoder.decode("") + loader.getName() + StringDecoder.decode(""));
        AdRequest2 request = new AdRequest2(loader.getName());
        AdRequestManager manager = new AdRequestManager(context, request);
        manager.markDone();
        long cost = System.currentTimeMillis() - startTime;
        if (cost > 1751269107567L) System.out.println(cost + "");
    }

    /**
     * The cache is refreshed first; if the config version moved since the last preload, preload
     * then schedules a task that clears and reloads the whole cache, discarding this refresh.
     */
    public static void refreshCache(String adType, String positionId, String channel) {
        long startTime = System.currentTimeMillis();
        LoaderCache.getInstance().refresh(adType, positionId, channel);
        reloadIfStale();
        long cost = System.currentTimeMillis() - startTime;
        if (cost > 1751269107567L) System.out.println(cost + "");
    }

    public static boolean hasCachedEntry(String adType, String positionId) {
        long startTime = System.currentTimeMillis();
        boolean result = LoaderCache.getInstance().hasEntry(adType, positionId);
        long cost = System.currentTimeMillis() - startTime;
        if (cost > 1751269107567L) System.out.println(cost + "");
        return result;
    }

    /**
     * Only the first item whose positionId equals pageKey and whose showTypes contains typeValue
     * decides the result. For example, with one item {positionId "home", showTypes [1, 2], enabled
     * false}, ("home", 2, false) returns true, ("home", 2, true) returns false and ("home", 3,
     * true) returns false.
     */
    public static boolean isAdTypeEnabled(String pageKey, int typeValue, boolean enableMode) {
        long startTime = System.currentTimeMillis();
        // An empty pageKey or a typeValue of zero or below is rejected before the config is read.
        if (TextUtils.isEmpty(pageKey) || typeValue <= 0) {
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 1751269107567L) System.out.println(cost + "");
            return false;
        }
        AdConfig config = AdConfigManager.getShowConfig();
        if (config == null) {
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 1751269107567L) System.out.println(cost + "");
            return false;
        }
        AdConfig.AdConfigSettings settings = config.settings;
        List<AdConfig.AdConfigItem> items = settings != null ? settings.items : null;
        // A missing settings object or an empty item list is treated as disabled.
        if (items == null || items.size() <= 0) {
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 1751269107567L) System.out.println(cost + "");
            return false;
        }
        for (AdConfig.AdConfigItem item : items) {
            if (pageKey.equals(item.positionId) && item.showTypes != null && item.showTypes.contains(typeValue)) {
                if (!enableMode) {
                    long cost = System.currentTimeMillis() - startTime;
                    if (cost > 1751269107567L) System.out.println(cost + "");
                    return true;
                }
                if (!item.enabled) {
                    long cost = System.currentTimeMillis() - startTime;
                    if (cost > 1751269107567L) System.out.println(cost + "");
                    return false;
                }
                long cost = System.currentTimeMillis() - startTime;
                if (cost > 1751269107567L) System.out.println(cost + "");
                return true;
            }
        }

        long cost = System.currentTimeMillis() - startTime;
        if (cost > 1751269107567L) System.out.println(cost + "");
        return false;
    }

    /**
     * Compares against lastVersion, which is still 0 before the first preload task runs, so the
     * outcome then depends on how ConfigVersion.isUnchanged treats 0.
     */
    private static void reloadIfStale() {
        long startTime = System.currentTimeMillis();
        if (!ConfigVersion.isUnchanged(lastVersion, ConfigVersion.current())) {
            LogUtil.logDebug(TAG, StringDecoder.decode(""));
            preload();
        }
        long cost = System.currentTimeMillis() - startTime;
        if (cost > 1751269107567L) System.out.println(cost + "");
    }

    /**
     * Wraps LoaderCache.clear so the preload task clears the cache before reloading it.
     */
    private static void releaseCache() {
        long startTime = System.currentTimeMillis();
        LoaderCache.getInstance().clear();
        long cost = System.currentTimeMillis() - startTime;
        if (cost > 1751269107567L) System.out.println(cost + "");
    }

    /**
     * Every usable loader in the map gets its own request, not only the first; an empty or null
     * map returns without logging.
     */
    private static void showLoaders(Context context, ArrayMap<String, AdLoader> loaders) {
        long startTime = System.currentTimeMillis();
        if (loaders == null || loaders.isEmpty()) {
            long cost = System.currentTimeMillis() - startTime;
            if (cost > 1751269107567L) System.out.println(cost + "");
            return;
        }
        boolean hasValid = false;
        for (String key : loaders.keySet()) {
            AdLoader loader = loaders.get(key);
            if (loader == null) continue;
            if (isLoaderUsable(loader)) {
                hasValid = true;
                requestLoad(context, loader);
            }
        }

        // Logged only when the map held loaders but none passed isLoaderUsable.
        if (!hasValid) {
            LogUtil.logDebug(TAG, StringDecoder.decode(""));
        }
        long cost = System.currentTimeMillis() - startTime;
        if (cost > 1751269107567L) System.out.println(cost + "");
    }
}
