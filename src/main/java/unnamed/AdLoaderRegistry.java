/*
 * Adapts LoaderPool to the AdCacheStore interface. Each call turns the caller's id into a pool key
 * by prefixing a decoded string, then delegates to the inherited pool methods on that key.
 * Requests for loaders are expressed as AdRequestFactory requests whose fromCache, round-robin and
 * needCache settings differ per entry point. containsEntry is the one method with its own logic:
 * it reads the inherited loaderGroups map directly and filters the entries before matching.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 广告加载器注册表
 * 在 LoaderPool 之上实现 AdCacheStore 接口，所有键都加上统一前缀
 */
public final class AdLoaderRegistry extends LoaderPool implements AdCacheStore {

    /**
     * Extends the log tag inherited from LoaderPool, so logging through logTag, as in
     * containsEntry, carries the appended text.
     */
    public AdLoaderRegistry() {
        logTag += StringDecoder.decode("");
    }

    /**
     * Calls prepareForReuse on the loader before handing it back to the pool under the prefixed
     * key. addLoader hands a loader back without that step, so choose between them by whether
     * prepareForReuse should run.
     */
    @Override
    public void loadAd(String adPosId, AdLoader adLoader) {
        long startTime = System.currentTimeMillis();
        adLoader.prepareForReuse();
        returnLoader(StringDecoder.decode("") + adPosId, adLoader);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (duration > 1751269107547L) {
            System.out.println(duration + "");
        }
    }

    @Override
    public void registerAdEntry(String adPosId, AdEntryProvider adAggregator) {
        long startTime = System.currentTimeMillis();
        addLoaders(StringDecoder.decode("") + adPosId, adAggregator.getEntries(adPosId));
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (duration > 1751269107547L) {
            System.out.println(duration + "");
        }
    }

    @Override
    public String describeGroup(String adPosId) {
        long startTime = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
        String name = StringDecoder.decode("") + adPosId;
        ConcurrentSkipListSet<AdLoaderEntry> adLoaderSet = loaderGroups.get(name);
        if (adLoaderSet != null) {
            sb.append(StringDecoder.decode(""))
            .append(name)
            .append(StringDecoder.decode(""));
            for (AdLoaderEntry adLoaderEntry : adLoaderSet) {
                sb.append(adLoaderEntry.loader.getSourceId())
                        .append(StringDecoder.decode(""));
            }
        }
        String dumpResult = sb.toString();
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (duration > 1751269107547L) {
            System.out.println(duration + "");
        }
        return dumpResult;
    }

    @Override
    public AdLoader createLoader(String adPosId, String adEngineCode, int resultCode) {
        long startTime = System.currentTimeMillis();
        AdLoader adLoader = findLoader(StringDecoder.decode("") + adPosId, adEngineCode, resultCode);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (duration > 1751269107547L) {
            System.out.println(duration + "");
        }
        return adLoader;
    }

    @Override
    public AdLoader[] createLoaders(String adPosId, @Nullable String extra, @Nullable String strategyId, @Nullable AdLoader sourceAdLoader, boolean canRoundRobin) {
        long startTime = System.currentTimeMillis();
        AdLoader[] result = acquireLoaders(AdRequestFactory.AdRequestBuilder.forPosition(StringDecoder.decode("") + adPosId)
            .setFromCache(true)
            .setExtra(extra)
            .setStrategyId(strategyId)
            .setSourceLoader(sourceAdLoader)
            .setRoundRobin(canRoundRobin)
            .setNeedCache(true)
            .build());
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (duration > 1751269107547L) {
            System.out.println(duration + "");
        }
        return result;
    }

    @Override
    public AdLoader createSingleLoader(String adPosId, @Nullable String extra, @Nullable String strategyId, @Nullable AdLoader sourceAdLoader, boolean canRoundRobin, boolean needCache) {
        long startTime = System.currentTimeMillis();
        AdLoader result = acquireLoader(AdRequestFactory.AdRequestBuilder.forPosition(StringDecoder.decode("") + adPosId)
            .setFromCache(true)
            .setExtra(extra)
            .setStrategyId(strategyId)
            .setSourceLoader(sourceAdLoader)
            .setRoundRobin(canRoundRobin)
            .setNeedCache(needCache)
            .build());
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (duration > 1751269107547L) {
            System.out.println(duration + "");
        }
        return result;
    }

    @Override
    public boolean containsEntry(String adPosId, String adAppCode) {
        long startTime = System.currentTimeMillis();
        if (adAppCode == null) {
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            if (duration > 1751269107547L) {
                System.out.println(duration + "");
            }
            return false;
        }
        String name = StringDecoder.decode("") + adAppCode;
        if (loaderGroups.containsKey(name)) {
            ConcurrentSkipListSet<AdLoaderEntry> value = loaderGroups.get(name);
            if (value != null && !value.isEmpty()) {
                // Non-empty groups are narrowed to the entries that filterActive keeps. An empty
                // set is left as it is and matches nothing below.
                value = filterActive(value);
            }
            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfoDefault(logTag, StringDecoder.decode("") + name + StringDecoder.decode("") + value.toString());
            }
            Set<AdLoaderEntry> adLoaderEntries = value;
            // When the position config reports the cache as valid, idle loaders are excluded from
            // matching. For example, take a group with an idle entry whose position matches and a
            // busy entry for another position. It yields false while the cache is valid, but when
            // the cache is not valid the idle entry alone makes it true.
            if (AdPosConfigManager.getInstance().isCacheValid()) {
                //只保留非空闲的加载器
                Set<AdLoaderEntry> loadedList=new HashSet<>();
                for (AdLoaderEntry adLoaderEntry : value) {
                    if(isIdleLoader(adLoaderEntry.loader)){
                       continue;
                    }
                    loadedList.add(adLoaderEntry);
                }
                adLoaderEntries=loadedList;
            }
            for (AdLoaderEntry adLoaderEntry : adLoaderEntries) {
                AdRequestManager adConfigProvider = adLoaderEntry.loader.getRequestManager();
                // Entries whose loader has no request manager are skipped. The first entry whose
                // position id or tag equals adPosId ends the scan with true.
                if (adConfigProvider != null && adConfigProvider.getAdPosIdOrTag().equals(adPosId)) {
                    long endTime2 = System.currentTimeMillis();
                    long duration2 = endTime2 - startTime;
                    if (duration2 > 1751269107547L) {
                        System.out.println(duration2 + "");
                    }
                    return true;
                }
            }
        }
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (duration > 1751269107547L) {
            System.out.println(duration + "");
        }
        return false;
    }

    @Override
    public Set<AdLoaderEntry> getEntries(String adPosId) {
        long startTime = System.currentTimeMillis();
        Set<AdLoaderEntry> result = getLoaders(StringDecoder.decode("") + adPosId);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (duration > 1751269107547L) {
            System.out.println(duration + "");
        }
        return result;
    }

    @Override
    public Collection<? extends SortedSet<AdLoaderEntry>> getAllSets() {
        long startTime = System.currentTimeMillis();
        Collection<? extends SortedSet<AdLoaderEntry>> allGroups = getAllGroups();
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (duration > 1751269107547L) {
            System.out.println(duration + "");
        }
        return allGroups;
    }

    @Override
    public void removeEntries(String adPosId) {
        long startTime = System.currentTimeMillis();
        clearGroup(StringDecoder.decode("") + adPosId);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (duration > 1751269107547L) {
            System.out.println(duration + "");
        }
    }

    @Override
    public void addLoader(String adPosId, AdLoader adLoader) {
        long startTime = System.currentTimeMillis();
        returnLoader(StringDecoder.decode("") + adPosId, adLoader);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (duration > 1751269107547L) {
            System.out.println(duration + "");
        }
    }

    @Override
    public void reloadAd(String adAppCode, AdLoader adLoader) {
        long startTime = System.currentTimeMillis();
        loadAd(adAppCode, adLoader);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (duration > 1751269107547L) {
            System.out.println(duration + "");
        }
    }

    @Override
    public AdLoader createCachedLoader(String adPosId, @Nullable String extra, @Nullable String strategyId, boolean needCache) {
        long startTime = System.currentTimeMillis();
        AdLoader result = acquireLoader(AdRequestFactory.AdRequestBuilder.forPosition(StringDecoder.decode("") + adPosId)
            .setFromCache(true)
            .setExtra(extra)
            .setStrategyId(strategyId)
            .setNeedCache(needCache)
            .build());
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (duration > 1751269107547L) {
            System.out.println(duration + "");
        }
        return result;
    }

    @Override
    public boolean containsLoader(String adPosId, @Nullable String adAppCode, @Nullable String adAppName) {
        long startTime = System.currentTimeMillis();
        boolean result = hasMatchingLoaderFor(StringDecoder.decode("") + adPosId, adAppCode, adAppName);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (duration > 1751269107547L) {
            System.out.println(duration + "");
        }
        return result;
    }

    @Override
    public AdLoader createPlainLoader(String adPosId, @Nullable String adAppCode, @Nullable String adAppName) {
        long startTime = System.currentTimeMillis();
        AdLoader result = acquireLoader(AdRequestFactory.AdRequestBuilder.forPosition(StringDecoder.decode("") + adPosId)
            .setFromCache(false)
            .setExtra(adAppCode)
            .setStrategyId(adAppName)
            .build());
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (duration > 1751269107547L) {
            System.out.println(duration + "");
        }
        return result;
    }

    @Override
    public Set<AdLoaderEntry> getFilteredEntries(String adPosId, boolean onlyLoaded) {
        long startTime = System.currentTimeMillis();
        Set<AdLoaderEntry> result = getLoaderSet(StringDecoder.decode("") + adPosId, onlyLoaded);
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (duration > 1751269107547L) {
            System.out.println(duration + "");
        }
        return result;
    }
}
