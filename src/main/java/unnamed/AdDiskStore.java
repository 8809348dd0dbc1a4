package unnamed;

import androidx.annotation.Nullable;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;

/**
 * 全局广告池（按广告位类型分组的加载器缓存，AdLoaderCache）。
 * 默认方法把调用方用的通用说法对到本池的方法上。
 */
public interface AdDiskStore extends AdEntryProvider {
    int getCount(String key, boolean reusable);
    void putPages(String cacheKey, AdEntryProvider adEntryProvider);
    String describeGroup(String group);
    void putLoader(String tag, AdLoader loader);
    AdLoader buildLoader(String tag, boolean release);
    void remove(String tag);
    AdLoader getLoader(String tag);
    AdLoader createLoader(String type, String tag, int redChip);
    void logCount(int realSize);
    Set<AdLoaderEntry> getPages(String cacheKey);
    Collection<? extends SortedSet<AdLoaderEntry>> getAllPages();
    void replaceLoader(String cacheKey, AdLoader value);
    AdLoader[] getLoaders(String key, @Nullable AdLoader bundle, boolean release);
    void addLoader(String cacheKey, AdLoader value);
    AdLoader obtainLoader(String placementId, @Nullable AdLoader bundle, boolean release, boolean shouldRetry);
    Set<AdLoaderEntry> findPages(String cacheKey, boolean needUnused);
    boolean hasPages(String cacheKey);

    @Override
    default Set<AdLoaderEntry> getEntries(String key) {
        return getPages(key);
    }

    /** 让本池接过另一个池在该键下的加载器 */
    default void bind(String key, AdEntryProvider provider) {
        putPages(key, provider);
    }

    /** 取出该键下最好的加载器 */
    default AdLoader pollLoader(String key, boolean blocking) {
        return buildLoader(key, blocking);
    }

    default AdLoader obtainLoader(String key, boolean blocking) {
        return buildLoader(key, blocking);
    }

    /** 看看该键下有没有可用的加载器（不取出） */
    default AdLoader findNode(String key, boolean blocking) {
        return getLoader(key);
    }

    default AdLoader get(String tag) {
        return getLoader(tag);
    }

    default int getCachedCount(String key, boolean reusable) {
        return getCount(key, reusable);
    }

    default Collection<? extends SortedSet<AdLoaderEntry>> getEntrySets() {
        return getAllPages();
    }

    default Set<AdLoaderEntry> getLoaders(String key, boolean needUnused) {
        return findPages(key, needUnused);
    }

    default AdLoader pickLoader(String key, @Nullable AdLoader current, boolean reusable, boolean blocking) {
        return obtainLoader(key, current, reusable, blocking);
    }

    default AdLoader[] pickLoaders(String key, @Nullable AdLoader current, boolean reusable) {
        return getLoaders(key, current, reusable);
    }
}
