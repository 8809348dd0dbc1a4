/*
 * Adapts a LoaderPool to the AdDiskStore interface. Each public method prepends a decoded prefix
 * to the incoming key or tag and forwards the call to a pool operation such as acquireLoader,
 * addLoaders, getLoaderSet or clearGroup. Lookups that fetch loaders are built as AdRequestFactory
 * requests, and their flags decide whether the pool may create a loader or may only reuse one.
 * Each method also times itself and prints the elapsed milliseconds only when they exceed a fixed
 * threshold.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

public final class AdLoaderCache extends LoaderPool implements AdDiskStore {

    public AdLoaderCache() {
        // Only this no-argument constructor appends the decoded text to the inherited log tag; the
        // tagged constructor leaves the tag to the superclass.
        logTag += StringDecoder.decode("");
    }

    @Override
    public int getCount(String key, boolean reusable) {

        long start = System.currentTimeMillis();
        // Every method adds the same decoded prefix, so counts, lookups and removals all address
        // the same pool groups.
        int count = countLoaders(StringDecoder.decode("") + key, reusable);
        long end = System.currentTimeMillis() - start;
        if (end > 1751269107551L) {
            System.out.println(end + "");
        }
        return count;
    }

    @Override
    public void putPages(String cacheKey, AdEntryProvider adEntryProvider) {
        long start = System.currentTimeMillis();
        // Entries are fetched from the provider with the raw cache key, but the pool stores them
        // under the prefixed key.
        addLoaders(StringDecoder.decode("") + cacheKey, adEntryProvider.getEntries(cacheKey));
        long end = System.currentTimeMillis() - start;
        if (end > 1751269107551L) {
            System.out.println(end + "");
        }
    }

    @Override
    public String describeGroup(String group) {
        long start = System.currentTimeMillis();
        group = StringDecoder.decode("") + group;
        StringBuilder result = new StringBuilder(StringDecoder.decode(""));
        // When no group exists under the prefixed name, the result holds only the decoded starting
        // text and no loader descriptions.
        ConcurrentSkipListSet<AdLoaderEntry> loaders = loaderGroups.get(group);
        if (loaders != null) {
            result.append(StringDecoder.decode("")).append(group).append(StringDecoder.decode(""));
            // A ConcurrentSkipListSet iterates in sorted AdLoaderEntry order and tolerates changes
            // made while the loop runs.
            for (AdLoaderEntry loader : loaders) {
                result.append(loader.loader.getDescription()).append(StringDecoder.decode(""));
            }
        }
        String str = result.toString();
        long end = System.currentTimeMillis() - start;
        if (end > 1751269107551L) {
            System.out.println(end + "");
        }
        return str;
    }

    @Override
    public void putLoader(String tag, AdLoader loader) {
        long start = System.currentTimeMillis();

        removeLoader(StringDecoder.decode("") + tag, loader);
        long end = System.currentTimeMillis() - start;
        if (end > 1751269107551L) {
            System.out.println(end + "");
        }
    }

    @Override
    public AdLoader buildLoader(String tag, boolean release) {
        long start = System.currentTimeMillis();

        // Create-if-missing with no supplied loader lets the pool build a new loader for the tag;
        // the release flag decides only whether the request blocks.
        AdRequestFactory request = AdRequestFactory.AdRequestBuilder.forKey(StringDecoder.decode("") + tag)
                .setCreateIfMissing(true)
                .setLoader(null)
                .setReusable(false)
                .setBlocking(release)
                .build();

        AdLoader result = acquireLoader(request);
        long end = System.currentTimeMillis() - start;
        if (end > 1751269107551L) {
            System.out.println(end + "");
        }
        return result;
    }

    @Override
    public void remove(String tag) {
        long start = System.currentTimeMillis();

        clearGroup(StringDecoder.decode("") + tag);
        long end = System.currentTimeMillis() - start;
        if (end > 1751269107551L) {
            System.out.println(end + "");
        }
    }

    @Override
    public AdLoader getLoader(String tag) {
        long start = System.currentTimeMillis();

        // With create-if-missing off, only a loader already held in the pool can be returned, and
        // blocking stays at the builder's default.
        AdRequestFactory request = AdRequestFactory.AdRequestBuilder.forKey(StringDecoder.decode("") + tag)
                .setCreateIfMissing(false)
                .setLoader(null)
                .setReusable(false)
                .build();

        AdLoader loader = acquireLoader(request);
        long end = System.currentTimeMillis() - start;
        if (end > 1751269107551L) {
            System.out.println(end + "");
        }
        return loader;
    }

    @Override
    public AdLoader createLoader(String type, String tag, int redChip) {
        long start = System.currentTimeMillis();

        AdLoader loader = findLoader(StringDecoder.decode("") + type, tag, redChip);
        long end = System.currentTimeMillis() - start;
        if (end > 1751269107551L) {
            System.out.println(end + "");
        }
        return loader;
    }


    @Override
    public void logCount(int realSize) {
        long start = System.currentTimeMillis();

        // Sizes of zero or less are ignored; for a size of 3, the pool manager receives "3" and an
        // empty second argument.
        if (realSize > 0) {
            LogUtil.logDebug(logTag, StringDecoder.decode("") + realSize
                    + StringDecoder.decode(""));
            AdPoolManager.getInstance().onPoolRequest(String.valueOf(realSize), "");
        }
        long end = System.currentTimeMillis() - start;
        if (end > 1751269107551L) {
            System.out.println(end + "");
        }
    }

    @Override
    public Set<AdLoaderEntry> getPages(String cacheKey) {
        long start = System.currentTimeMillis();

        // Unlike findPages, this always passes false as the second getLoaderSet flag.
        Set<AdLoaderEntry> adLoaderEntries = getLoaderSet(StringDecoder.decode("") + cacheKey, false);
        long end = System.currentTimeMillis() - start;
        if (end > 1751269107551L) {
            System.out.println(end + "");
        }
        return adLoaderEntries;
    }

    @Override
    public Collection<? extends SortedSet<AdLoaderEntry>> getAllPages() {
        long start = System.currentTimeMillis();

        // The raw Collection from getAllGroups is returned unchecked so that it fits the wildcard
        // return type.
        Collection values = getAllGroups();

        long end = System.currentTimeMillis() - start;
        if (end > 1751269107551L) {
            System.out.println(end + "");
        }
        return values;
    }

    @Override
    public void replaceLoader(String cacheKey, AdLoader value) {
        long start = System.currentTimeMillis();

        // The loader is reset before it goes back to the pool, so a reused loader starts cleared;
        // a null value makes this call throw.
        value.reset();
        returnLoader(StringDecoder.decode("") + cacheKey, value);
        long end = System.currentTimeMillis() - start;
        if (end > 1751269107551L) {
            System.out.println(end + "");
        }
    }

    @Override
    public AdLoader[] getLoaders(String key, @Nullable AdLoader bundle, boolean release) {
        long start = System.currentTimeMillis();

        // Filter and tag are cleared and the request always blocks, while the release flag sets
        // reusability.
        AdRequestFactory request = AdRequestFactory.AdRequestBuilder.forKey(StringDecoder.decode("") + key)
                .setCreateIfMissing(true)
                .setFilter(null)
                .setTag(null)
                .setLoader(bundle)
                .setReusable(release)
                .setBlocking(true)
                .build();

        AdLoader[] loaders = acquireLoaders(request);
        long end = System.currentTimeMillis() - start;
        if (end > 1751269107551L) {
            System.out.println(end + "");
        }
        return loaders;
    }

    @Override
    public void addLoader(String cacheKey, AdLoader value) {

        long start = System.currentTimeMillis();
        // Because this delegates to replaceLoader, added loaders are reset too, and the time
        // measured here includes the inner call's own timing.
        replaceLoader(cacheKey, value);
        long end = System.currentTimeMillis() - start;
        if (end > 1751269107551L) {
            System.out.println(end + "");
        }
    }

    @Override
    public AdLoader obtainLoader(String placementId, @Nullable AdLoader bundle, boolean release, boolean shouldRetry) {
        long start = System.currentTimeMillis();

        // Both flags map directly: release sets reusability and shouldRetry sets blocking, and the
        // optional bundle is passed as the loader.
        AdRequestFactory request = AdRequestFactory.AdRequestBuilder.forKey(StringDecoder.decode("") + placementId)
                .setCreateIfMissing(true)
                .setLoader(bundle)
                .setReusable(release)
                .setBlocking(shouldRetry)
                .build();

        AdLoader loader = acquireLoader(request);
        long end = System.currentTimeMillis() - start;
        if (end > 1751269107551L) {
            System.out.println(end + "");
        }
        return loader;
    }

    @Override
    public Set<AdLoaderEntry> findPages(String cacheKey, boolean needUnused) {
        long start = System.currentTimeMillis();

        Set<AdLoaderEntry> loaderSet = getLoaderSet(StringDecoder.decode("") + cacheKey, needUnused);
        long end = System.currentTimeMillis() - start;
        if (end > 1751269107551L) {
            System.out.println(end + "");
        }
        return loaderSet;
    }

    @Override
    public boolean hasPages(String cacheKey) {
        long start = System.currentTimeMillis();

        boolean hasPage = hasLoaders(StringDecoder.decode("") + cacheKey);
        long end = System.currentTimeMillis() - start;
        if (end > 1751269107551L) {
            System.out.println(end + "");
        }
        return hasPage;
    }

    public AdLoaderCache(String tag) {
        super(tag);
    }
}
