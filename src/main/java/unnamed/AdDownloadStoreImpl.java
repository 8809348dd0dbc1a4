package unnamed;

import androidx.annotation.Nullable;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;

/**
 * 广告位缓存池：开启缓存的广告位把加载好的加载器放在这里，下次请求先从这里取。
 */
public final class AdDownloadStoreImpl extends LoaderPool implements AdDownloadStore {

    public AdDownloadStoreImpl() {
        logTag = logTag + StringDecoder.decode("");
    }

    /** 某一广告位自己的缓存池；noTrim 时不按数量上限清理 */
    public AdDownloadStoreImpl(String tag, boolean noTrim) {
        super(tag);
        this.timingDisabled = noTrim;
    }

    @Override
    public void bind(String key, AdEntryProvider provider) {
        addLoaders(key, provider.getEntries(key));
    }

    @Override
    public Set<AdLoaderEntry> getEntries(String key) {
        return getLoaderSet(key, false);
    }

    @Override
    public void addLoader(String key, AdLoader loader) {
        returnLoader(key, loader);
    }

    @Override
    public AdLoader createLoader(String key, String loaderKey, int priority) {
        return findLoader(key, loaderKey, priority);
    }

    @Override
    public AdLoader getCachedLoader(String key) {
        return acquireLoader(AdRequestFactory.AdRequestBuilder.forKey(key)
                .setCreateIfMissing(true)
                .build());
    }

    @Override
    public AdLoader getLoaderByKey(String key) {
        return acquireLoader(AdRequestFactory.AdRequestBuilder.forKey(key)
                .setCreateIfMissing(false)
                .build());
    }

    @Override
    public AdLoader findLoader(String key) {
        return getLoaderByKey(key);
    }

    @Override
    public boolean hasCachedLoader(String key) {
        return hasLoaders(key);
    }

    @Override
    public void releaseLoader(String key, AdLoader loader) {
        returnLoader(key, loader);
    }

    @Override
    public AdLoader resolveLoader(String key, boolean reusable) {
        return acquireLoader(AdRequestFactory.AdRequestBuilder.forKey(key)
                .setCreateIfMissing(true)
                .setReusable(reusable)
                .build());
    }

    @Override
    public AdLoader pickLoader(String key, @Nullable AdLoader current, boolean reusable, boolean blocking) {
        return acquireLoader(AdRequestFactory.AdRequestBuilder.forKey(key)
                .setCreateIfMissing(true)
                .setLoader(current)
                .setReusable(reusable)
                .setBlocking(blocking)
                .build());
    }

    @Override
    public AdLoader[] pickLoaders(String key, @Nullable AdLoader current, boolean reusable) {
        return acquireLoaders(AdRequestFactory.AdRequestBuilder.forKey(key)
                .setCreateIfMissing(true)
                .setLoader(current)
                .setReusable(reusable)
                .setBlocking(true)
                .build());
    }

    @Override
    public AdLoader[] selectLoaders(String key, @Nullable AdLoader current, boolean reusable) {
        return pickLoaders(key, current, reusable);
    }

    @Override
    public Set<AdLoaderEntry> getLoaders(String key, boolean needUnused) {
        return getLoaderSet(key, needUnused);
    }

    @Override
    public Collection<? extends SortedSet<AdLoaderEntry>> getEntrySets() {
        return getAllGroups();
    }
}
