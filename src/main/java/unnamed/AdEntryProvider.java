package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;

/**
 * 能按键给出一组缓存加载器的加载器池；另一个池可以接过它的加载器（bind / putPages / putLoaders）。
 */
public interface AdEntryProvider {

    /** 这个键下缓存的加载器 */
    Set<AdLoaderEntry> getEntries(String key);

    /** 把加载器放进这个键下 */
    void addLoader(String key, AdLoader loader);

    /** 按加载器键与优先级找一个加载器 */
    AdLoader createLoader(String key, String loaderKey, int priority);

    /** 池里各个键下的加载器集合 */
    Collection<? extends SortedSet<AdLoaderEntry>> getEntrySets();

    default Collection<? extends SortedSet<AdLoaderEntry>> getGroups() {
        return getEntrySets();
    }
}
