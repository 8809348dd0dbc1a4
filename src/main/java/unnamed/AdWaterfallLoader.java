/*
 * Turns the ad entries of one position config into a list of ad items that are ordered by eCPM,
 * ranked and each bound to an ad loader. loadAds runs the steps on a background thread in a fixed
 * order. createItemsFromConfig wraps the entries, sortAds orders them from highest to lowest eCPM
 * and assignRanks numbers them. filterLoadableAds then asks AdLoadDispatcher for a loader per item
 * and keeps only the items that got one, and the result goes to the caller on the main thread. The
 * position config, the log tag and prefix, and the request context are instance state read by
 * these steps.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdWaterfallLoader implements AdLoadStrategy {

    /**
     * Tag and prefix for the debug and info logs. They are set only through setLogInfo and stay
     * null until then, so string concatenation prints "null" in their place.
     */
    public String logPrefix;
    public String logTag;
    public PositionConfigBean positionConfig;
    /**
     * Request context of the waterfall. It supplies the priority, position id, scene key, Android
     * context, slot config and template read in filterLoadableAds and buildRequestParams, and it
     * collects each loader that is created.
     */
    public AdWaterfall2 adRequestContext;
    /**
     * Copied into LoadRequest.fallback of every request built by buildRequestParams.
     */
    public boolean preloadEnabled;
    public AdContext2 adRequester;

    // Orders items by descending eCPM.
    public static final class EcpmDescComparator implements Comparator {

        public EcpmDescComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            long startTime = System.currentTimeMillis();
            int compareValue = compareEcpm((AdItem) o1, (AdItem) o2);
            long endTime = System.currentTimeMillis();
            if ((endTime - startTime)>1751269107540L){
                System.out.println((endTime- startTime) + "");
            }
            return compareValue;
        }

        /**
         * Descending order comes from swapping the arguments to Double.compare. With ad1 at 5.0
         * and ad2 at 3.0 it computes compare(3.0, 5.0) = -1, so ad1 sorts first. Equal prices give
         * 0, and the stable Collections.sort keeps such items in their config order.
         */
        public int compareEcpm(AdItem ad1, AdItem ad2) {
            long startTime = System.currentTimeMillis();
            double ecpm1 = ad1.item.getEcpmPrice();
            double ecpm2 = ad2.item.getEcpmPrice();
            // Both prices are read before this identity check, so each item needs a non-null
            // config item even when both arguments are the same object.
            if (ad1 == ad2) {
                long endTime = System.currentTimeMillis();
                if ((endTime - startTime) > 1751269107540L){
                    System.out.println((endTime - startTime) + "");
                }
                return 0;
            }
            int result = Double.compare(ecpm2, ecpm1);
            long endTime = System.currentTimeMillis();
            if ((endTime - startTime)>1751269107540L){
                System.out.println((endTime -startTime) + "");
            }
            return result;
        }
    }

    /**
     * Log tag and prefix are left unset here and stay null until setLogInfo is called.
     */
    public AdWaterfallLoader(AdWaterfall2 adWaterfall, PositionConfigBean bean, AdContext2 requester, boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
        this.positionConfig = bean;
        this.adRequestContext = adWaterfall;
        this.adRequester = requester;
    }



    /**
     * Returns at once, and the create, sort, rank and filter steps run on BackgroundExecutor. r
     * then receives, on the main thread, the unmodifiable list of items that got a loader, which
     * may be empty.
     */
    @Override
    public void loadAds(@MainThread ResultCallback2<List<AdItem>> r) {
        long startTime = System.currentTimeMillis();
        // Builds the item list in the background and delivers it on the main thread.
        BackgroundExecutor.execute(() -> {
            long startTime2 = System.currentTimeMillis();
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(""));
            List<AdItem> createdAds = createItemsFromConfig();
            List<AdItem> sortedAds = sortAds(createdAds, new EcpmDescComparator());
            // Ranks are assigned only after sorting, because assignRanks compares each price only
            // with the one just before it.
            List<AdItem> ranked = assignRanks(sortedAds);
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode("") + ranked.size());
            List<AdItem> filteredAds = filterLoadableAds(ranked);
            BackgroundExecutor.runOnMainThread(() -> {
                long startTime3 = System.currentTimeMillis();
                r.onResult(filteredAds);
                long endTime4 = System.currentTimeMillis();
                if ((endTime4 - startTime3 > 1751269107540L)){
                    System.out.println((endTime4 - startTime3) + "");
                }
            });
            long endTime2 = System.currentTimeMillis();
            if ((endTime2 - startTime2)>1751269107540L){
                System.out.println((endTime2 - startTime2) + "");
            }
        });
        long endTime = System.currentTimeMillis();
        if ((endTime - startTime) > 1751269107540L){
            System.out.println((endTime - startTime) + "");
        }
    }

    /**
     * Wraps each config entry in a new AdItem, in config order. A null or empty entry list gives
     * an empty list rather than null, but positionConfig itself must be non-null.
     */
    @Override
    public List<AdItem> createItemsFromConfig() {
        long startTime = System.currentTimeMillis();
        List<AdItem> itemList = new ArrayList<>();
        ArrayList<PositionConfigBean.PositionConfigItem> allAdConfig = positionConfig.getAdConfig();
        if (allAdConfig != null && allAdConfig.size() > 0) {
            for (PositionConfigBean.PositionConfigItem bean : allAdConfig) {
                AdItem adItem = new AdItem();
                adItem.item = bean;
                itemList.add(adItem);
            }
        }
        long endTime = System.currentTimeMillis();
        if ((endTime - startTime) > 1751269107540L){
            System.out.println((endTime -startTime) + "");
        }
        return itemList;
    }

    /**
     * Gives dense ranks starting at 1 along the list's current order, so the list must already be
     * sorted by price. Prices 9.0, 9.0, 5.0, 5.0, 2.0 get ranks 1, 1, 2, 2, 3. Items are changed
     * in place and the same list is returned.
     */
    @Override
    public List<AdItem> assignRanks(List<AdItem> adItemList) {
        long startTime = System.currentTimeMillis();
        int rank = 0;
        // The start value only has to differ from the first price so that the first item gets rank
        // 1. A first price of exactly -999 would get rank 0.
        double lastEcpm = -999;
        // Consecutive items with the same eCPM share a rank.
        for (AdItem adItem : adItemList) {
            double currentEcpm = adItem.item.getEcpmPrice();
            if (lastEcpm != currentEcpm) {
                rank++;
            }
            adItem.rank = rank;
            if (LogUtil.isLoggingEnabled()) {
                LogUtil.logDebug(logTag, logPrefix
                        + StringDecoder.decode("") + adItem.item.getAdId()
                        + StringDecoder.decode("") + currentEcpm
                        + StringDecoder.decode("") + rank);
            }
            lastEcpm = currentEcpm;
        }
        long endTime = System.currentTimeMillis();
        if ((endTime - startTime)>1751269107540L){
            System.out.println((endTime- startTime) + "");
        }
        return adItemList;
    }

    /**
     * Sorts the given list in place and returns that same list, so the list passed in must be
     * modifiable.
     */
    @Override
    public List<AdItem> sortAds(List<AdItem> preloadAds, Comparator<AdItem> adItemComparator) {
        long startTime = System.currentTimeMillis();
        // Always sorts by descending eCPM, whatever comparator is passed.
        Collections.sort(preloadAds, new AdWaterfallLoader.EcpmDescComparator());
        long endTime = System.currentTimeMillis();
        if ((endTime - startTime)>1751269107540L){
            System.out.println((endTime- startTime) + "");
        }
        return preloadAds;
    }

    /**
     * Asks AdLoadDispatcher for a loader for each item in order and keeps only the items that got
     * one, still in price order. Each kept item's loader receives the item's rank and is appended
     * to the request context, and the kept items are returned as an unmodifiable view.
     */
    @Override
    public List<AdItem> filterLoadableAds(List<AdItem> sortedAdItems) {
        long startTime = System.currentTimeMillis();
        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(""));
        List<AdItem> loadableAds = new ArrayList<>();
        AdConfig.AdSourceItem adSource = AdPosConfigManager.getInstance().getAdSource(adRequestContext.getPriority());
        // Load statistics are collected only when SdkCore reports debug enabled. Otherwise null is
        // passed as the load listener for every item.
        AdLoadStats adLoadStats = SdkCore.isDebugEnabled() ? new AdLoadStats() : null;
        AdLoadTracker adLoadTracker = new AdLoadTracker(adRequestContext.getPosId());
        // One request object is built and shared by every item of this pass, so it holds the
        // config and context as they are at this moment.
        AdLoadDispatcher.LoadRequest loadRequest = buildRequestParams();
        boolean hasSkipped = false;

        for (AdItem adItem : sortedAdItems) {
            PositionConfigBean.PositionConfigItem item = adItem.item;
            AdLoadDispatcher.LoadResult result = loadAdWithItem(item, adSource, loadRequest, adLoadStats);
            // Skips from all items are OR-ed together, so the device id store is marked once after
            // the loop rather than once per item.
            hasSkipped |= result.skipped;
            AdLoader loader = result.loader;
            // Items without a loader are dropped here. Any reason for the missing loader was
            // already logged by loadAdWithItem.
            if (loader == null) {
                continue;
            }
            // Binding must come before appendLoader, which reads adItem.loader. Without it, the
            // item's previous loader or null would be appended.
            bindLoader(adItem, loader);
            loadableAds.add(adItem);
            adLoadTracker.track(loader);
            adRequestContext.appendLoader(adItem.loader);
        }

        if (hasSkipped) {
            DeviceIdStore.markChanged(SdkCore.getApplication(), StringDecoder.decode(""));
        }

        if (LogUtil.isLoggingEnabled() && loadableAds.size() > 0) {
            for (AdItem adItem : loadableAds) {
                LogUtil.logInfoDefault(logTag, logPrefix + StringDecoder.decode("") + adItem.item.getAdId() + StringDecoder.decode("") + adItem.loader.getSourceName() + StringDecoder.decode("") + adItem.loader.rank + StringDecoder.decode(""));
            }
        }
        // Unmodifiable view over loadableAds, so callers cannot add or remove items.
        List<AdItem> result = Collections.unmodifiableList(loadableAds);
        logLoadEnd(result);
        long endTime = System.currentTimeMillis();
        if ((endTime - startTime)>1751269107540L){
            System.out.println((endTime-startTime) + "");
        }
        return result;
    }

    /**
     * The new config is read by the next createItemsFromConfig and buildRequestParams calls.
     */
    @Override
    public void setPositionConfig(PositionConfigBean bean) {
        long startTime = System.currentTimeMillis();
        this.positionConfig = bean;
        long endTime = System.currentTimeMillis();
        if ((endTime - startTime) > 1751269107540L){
            System.out.println((endTime - startTime) + "");
        }
    }

    /**
     * The tag and prefix are used by every later log call of this loader, including those made on
     * the background thread.
     */
    @Override
    public void setLogInfo(String tag, String prefix) {
        long startTime = System.currentTimeMillis();
        this.logPrefix = prefix;
        this.logTag = tag;
        long endTime = System.currentTimeMillis();
        if ((endTime - startTime)>1751269107540L){
            System.out.println((endTime-startTime) + "");
        }
    }

    public void logLoadEnd(List<AdItem> result) {
        long startTime = System.currentTimeMillis();
        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(""));
        long endTime = System.currentTimeMillis();
        if ((endTime - startTime)>1751269107540L){
            System.out.println((endTime- startTime) + "");
        }
    }

    /**
     * Copies the item's rank to the loader so the rank from assignRanks travels with it into the
     * request context. The info log in filterLoadableAds reads the rank back from the loader.
     */
    public void bindLoader(AdItem adItem, AdLoader loader) {
        long startTime = System.currentTimeMillis();

        loader.rank = adItem.rank;
        adItem.loader = loader;
        long endTime = System.currentTimeMillis();
        if ((endTime - startTime)>1751269107540L){
            System.out.println((endTime-startTime) + "");
        }

    }

    /**
     * Delegates to AdLoadDispatcher.loadForRequest and returns its result unchanged. When no
     * loader was made, a non-empty message is logged with the prefix, and a null or empty message
     * is not logged.
     */
    public AdLoadDispatcher.LoadResult loadAdWithItem(PositionConfigBean.PositionConfigItem item, AdConfig.AdSourceItem adSource, AdLoadDispatcher.LoadRequest loadRequest, @Nullable AdLoadListener loadListener) {
        long startTime = System.currentTimeMillis();
        AdLoadDispatcher.LoadResult result = AdLoadDispatcher.loadForRequest(loadRequest, item, adSource, loadListener);
        if (result.loader == null) {
            String msg = result.message;
            if (!TextUtils.isEmpty(msg)) {
                LogUtil.logDebug(logTag, logPrefix + msg);
            }
            long endTime = System.currentTimeMillis();
            if ((endTime - startTime)>1751269107540L){
                System.out.println((endTime - startTime) + "");
            }
            return result;
        }
        long endTime = System.currentTimeMillis();
        if ((endTime - startTime)>1751269107540L){
            System.out.println((endTime - startTime) + "");
        }
        return result;
    }

    /**
     * Fills a new LoadRequest from the request context, the current position config and
     * preloadEnabled. adTemplate must be non-null because its listener and timeout are read.
     */
    public AdLoadDispatcher.LoadRequest buildRequestParams() {
        long startTime = System.currentTimeMillis();
        AdLoadDispatcher.LoadRequest loadRequest = new AdLoadDispatcher.LoadRequest();
        loadRequest.scene = adRequestContext.key;
        loadRequest.fallback = preloadEnabled;
        loadRequest.context = adRequestContext.context;
        loadRequest.positionConfig = positionConfig;
        loadRequest.slot = adRequestContext.adConfig;
        loadRequest.listener = adRequestContext.adTemplate.getListener();
        loadRequest.timeout = adRequestContext.adTemplate.getTimeout();
        long endTime = System.currentTimeMillis();
        if ((endTime - startTime)>1751269107540L){
            System.out.println((endTime - startTime) + "");
        }
        return loadRequest;
    }
}
