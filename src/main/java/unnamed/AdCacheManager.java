/*
 * Builds per-position snapshots of cached ad loaders. It reads entries from two loader pools,
 * passes each through a chain of filters and merges the results. Each filter asks the next filter
 * in the chain first and applies its own check only if that filter accepted. So the innermost
 * filter (expiry) decides first, then price threshold, then availability. The composite source
 * merges the two pools per position: the higher eCPM wins, and ties are settled by shown state or
 * load time. refresh() hands a snapshot with shown entries removed to a listener, while fetchAd()
 * picks one position from a snapshot that keeps them and posts a Sample to a callback.
 */
package unnamed;

import android.os.SystemClock;

import androidx.annotation.WorkerThread;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * 缓存广告加载器管理器
 */
public class AdCacheManager {
    /**
     * Tag for the manager-level debug logs written by logEntries and fetchAd; the filters and
     * sources pass their own decoded tags.
     */
    private static final String LOG_TAG = StringDecoder.decode("");

    /**
     * 60000 ms. ExpiryFilter multiplies the configured minutes by this to get a millisecond age
     * limit.
     */
    public static final int ONE_MINUTE_MILLIS = 1000 * 60;
    public static final int MILLIS_PER_SECOND = 1000;


    /**
     * Fallback age limit when no show config is cached: 10 minutes, i.e. 600000 ms once multiplied
     * by ONE_MINUTE_MILLIS.
     */
    public static final int DEFAULT_TIMEOUT_MINUTES = 10;

    /**
     * Set once in the constructor to a composite that reads the secondary pool first and then the
     * primary pool; both public entry points load through it.
     */
    private final AdSource source;
    /**
     * Head of the filter chain built in the constructor; every source applies it to each pool
     * entry it inspects.
     */
    private final AdFilter filter;

    /**
     * May be null, in which case refresh() still builds the snapshot but hands it to no one.
     */
    private final RefreshListener refreshListener;


    /** The loader's ad position id as the number the snapshots are keyed by (-1 when it is not a number). */
    static int positionIdOf(AdLoader loader) {
        try {
            // Integer.parseInt throws NumberFormatException for both null and non-numeric ids, so
            // every such loader maps to -1 and they all compete for the single -1 key in a
            // snapshot.
            return Integer.parseInt(loader.getPositionId());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Debug dump of a merged snapshot; CompositeAdSource.load calls it as its last step before
     * returning.
     */
    public static void dumpSnapshot(HashMap<Integer, AdLoaderEntry> results) {
        long start = System.currentTimeMillis();

        logEntries(results);

        long cost = System.currentTimeMillis() - start;
        if (cost > 1751269107378L) {
            System.out.println(cost + "");
        }
    }

    private static void logEntries
            (HashMap<Integer, AdLoaderEntry> results) {
        long start = System.currentTimeMillis();

        // An empty snapshot produces one log line instead of per-entry lines.
        if (results.size() > 0) {
            for (Integer i : results.keySet()) {

                AdLoaderEntry checks = results.get(i);

                AdLoader loader = null;
                // Keys mapped to null, or entries without a loader, are skipped rather than
                // logged.
                if (checks != null) {
                    loader = checks.loader;
                }

                if (loader != null) {
                    String getWayName = StringDecoder.decode(loader.isLocal() ? ""
                            : loader.isCached() ? "" : "");

                    LogUtil.logDebug(LOG_TAG, StringDecoder.decode("") + getWayName + StringDecoder.decode("") + i + StringDecoder.decode("") +
                            loader.getSessionId() + StringDecoder.decode("") + loader.getSourceName() + StringDecoder.decode("") + loader.getEcpm());
                }
            }
        } else {
            LogUtil.logDebug(LOG_TAG, StringDecoder.decode(""));
        }

        long cost = System.currentTimeMillis() - start;
        if (cost > 1751269107378L) {
            System.out.println(cost + "");
        }
    }

    /**
     * 用来处理广告刷新的结果进行筛选的过滤器。<br>
     * 包括广告配置呈现过滤器、广告加载时间过滤器和广告可用性过滤器等
     */
    public interface AdFilter {
        /**
         * 接收符合条件的广告
         *
         * @param loaderChecks 广告加载器的监测封装
         * @return true：接收【加载器/广告】；否则，拒绝
         */
        boolean accept(AdLoaderEntry loaderChecks);
    }

    /**
     * 基础过滤器，先交给下一个过滤器判断
     */
    public abstract static class BaseFilter implements AdFilter {

        /**
         * Filter consulted before this one; null ends the chain. It is public and mutable, so
         * reassigning it changes the order of checks at runtime.
         */
        public AdFilter next;

        public BaseFilter(AdFilter next) {
            this.next = next;
        }

        /**
         * Reads the cached show config on every call, returning null when nothing is cached;
         * callers that call it twice may in principle see two different configs.
         */
        public AdConfig.ShowConfig getConfig() {
            long start = System.currentTimeMillis();

            AdConfig.ShowConfig result = null;
            if (PositionConfigCache.getShowConfig() != null) {
                result = PositionConfigCache.getShowConfig().showConfig;
            }

            long cost = System.currentTimeMillis() - start;
            if (cost > 1751269107376L) {
                System.out.println(cost + "");
            }

            return result;
        }
    }

    /**
     * 广告过期过滤器，仅接收缓存时长达到配置时长的广告
     */
    public static final class ExpiryFilter extends BaseFilter {

        public ExpiryFilter(AdFilter next) {
            super(next);
        }

        @Override
        public boolean accept(AdLoaderEntry loaderChecks) {
            long start = System.currentTimeMillis();

            // Starts as accepted so that the innermost filter, whose next is null, applies its own
            // check without a prior verdict.
            boolean result = true;
            if (this.next != null) {
                result = this.next.accept(loaderChecks);
            }

            // Once an inner filter has rejected the entry, this filter neither checks nor logs;
            // the rejection passes straight out.
            if (result) {
                int timeoutMinutes = DEFAULT_TIMEOUT_MINUTES;
                if (getConfig() != null) {
                    timeoutMinutes = getConfig().cacheTimeoutMinutes;
                }
                long startTime = loaderChecks.getStartTime();
                // Age uses the monotonic elapsedRealtime clock, so getStartTime() must come from
                // the same clock or the age is meaningless.
                long elapsedTime = SystemClock.elapsedRealtime() - startTime;
                int adPositionId = positionIdOf(loaderChecks.loader);
                String getWayName = loaderChecks.loader.getSourceName();
                // Entries flagged as due for loading are rejected whatever their age.
                if (loaderChecks.isDueForLoad()) {
                    LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + adPositionId + StringDecoder.decode("") + getWayName + StringDecoder.decode("") +
                            (elapsedTime / MILLIS_PER_SECOND) + StringDecoder.decode(""));
                    result = false;
                } else {
                    // The cast to long keeps the product out of int overflow for large minute
                    // values. Example: 10 minutes gives 600000 ms, so an age of 599999 ms is
                    // rejected and 600000 ms is accepted.
                    boolean expired = elapsedTime >= timeoutMinutes * (long) ONE_MINUTE_MILLIS;
                    LogUtil.logDebug(StringDecoder.decode(""),
                            StringDecoder.decode("") + adPositionId + StringDecoder.decode("") + getWayName + StringDecoder.decode("") + (elapsedTime / MILLIS_PER_SECOND) + StringDecoder.decode("") + timeoutMinutes + StringDecoder.decode("") + StringDecoder.decode(expired ? "" : ""));
                    result = expired;
                }
            }

            long cost = System.currentTimeMillis() - start;
            if (cost > 1751269107377L) {
                System.out.println(cost + "");
            }

            return result;
        }
    }

    /**
     * 广告价格阈值过滤器，接收不低于所在广告位配置阈值的广告，未配置的广告位一律拒绝
     */
    public static final class ThresholdFilter extends BaseFilter {

        public ThresholdFilter(AdFilter next) {
            super(next);
        }

        @Override
        public boolean accept(AdLoaderEntry loaderChecks) {
            long start = System.currentTimeMillis();

            boolean result = true;
            if (this.next != null) {
                result = this.next.accept(loaderChecks);
            }

            if (result) {
                int adPositionId = positionIdOf(loaderChecks.loader);
                // The loader's eCPM is compared against the threshold configured for its position.
                double payload = loaderChecks.loader.getEcpm();

                List<AdConfig.AdConfigSettings> configs = null;
                if (getConfig() != null) {
                    configs = getConfig().positionSettings;
                }

                boolean containsId = false;
                if (configs != null) {
                    // Only the first config whose adPositionId matches decides; later duplicates
                    // for the same position are ignored.
                    for (AdConfig.AdConfigSettings config : configs) {
                        if (adPositionId == config.adPositionId) {
                            containsId = true;
                            // Equality passes. Example: eCPM 5.0 against threshold 5.0 is
                            // accepted, 4.99 is rejected.
                            result = payload >= config.threshold;
                            LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("")
                                    + adPositionId
                                    + StringDecoder.decode("")
                                    + loaderChecks.loader.getSourceName()
                                    + StringDecoder.decode("")
                                    + payload
                                    + StringDecoder.decode("")
                                    + config.threshold
                                    + StringDecoder.decode("")
                                    + StringDecoder.decode(result ? "" : "")
                            );
                            break;
                        }
                    }
                }
                // A missing show config, a null settings list or no matching position all end in
                // rejection, so positions without a configured threshold never reach a snapshot.
                if (!containsId) {
                    LogUtil.logDebug(StringDecoder.decode(""),
                            StringDecoder.decode("") + adPositionId + StringDecoder.decode("")
                                    + loaderChecks.loader.getSourceName() + StringDecoder.decode("") + payload + StringDecoder.decode(""));
                    result = false;
                }
            }

            long cost = System.currentTimeMillis() - start;
            if (cost > 1751269107376L) {
                System.out.println(cost + "");
            }

            return result;
        }
    }

    /**
     * 可用性过滤器，将可用状态的【加载器/广告】保留
     */
    public static final class AvailabilityFilter extends BaseFilter {

        public AvailabilityFilter(AdFilter next) {
            super(next);
        }

        @Override
        public boolean accept(AdLoaderEntry loaderChecks) {
            long start = System.currentTimeMillis();

            boolean result = true;
            if (this.next != null) {
                result = this.next.accept(loaderChecks);
            }

            if (result) {
                // Outermost check in the chain built by the constructor, so it only sees entries
                // already past expiry and threshold.
                result = !loaderChecks.loader.isUnavailable();
                LogUtil.logDebug(StringDecoder.decode(""),
                        StringDecoder.decode("") + loaderChecks.loader.getPositionId() + StringDecoder.decode("") + loaderChecks.loader.getSourceName() + StringDecoder.decode("") + loaderChecks.loader.isUnavailable() + StringDecoder.decode("") + StringDecoder.decode(result ? "" : ""));
            }

            long cost = System.currentTimeMillis() - start;
            if (cost > 1751269107376L) {
                System.out.println(cost + "");
            }

            return result;
        }
    }

    /**
     * 【加载器/广告】的来源
     */
    public interface AdSource {
        /**
         * Returns entries keyed by positionIdOf. preloadChecks is true when called from refresh()
         * and false from fetchAd(), which changes how shown entries and ties are treated.
         */
        HashMap<Integer, AdLoaderEntry> load(AdFilter filter, boolean preloadChecks);
    }

    /**
     * 读取{@code LoaderPool.getEventSink()}中的【加载器/广告】存储池
     */
    public static final class PrimaryPoolSource implements AdSource {

        private PrimaryPoolSource() {}

        @Override
        public HashMap<Integer, AdLoaderEntry> load(AdFilter filter, boolean preloadChecks) {
            long start = System.currentTimeMillis();

            // Each set is walked in its own sort order, and at most one entry per set is taken:
            // the first one the filter accepts.
            Collection<? extends SortedSet<AdLoaderEntry>> values = LoaderPool.getEventSink().getEntrySets();
            if (values.size() == 0) {
                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            HashMap<Integer, AdLoaderEntry> result = new HashMap<>();

            for (SortedSet<AdLoaderEntry> set : values) {
                for (AdLoaderEntry loaderChecks : set) {
                    // The filter runs lazily, so entries after the first accepted one in a set are
                    // never evaluated or logged.
                    boolean accept = filter.accept(loaderChecks);
                    if (accept) {
                        AdLoader loader = loaderChecks.loader;
                        int adPositionId = positionIdOf(loader);
                        // In preload mode a shown entry overwrites whatever an earlier set stored
                        // for the same position. The composite later drops shown entries, so that
                        // position then disappears from the refresh snapshot.
                        if (preloadChecks && loaderChecks.isShown()) {

                            LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") +
                                    loader.getPositionId() + StringDecoder.decode("") + loader.getSourceName() + StringDecoder.decode("") + loader.getEcpm() + StringDecoder.decode(""));
                            result.put(adPositionId, loaderChecks);
                            break;
                        } else {
                            // Otherwise the first set to supply a position keeps it, and later
                            // sets with the same position are ignored.
                            if (result.get(adPositionId) == null) {
                                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") +
                                        loader.getPositionId() + StringDecoder.decode("") + loader.getSourceName() + StringDecoder.decode("") + loader.getEcpm());
                                result.put(adPositionId, loaderChecks);
                            }
                            // Leaves the set after its first accepted entry even when nothing was
                            // stored because the position was already taken.
                            break;
                        }
                    }
                }
            }

            // Logs the per-source result, or a single line when nothing was accepted.
            if (result.size() > 0) {
                for (Integer key : result.keySet()) {
                    AdLoaderEntry checks = result.get(key);

                    AdLoader loader = null;
                    if (checks != null) {
                        loader = checks.loader;
                    }

                    if (loader != null) {
                        LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") +
                                key + StringDecoder.decode("") + loader.getSourceName() + StringDecoder.decode("") + loader.getEcpm());
                    }
                }
            } else {
                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode(""));
            }

            long cost = System.currentTimeMillis() - start;
            if (cost > 1751269107377L) {
                System.out.println(cost + "");
            }

            return result;
        }
    }

    /**
     * 读取{@code LoaderPool.getNodeFactory()}中的【加载器/广告】存储池
     */
    public static final class SecondaryPoolSource implements AdSource {

        private SecondaryPoolSource() {}

        @Override
        public HashMap<Integer, AdLoaderEntry> load(AdFilter filter, boolean preloadChecks) {
            long start = System.currentTimeMillis();

            // Same selection algorithm as PrimaryPoolSource, applied to the node-factory pool; a
            // change to one must be mirrored in the other to keep both pools treated alike.
            Collection<? extends SortedSet<AdLoaderEntry>> values = LoaderPool.getNodeFactory().getEntrySets();
            if (values.size() == 0) {
                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            HashMap<Integer, AdLoaderEntry> result = new HashMap<>();

            for (SortedSet<AdLoaderEntry> set : values) {
                for (AdLoaderEntry loaderChecks : set) {
                    boolean accept = filter.accept(loaderChecks);
                    if (accept) {
                        AdLoader loader = loaderChecks.loader;
                        int adPositionId = positionIdOf(loader);
                        if (preloadChecks && loaderChecks.isShown()) {

                            LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") +
                                    loader.getPositionId() + StringDecoder.decode("") + loader.getSourceName() + StringDecoder.decode("") + loader.getEcpm() + StringDecoder.decode(""));
                            result.put(adPositionId, loaderChecks);
                            break;
                        } else {
                            if (result.get(adPositionId) == null) {
                                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") +
                                        loader.getPositionId() + StringDecoder.decode("") + loader.getSourceName() + StringDecoder.decode("") + loader.getEcpm());
                                result.put(adPositionId, loaderChecks);
                            }
                            break;
                        }
                    }
                }
            }

            if (result.size() > 0) {
                for (Integer key : result.keySet()) {
                    AdLoaderEntry checks = result.get(key);

                    AdLoader loader = null;
                    if (checks != null) {
                        loader = checks.loader;
                    }

                    if (loader != null) {
                        LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") +
                                key + StringDecoder.decode("") + loader.getSourceName() + StringDecoder.decode("") + loader.getEcpm());
                    }
                }
            } else {
                LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode(""));
            }

            long cost = System.currentTimeMillis() - start;
            if (cost > 1751269107377L) {
                System.out.println(cost + "");
            }

            return result;
        }
    }

    /**
     * 复合广告数据源。
     * 用来同时处理多种数据源，如{@link PrimaryPoolSource}和{@link SecondaryPoolSource}
     */
    public static final class CompositeAdSource implements AdSource {

        /**
         * Queried in list order. In preload mode an equal-eCPM tie keeps the entry from the
         * earlier source, so order affects the result.
         */
        private final List<AdSource> sources;

        /**
         * 复合广告源
         *
         * @param sources 可是{@link PrimaryPoolSource}和{@link SecondaryPoolSource}存储池的广告源
         */
        private CompositeAdSource(AdSource... sources) {
            // Arrays.asList gives a fixed-size list backed by the varargs array; the list of
            // sources cannot grow after construction.
            this.sources = Arrays.asList(sources);
        }

        /**
         * 去除监控信息中已经被呈现过的实例
         */
        private void removeFlagged(HashMap<Integer, AdLoaderEntry> collapsedResults) {
            long start = System.currentTimeMillis();

            if (collapsedResults != null && collapsedResults.size() > 0) {
                // Keys are gathered first and removed afterwards, because removing from the map
                // while iterating its entrySet would throw ConcurrentModificationException.
                List<Integer> removableIds = new ArrayList<>();
                for (Map.Entry<Integer, AdLoaderEntry> entry : collapsedResults.entrySet()) {
                    if (entry.getValue().isShown()) {
                        removableIds.add(entry.getKey());
                    }
                }

                if (removableIds.size() > 0) {
                    for (Integer adPositionId : removableIds) {
                        // Each removed entry is logged with its loader details so the dropped
                        // position can be traced.
                        AdLoaderEntry loaderChecks = collapsedResults.remove(adPositionId);
                        if (loaderChecks != null) {
                            AdLoader loader = loaderChecks.loader;
                            String getWayName = StringDecoder.decode(loader.isLocal()
                                    ? ""
                                    : loader.isCached() ? "" : "");

                            LogUtil.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + getWayName + StringDecoder.decode("") + adPositionId + StringDecoder.decode("") +
                                    loader.getSessionId() + StringDecoder.decode("") + loader.getSourceName() + StringDecoder.decode("") + loader.getEcpm() + StringDecoder.decode(""));
                        }
                    }
                }
            }

            long cost = System.currentTimeMillis() - start;
            if (cost > 1751269107376L) {
                System.out.println(cost + "");
            }
        }

        /**
         * 合并同类条目：价格更高者替换已有条目，价格相同时按呈现状态或加载时间处理
         */
        private void mergeEntry(HashMap<Integer, AdLoaderEntry> container,
                                Integer key,
                                AdLoaderEntry candidate,
                                boolean preloadChecks) {

            long start = System.currentTimeMillis();


            // The first entry seen for a position is stored without comparison.
            if (!container.containsKey(key)) {
                container.put(key, candidate);
            } else {
                AdLoaderEntry t = container.get(key);
                // An existing slot without a loader counts as eCPM 0, so any positive candidate
                // replaces it.
                double adPayload = 0;
                if (t != null && t.loader != null) {
                    adPayload = t.loader.getEcpm();
                }

                // Double.compare orders NaN above every value and -0.0 below 0.0, which decides
                // replacement in those edge cases.
                int entryCompareToAdPayload = Double.compare(candidate.loader.getEcpm(), adPayload);

                // Higher price wins. Example: existing 3.2, candidate 4.0 gives a positive
                // compare, so the candidate replaces the existing entry; a candidate of 2.5 is
                // simply dropped.
                if (entryCompareToAdPayload > 0) {
                    container.put(key, candidate);
                } else if (entryCompareToAdPayload == 0) {
                    if (preloadChecks) {
                        // On a tie in preload mode the existing entry is kept but marked shown if
                        // either one was shown. That entry is the pool's own object, not a copy
                        // made here, and removeFlagged then removes the position from the
                        // snapshot.
                        if (t.isShown() || candidate.isShown()) {
                            t.setShown(true);
                        }
                    } else {
                        // On a tie outside preload mode the entry with the later start time wins;
                        // equal start times keep the existing entry.
                        if (t.getStartTime() < candidate.getStartTime()) {
                            container.put(key, candidate);
                        }
                    }
                }
            }

            long cost = System.currentTimeMillis() - start;
            if (cost > 1751269107376L) {
                System.out.println(cost + "");
            }
        }

        @Override
        public HashMap<Integer, AdLoaderEntry> load(AdFilter filter, boolean preloadChecks) {
            long start = System.currentTimeMillis();

            HashMap<Integer, AdLoaderEntry> results = new HashMap<>();
            // Sources are asked one after another on the calling thread, each receiving the same
            // filter chain.
            for (AdSource source : sources) {
                HashMap<Integer, AdLoaderEntry> load = source.load(filter, preloadChecks);
                // A source returning null contributes nothing instead of failing the merge.
                if (load != null) {
                    for (Map.Entry<Integer, AdLoaderEntry> entry : load.entrySet()) {
                        mergeEntry(results, entry.getKey(), entry.getValue(), preloadChecks);
                    }
                }
            }

            // Only refresh-mode snapshots drop shown entries; fetchAd snapshots keep them.
            if (preloadChecks) {
                removeFlagged(results);
            }

            dumpSnapshot(results);

            long cost = System.currentTimeMillis() - start;
            if (cost > 1751269107376L) {
                System.out.println(cost + "");
            }

            return results;
        }
    }


    public AdCacheManager(RefreshListener callback) {
        refreshListener = callback;


        // Outermost to innermost: availability, threshold, expiry. Evaluation therefore runs
        // expiry first and availability last, and an entry is accepted only if it passes all
        // three.
        this.filter = new AvailabilityFilter(new ThresholdFilter(new ExpiryFilter(null)));




        // Secondary pool first, so on preload-mode ties its entries are the ones kept.
        this.source = new CompositeAdSource(new SecondaryPoolSource(), new PrimaryPoolSource());
    }

    /**
     * 手动刷新广告存储池快照。<br/>
     * 注意：该函数为同步方法
     */
    @WorkerThread
    public void refresh() {
        long start = System.currentTimeMillis();

        // Runs the whole load synchronously on the calling thread in preload mode, which marks
        // ties with a shown entry and then strips shown entries.
        HashMap<Integer, AdLoaderEntry> results = this.source.load(filter, true);
        if (refreshListener != null) {
            // A null result is swapped for an empty map, so the listener never receives null.
            if (results == null) {
                results = new HashMap<>();
            }
            // The listener is called inline on the same thread before refresh() returns.
            refreshListener.onRefresh(results);
        }

        long cost = System.currentTimeMillis() - start;
        if (cost > 1751269107378L) {
            System.out.println(cost + "");
        }
    }

    /**
     * 获取指定广告位的加载器、门控数据等包裹的数据样本
     *
     * @param adPositionId 广告位ID
     * @param callback     结果拉取的回调
     */
    @WorkerThread
    public void fetchAd(int adPositionId, ResultCallback callback) {
        long start = System.currentTimeMillis();

        // Builds a full snapshot for every position in non-preload mode, so shown entries stay and
        // ties go to the later start time, then takes only the requested position.
        AdLoaderEntry checks = this.source.load(this.filter, false).get(adPositionId);
        // A position with no accepted entry yields a null result for the callback.
        if (checks == null) {

            LogUtil.logDebug(LOG_TAG, StringDecoder.decode("") + adPositionId + StringDecoder.decode(""));
            // The callback is handed to BackgroundExecutor.post rather than invoked inline.
            BackgroundExecutor.post(() -> {
                long cours = System.currentTimeMillis();
                callback.onResult(null);
                long cost = System.currentTimeMillis() - cours;
                if (cost > 1751269107378L) {
                    System.out.println(cost + "");
                }
            });
        } else {
            BackgroundExecutor.post(() -> {
                long cours = System.currentTimeMillis();
                // The Sample reads eCPM and remaining wait when the posted task runs, not at
                // lookup time; its position id is recomputed from the loader and so equals the
                // requested id.
                callback.onResult(new Sample(
                        positionIdOf(checks.loader), checks.loader.getEcpm(), checks.getRemainingWait()));
                long cost = System.currentTimeMillis() - cours;
                if (cost > 1751269107378L) {
                    System.out.println(cost + "");
                }
            });
        }

        long cost = System.currentTimeMillis() - start;
        if (cost > 1751269107378L) {
            System.out.println(cost + "");
        }
    }
}
