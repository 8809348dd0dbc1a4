/*
 * Adapts the cache interface onto the inherited loader pool. Nearly every method runs its group or
 * position key through the same StringDecoder.decode concatenation, then forwards to a pool method
 * and returns that result unchanged. Lookups are requests built with AdRequestFactory that differ
 * only in their flags. getLoader and getLoaderArray set consume to true and pass an excluded
 * loader and the hb flag, and getLoaderArray also asks for multiple results. getLoaderFromConfig
 * sets consume to false. storeLoader and getDefaultLoader route through other public methods here,
 * so their keys are transformed exactly once.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

public final class DefaultAdLoaderCache extends LoaderPool implements AdLoaderCacheApi {
    /**
     * Extends the inherited log tag; the file-based constructor leaves the tag as the superclass
     * set it.
     */
    public DefaultAdLoaderCache() {
        logTag = logTag + StringDecoder.decode("");
    }

    public DefaultAdLoaderCache(String file) {
        super(file);
    }

    @Override
    public int countLoaders2(String group, boolean hb) {
        long d_s = System.currentTimeMillis();
        int i = countLoaders(StringDecoder.decode("") + group, hb);
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107550L) {
            System.out.println(d_c + "");
        }
        return i;
    }

    @Override
    public void putLoaders(String group, AdEntryProvider provider) {
        long d_s = System.currentTimeMillis();
        // The provider is queried with the untransformed group, but its entries are stored under
        // the transformed key.
        addLoaders(StringDecoder.decode("") + group, provider.getEntries(group));
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107550L) {
            System.out.println(d_c + "");
        }
    }

    @Override
    public String describeGroup(String adGroupId) {
        long d_s = System.currentTimeMillis();
        // With no set stored for the key, the result is only the builder's initial text. Otherwise
        // each loader's ad id is appended in the skip-list set's ascending order, and its weakly
        // consistent iterator tolerates concurrent changes.
        adGroupId = StringDecoder.decode("") + adGroupId;
        StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
        ConcurrentSkipListSet<AdLoaderEntry> entries = loaderGroups.get(adGroupId);
        if (null != entries) {
            sb.append(StringDecoder.decode(""));
            sb.append(adGroupId);
            sb.append(StringDecoder.decode(""));
            for (AdLoaderEntry adLoaderEntry : entries) {
                sb.append(adLoaderEntry.loader.getAdId());
                sb.append(StringDecoder.decode(""));
            }
        }
        String result = sb.toString();
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107550L) {
            System.out.println(d_c + "");
        }
        return result;
    }

    @Override
    public AdLoader getLoader(String group, @Nullable AdLoader loader, boolean hb) {
        long d_s = System.currentTimeMillis();
        group = StringDecoder.decode("") + group;
        // Consumes from the group, skips the passed loader (which may be null) and applies the hb
        // flag, returning whatever acquireLoader yields.
        AdLoader configHolder = acquireLoader(AdRequestFactory.AdRequestBuilder.newBuilder(group)
                .setConsume(true)
                .setExcludeLoader(loader)
                .setHb(hb)
                .build());
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107550L) {
            System.out.println(d_c + "");
        }
        return configHolder;
    }

    @Override
    public AdLoader createLoader(String group, String pos, int problemId) {
        long d_s = System.currentTimeMillis();
        group = StringDecoder.decode("") + group;
        // Unlike the request-based lookups, this passes the position and problem id to findLoader
        // as plain arguments.
        AdLoader result = findLoader(group, pos, problemId);
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107550L) {
            System.out.println(d_c + "");
        }
        return result;
    }

    @Override
    public void saveLoader(final String group, final AdLoader loadObject) {
        long d_s = System.currentTimeMillis();
        // The loader's own preparation runs before returnLoader, so anything it changes is already
        // in place when the pool stores the loader.
        loadObject.prepareForCache();
        returnLoader(StringDecoder.decode("") + group, loadObject);
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107550L) {
            System.out.println(d_c + "");
        }
    }

    @Override
    public void logCount(int type) {
        long d_s = System.currentTimeMillis();
        LogUtil.logDebug(logTag, StringDecoder.decode(""));
        // After the fixed log line, this triggers loadHighEcpmConfig on the BottomAdPoolManager
        // singleton.
        BottomAdPoolManager.getInstance().loadHighEcpmConfig();
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107550L) {
            System.out.println(d_c + "");
        }
    }

    @Override
    public void removeLoader2(String group, AdLoader loader) {
        long d_s = System.currentTimeMillis();
        group = StringDecoder.decode("") + group;
        removeLoader(group, loader);
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107550L) {
            System.out.println(d_c + "");
        }
    }

    @Override
    public boolean isFeatureEnabled() {
        long d_s = System.currentTimeMillis();
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107550L) {
            System.out.println(d_c + "");
        }
        // Reports false on every call, so callers checking this feature always take the disabled
        // path.
        return false;
    }

    @Override
    public Set<AdLoaderEntry> getLoaderSet(String pos) {
        long d_s = System.currentTimeMillis();
        Set<AdLoaderEntry> set = getLoaders(StringDecoder.decode("") + pos);
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107550L) {
            System.out.println(d_c + "");
        }
        return set;
    }

    @Override
    public Collection<? extends SortedSet<AdLoaderEntry>> getAllLoaderSets() {
        long d_s = System.currentTimeMillis();
        Collection<? extends SortedSet<AdLoaderEntry>> sets = getAllGroups();
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107550L) {
            System.out.println(d_c + "");
        }
        return sets;
    }

    @Override
    public void storeLoader(String pos, AdLoader loader) {
        long d_s = System.currentTimeMillis();
        // saveLoader applies the key transformation and prepareForCache, so pos is passed here
        // untransformed.
        saveLoader(pos, loader);
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107550L) {
            System.out.println(d_c + "");
        }
    }

    @Override
    public AdLoader getDefaultLoader(String pos) {
        long d_s = System.currentTimeMillis();
        // Passes no excluded loader and hb false, so this consumes a loader just as getLoader
        // does.
        AdLoader l = getLoader(pos, null, false);
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107550L) {
            System.out.println(d_c + "");
        }
        return l;
    }

    @Override
    public AdLoader getLoaderFromConfig(String pos) {
        long d_s = System.currentTimeMillis();
        pos = StringDecoder.decode("") + pos;
        // Only consume is set, and to false, with no excluded loader or hb flag, in contrast to
        // getLoader.
        AdLoader configHolder = acquireLoader(AdRequestFactory.AdRequestBuilder.newBuilder(pos)
                .setConsume(false)
                .build());
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107550L) {
            System.out.println(d_c + "");
        }
        return configHolder;
    }

    @Override
    public Set<AdLoaderEntry> getLoaderSetFiltered(String pos, boolean hb) {
        long d_s = System.currentTimeMillis();
        // Resolves to the two-argument getLoaderSet rather than the one-argument override above,
        // so the key is transformed once and hb is passed on.
        Set<AdLoaderEntry> set = getLoaderSet(StringDecoder.decode("") + pos, hb);
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107550L) {
            System.out.println(d_c + "");
        }
        return set;
    }

    @Override
    public AdLoader[] getLoaderArray(String group, @Nullable AdLoader loaderToExclude, boolean hb) {
        long d_s = System.currentTimeMillis();
        group = StringDecoder.decode("") + group;
        // Filter and sorter are set to null explicitly, and setMultiple(true) requests an array
        // rather than a single loader.
        AdLoader[] configHolder = acquireLoaders(AdRequestFactory.AdRequestBuilder.newBuilder(group)
                .setConsume(true)
                .setFilter(null)
                .setSorter(null)
                .setExcludeLoader(loaderToExclude)
                .setHb(hb)
                .setMultiple(true)
                .build());
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107550L) {
            System.out.println(d_c + "");
        }
        return configHolder;
    }

    @Override
    public void removeAll(String key) {
        long d_s = System.currentTimeMillis();
        key = StringDecoder.decode("") + key;
        clearGroup(key);
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107550L) {
            System.out.println(d_c + "");
        }
    }

    @Override
    public boolean hasLoader(String key, boolean b) {
        long d_s = System.currentTimeMillis();
        key = StringDecoder.decode("") + key;
        boolean flag = checkGroup(key, b);
        long d_e = System.currentTimeMillis();
        long d_c = d_e - d_s;
        if (d_c > 1751269107550L) {
            System.out.println(d_c + "");
        }
        return flag;
    }
}
