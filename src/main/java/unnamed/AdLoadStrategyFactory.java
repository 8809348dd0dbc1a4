/*
 * Chooses which of four listeners will store a finished ad loader. Each listener files the loader
 * into a different store, obtained statically from LoaderPool, under a cache key taken from the
 * request manager. createStrategy tests the loader's flags in a fixed order and builds the
 * matching action with the same request manager and slot id. In onAdLoaded every action runs the
 * same sequence: read its key, log, record the store's contents in the position config, report,
 * insert the loader, then record the contents again.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * Creates the {@link AdLoaderListener} that matches the loader's type.
 */
public class AdLoadStrategyFactory {

    /**
     * Checks isFallback before isSecondary and isTertiary, so a loader that reports more than one
     * flag goes to the first match. For example, a loader that is both fallback and secondary gets
     * a FallbackAdAction. A loader with none of the flags falls through to PrimaryAdAction.
     */
    public static AdLoaderListener createStrategy(@NonNull AdLoader loader, AdRequestManager adConfig, String slotId) {
        long startTime = System.currentTimeMillis();
        AdLoaderListener listener;
        if (loader.isFallback()) {
            listener = new FallbackAdAction(adConfig, slotId);
        } else if (loader.isSecondary()) {
            listener = new SecondaryAdAction(adConfig, slotId);
        } else if (loader.isTertiary()) {
            listener = new TertiaryAdAction(adConfig, slotId);
        } else {
            listener = new PrimaryAdAction(adConfig, slotId);
        }
        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        if (duration > 1751269107563L) {
            System.out.println(duration + "");
        }
        return listener;
    }

    /**
     * Files loaded ads into the download store under the primary cache key. The request manager
     * and slot id are fixed at construction and supply the key and the log tag.
     */
    public static final class PrimaryAdAction implements AdLoaderListener {
        private final AdRequestManager adConfig;
        private final String slotId;

        public PrimaryAdAction(AdRequestManager adConfig, String slotId) {
            this.adConfig = adConfig;
            this.slotId = slotId;
        }

        @Override
        public void onAdLoaded(AdPositionConfig config, AdLoader adLoader) {
            long startTime = System.currentTimeMillis();
            String adAppCode = adConfig.getPrimaryCacheKey();
            LogUtil.logInfoDefault(slotId, StringDecoder.decode("")
                    + adLoader.getLoaderName() + StringDecoder.decode("") + adLoader.getSourceId() + StringDecoder.decode("") + adAppCode);
            AdDownloadStore cacheApi = LoaderPool.getDownloadStore();
            // The snapshot is taken before insertion, so config holds the store's pre-insert
            // contents while reportSimpleAd runs.
            config.setCacheSnapshot(cacheApi.describeEntries(adAppCode));
            AdReporter3.reportSimpleAd(config, adAppCode, 3, adLoader.getSourceId());
            // The insert comes after the report. The next line overwrites the snapshot, so config
            // ends with contents that include this loader.
            cacheApi.addEntry(adAppCode, adLoader);
            config.setCacheSnapshot(cacheApi.describeEntries(adAppCode));
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            if (duration > 1751269107563L) {
                System.out.println(duration + "");
            }
        }
    }

    /**
     * Same sequence as PrimaryAdAction, but keyed by the secondary cache key and stored through
     * the AdCacheStore, which is described with describeGroup.
     */
    public static final class SecondaryAdAction implements AdLoaderListener {
        private final AdRequestManager adConfig;
        private final String slotId;

        public SecondaryAdAction(AdRequestManager adConfig, String slotId) {
            this.adConfig = adConfig;
            this.slotId = slotId;
        }

        @Override
        public void onAdLoaded(AdPositionConfig config, AdLoader adLoader) {
            long startTime = System.currentTimeMillis();
            String adAppCode = adConfig.getSecondaryCacheKey();
            LogUtil.logInfoDefault(slotId, StringDecoder.decode("")
                    + adLoader.getLoaderName() + StringDecoder.decode("") + adLoader.getSourceId() + StringDecoder.decode("") + adAppCode);
            AdCacheStore cacheApi = LoaderPool.getCacheStore();
            config.setCacheSnapshot(cacheApi.describeGroup(adAppCode));
            AdReporter3.reportSimpleAd(config, adAppCode, 3, adLoader.getSourceId());
            cacheApi.addLoader(adAppCode, adLoader);
            config.setCacheSnapshot(cacheApi.describeGroup(adAppCode));
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            if (duration > 1751269107563L) {
                System.out.println(duration + "");
            }
        }
    }

    /**
     * Tertiary variant: uses the tertiary cache key and the loader cache api from LoaderPool, with
     * the same before-and-after snapshots around the report and the insert.
     */
    public static final class TertiaryAdAction implements AdLoaderListener {
        private final String slotId;

        private final AdRequestManager adConfig;

        public TertiaryAdAction(AdRequestManager adConfig, String slotId) {
            this.slotId = slotId;
            this.adConfig = adConfig;
        }

        @Override
        public void onAdLoaded(AdPositionConfig config, AdLoader adLoader) {
            long startTime = System.currentTimeMillis();
            String adAppCode = adConfig.getTertiaryCacheKey();
            LogUtil.logInfoDefault(slotId, StringDecoder.decode("")
                    + adLoader.getLoaderName() + StringDecoder.decode("") + adLoader.getSourceId() + StringDecoder.decode("") + adAppCode);
            AdLoaderCacheApi cacheApi = LoaderPool.getLoaderCacheApi();
            config.setCacheSnapshot(cacheApi.describeCachedLoaders(adAppCode));
            AdReporter3.reportSimpleAd(config, adAppCode, 3, adLoader.getSourceId());
            cacheApi.cacheLoader(adAppCode, adLoader);
            config.setCacheSnapshot(cacheApi.describeCachedLoaders(adAppCode));
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            if (duration > 1751269107563L) {
                System.out.println(duration + "");
            }
        }
    }

    /**
     * Fallback variant: stores into the disk store under the fallback cache key. Its steps, and
     * their order, match the other three actions.
     */
    public static final class FallbackAdAction implements AdLoaderListener {
        private final String slotId;
        private final AdRequestManager adConfig;

        public FallbackAdAction(AdRequestManager adConfig, String slotId) {
            this.slotId = slotId;
            this.adConfig = adConfig;
        }

        @Override
        public void onAdLoaded(AdPositionConfig config, AdLoader adLoader) {
            long startTime = System.currentTimeMillis();
            String adAppCode = adConfig.getFallbackCacheKey();
            LogUtil.logInfoDefault(slotId, StringDecoder.decode("")
                    + adLoader.getLoaderName() + StringDecoder.decode("") + adLoader.getSourceId() + StringDecoder.decode("") + adAppCode);
            AdDiskStore cacheApi = LoaderPool.getDiskStore();
            config.setCacheSnapshot(cacheApi.describeStoredLoaders(adAppCode));
            // All four actions pass the same event code 3; only the cache key and source id passed
            // here differ between them.
            AdReporter3.reportSimpleAd(config, adAppCode, 3, adLoader.getSourceId());
            cacheApi.storeLoader(adAppCode, adLoader);
            config.setCacheSnapshot(cacheApi.describeStoredLoaders(adAppCode));
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            if (duration > 1751269107563L) {
                System.out.println(duration + "");
            }
        }
    }
}
