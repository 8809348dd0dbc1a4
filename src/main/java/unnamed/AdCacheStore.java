package unnamed;

import androidx.annotation.Nullable;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;

/**
 * 预拉广告池（按广告位缓存的加载器，AdLoaderRegistry）。
 * 默认方法把调用方用的通用说法对到本池的方法上。
 */
public interface AdCacheStore extends AdEntryProvider {
    void loadAd(String adPosId, AdLoader adLoader);
    void registerAdEntry(String adPosId, AdEntryProvider adAggregator);
    String describeGroup(String adPosId);
    AdLoader createLoader(String adPosId, String adEngineCode, int resultCode);
    AdLoader[] createLoaders(String adPosId, @Nullable String extra, @Nullable String strategyId, @Nullable AdLoader sourceAdLoader, boolean canRoundRobin);
    AdLoader createSingleLoader(String adPosId, @Nullable String extra, @Nullable String strategyId, @Nullable AdLoader sourceAdLoader, boolean canRoundRobin, boolean needCache);
    boolean containsEntry(String adPosId, String adAppCode);
    Set<AdLoaderEntry> getEntries(String adPosId);
    Collection<? extends SortedSet<AdLoaderEntry>> getAllSets();
    void removeEntries(String adPosId);
    void addLoader(String adPosId, AdLoader adLoader);
    void reloadAd(String adAppCode, AdLoader adLoader);
    AdLoader createCachedLoader(String adPosId, @Nullable String extra, @Nullable String strategyId, boolean needCache);
    boolean containsLoader(String adPosId, @Nullable String adAppCode, @Nullable String adAppName);
    AdLoader createPlainLoader(String adPosId, @Nullable String adAppCode, @Nullable String adAppName);
    Set<AdLoaderEntry> getFilteredEntries(String adPosId, boolean onlyLoaded);

    default void bind(String key, AdEntryProvider provider) {
        registerAdEntry(key, provider);
    }

    /** 取出该广告位缓存的加载器 */
    default AdLoader acquireLoader(String adPosId, @Nullable String extra, @Nullable String strategyId, boolean needCache) {
        return createCachedLoader(adPosId, extra, strategyId, needCache);
    }

    default AdLoader fetchLoader(String adPosId, @Nullable String extra, @Nullable String strategyId, boolean needCache) {
        return createCachedLoader(adPosId, extra, strategyId, needCache);
    }

    default AdLoader lookup(String adPosId, @Nullable String extra, @Nullable String strategyId, boolean needCache) {
        return createCachedLoader(adPosId, extra, strategyId, needCache);
    }

    default AdLoader findMatch(String adPosId, @Nullable String extra, @Nullable String strategyId, boolean needCache) {
        return lookup(adPosId, extra, strategyId, needCache);
    }

    default AdLoader findLoader(String adPosId, @Nullable String extra, @Nullable String strategyId, boolean needCache) {
        return createCachedLoader(adPosId, extra, strategyId, needCache);
    }

    /** 该广告位下有没有这个广告源的加载器 */
    default boolean hasLoading(String adPosId, String adAppCode) {
        return containsEntry(adPosId, adAppCode);
    }

    default Collection<? extends SortedSet<AdLoaderEntry>> getEntrySets() {
        return getAllSets();
    }

    default Set<AdLoaderEntry> getLoaders(String adPosId, boolean onlyLoaded) {
        return getFilteredEntries(adPosId, onlyLoaded);
    }

    default AdLoader[] pickLoadersByPos(String adPosId, @Nullable String extra, @Nullable String strategyId, @Nullable AdLoader current, boolean roundRobin) {
        return createLoaders(adPosId, extra, strategyId, current, roundRobin);
    }

    /** 看看该广告位有没有这个广告源的加载器（不取出） */
    default AdLoader peekLoader(String adPosId, String adAppCode, int adType, boolean needCache) {
        return createPlainLoader(adPosId, adAppCode, String.valueOf(adType));
    }

    /** 取出该广告位这个广告源的加载器 */
    default AdLoader takeLoader(String adPosId, String adAppCode, int adType) {
        return createLoader(adPosId, adAppCode, adType);
    }

    default AdLoader pickLoaderByPos(String adPosId, @Nullable String extra, @Nullable String strategyId, @Nullable AdLoader current, boolean roundRobin, boolean needCache) {
        return createSingleLoader(adPosId, extra, strategyId, current, roundRobin, needCache);
    }
}
