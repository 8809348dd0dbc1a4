package unnamed;

import androidx.annotation.Nullable;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;

/**
 * 广告位缓存池（开启缓存的广告位把加载好的加载器放在这里，AdDownloadStoreImpl）。
 */
public interface AdDownloadStore extends AdEntryProvider {

    /** 让本池接过另一个池在该键下的加载器 */
    void bind(String key, AdEntryProvider provider);

    /** 取出该键下缓存的加载器 */
    AdLoader getCachedLoader(String key);

    /** 看看该键下有没有缓存的加载器（不取出） */
    AdLoader getLoaderByKey(String key);

    AdLoader findLoader(String key);

    boolean hasCachedLoader(String key);

    /** 把用过的加载器放回该键下 */
    void releaseLoader(String key, AdLoader loader);

    AdLoader resolveLoader(String key, boolean reusable);

    AdLoader pickLoader(String key, @Nullable AdLoader current, boolean reusable, boolean blocking);

    AdLoader[] pickLoaders(String key, @Nullable AdLoader current, boolean reusable);

    AdLoader[] selectLoaders(String key, @Nullable AdLoader current, boolean reusable);

    Set<AdLoaderEntry> getLoaders(String key, boolean needUnused);

    Collection<? extends SortedSet<AdLoaderEntry>> getEntrySets();

    default AdLoader lookup(String key, boolean reusable) {
        return resolveLoader(key, reusable);
    }
}
