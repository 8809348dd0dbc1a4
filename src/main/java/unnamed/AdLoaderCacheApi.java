package unnamed;

import androidx.annotation.Nullable;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;

/**
 * 兜底广告池（按广告位类型缓存的加载器，DefaultAdLoaderCache）。
 * 默认方法把调用方用的通用说法对到本池的方法上。
 */
public interface AdLoaderCacheApi extends AdEntryProvider {
    int countLoaders2(String group, boolean hb);
    void putLoaders(String group, AdEntryProvider provider);
    String describeGroup(String adGroupId);
    AdLoader getLoader(String group, @Nullable AdLoader loader, boolean hb);
    AdLoader createLoader(String group, String pos, int problemId);
    void saveLoader(String group, AdLoader loadObject);
    void logCount(int type);
    void removeLoader2(String group, AdLoader loader);
    boolean isFeatureEnabled();
    Set<AdLoaderEntry> getLoaderSet(String pos);
    Collection<? extends SortedSet<AdLoaderEntry>> getAllLoaderSets();
    void storeLoader(String pos, AdLoader loader);
    AdLoader getDefaultLoader(String pos);
    AdLoader getLoaderFromConfig(String pos);
    Set<AdLoaderEntry> getLoaderSetFiltered(String pos, boolean hb);
    AdLoader[] getLoaderArray(String group, @Nullable AdLoader loaderToExclude, boolean hb);
    void removeAll(String key);
    boolean hasLoader(String key, boolean b);

    @Override
    default Set<AdLoaderEntry> getEntries(String key) {
        return getLoaderSet(key);
    }

    @Override
    default void addLoader(String key, AdLoader loader) {
        storeLoader(key, loader);
    }

    default void bind(String key, AdEntryProvider provider) {
        putLoaders(key, provider);
    }

    /** 取出该键下的加载器 */
    default AdLoader buildLoader(String key) {
        return getLoaderFromConfig(key);
    }

    /** 看看该键下有没有加载器 */
    default AdLoader findLoaderByKey(String key) {
        return getDefaultLoader(key);
    }

    default AdLoader findByName(String key) {
        return findLoaderByKey(key);
    }

    default Collection<? extends SortedSet<AdLoaderEntry>> getEntrySets() {
        return getAllLoaderSets();
    }

    default int getLoaderCount(String key, boolean hb) {
        return countLoaders2(key, hb);
    }

    default Set<AdLoaderEntry> getLoaders(String key, boolean hb) {
        return getLoaderSetFiltered(key, hb);
    }

    default AdLoader pickLoader(String key, @Nullable AdLoader current, boolean hb) {
        return getLoader(key, current, hb);
    }

    default AdLoader[] pickLoaders(String key, @Nullable AdLoader current, boolean hb) {
        return getLoaderArray(key, current, hb);
    }
}
