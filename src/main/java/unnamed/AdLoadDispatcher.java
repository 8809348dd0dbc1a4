/*
 * Builds ad loaders for one ad position and links them into waterfall layers, which are handed
 * back through a callback. dispatchAds first turns each bid config into a loader and puts it into
 * one serial or fallback manager. It then walks the ordinary configs, opening a new layer whenever
 * the priority changes. loadForRequest filters a single config and builds its loader. loadAd and
 * createLoader resolve the platform request and take the first factory that yields a loader. The
 * fallback flag of the LoadRequest picks between fallback and normal variants at every step.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.blankj.utilcode.util.ToastUtils;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;

/**
 * 广告加载调度器
 */
public class AdLoadDispatcher {

    /**
     * Outcome of loadForRequest: loader is set only when the config passed every check, otherwise
     * message carries the reason. skipped is true only when the skip hook rejected the config.
     */
    public static final class LoadResult {
        public AdLoader loader;
        public String message;
        public boolean skipped;
    }

    /**
     * Inputs shared by dispatchAds and loadForRequest. slot and positionConfig are dereferenced
     * without null checks, so both must be set. bidTag is read only by dispatchAds.
     */
    public static final class LoadRequest {
        public String scene;
        public Context context;
        public boolean fallback;
        public PositionConfigBean positionConfig;
        public AdRequestManager slot;
        public AdRequest2 listener;
        public long timeout;
        public String bidTag;
    }

    /**
     * Tries PrimaryLoaderFactory, then AppCache, then SecondaryLoaderFactory, and returns the
     * first non-null loader, so an earlier source wins even if a later one could serve the config.
     * The result is never null because DefaultAdLoader is the last resort.
     */
    public static AdLoader createLoader(Context context, AdRequest adRequest, PositionConfigBean.PositionConfigItem adConfigItem,
                                        AdListener2 listener, AdContainer pageConfig, String logTag) {
        long now1 = System.currentTimeMillis();

        AdLoader loader = PrimaryLoaderFactory.createLoader(context, adRequest, adConfigItem, listener, pageConfig, logTag);
        if (loader != null) {
            long now2 = System.currentTimeMillis();
            long diff = (now2 - now1);
            if (diff > 1751269107526L) {
                System.out.println(diff + "");
            }
            return loader;
        }

        loader = AppCache.createLoader(context, adRequest, adConfigItem, listener, pageConfig, logTag);
        if (loader != null) {
            long now2 = System.currentTimeMillis();
            long diff = (now2 - now1);
            if (diff > 1751269107526L) {
                System.out.println(diff + "");
            }
            return loader;
        }

        loader = SecondaryLoaderFactory.createLoader(context, adRequest, adConfigItem, listener, pageConfig, logTag);
        if (loader != null) {
            long now2 = System.currentTimeMillis();
            long diff = (now2 - now1);
            if (diff > 1751269107526L) {
                System.out.println(diff + "");
            }
            return loader;
        }

        // Every source declined. loadAd recognises this DefaultAdLoader by its type, reports code
        // 502 and returns null instead of it.
        loader = new DefaultAdLoader(context, adRequest, adConfigItem, listener, pageConfig, logTag);
        long now2 = System.currentTimeMillis();
        long diff = (now2 - now1);
        if (diff > 1751269107526L) {
            System.out.println(diff + "");
        }
        return loader;
    }

    /**
     * Returns null in two cases: no AdRequest is registered for the config's platform (reported
     * with code 501), or createLoader ended at DefaultAdLoader (reported with code 502). Otherwise
     * it returns a loader wired with the listener, timeout, manager, scene and waterfall priority.
     */
    public static AdLoader loadAd(String scene, Context context, PositionConfigBean.PositionConfigItem adConfigItem, AdFailureHandler failureHandler,
                                  AdContainer pageConfig, AdRequest2 adListener, long timeout, String logTag, AdRequestManager adConfig,
                                  int waterfallPriority) {
        long now1 = System.currentTimeMillis();

        // 获取广告请求服务
        String adPlatform = adConfigItem.getAdPlatform();
        // The platform string of the config is the lookup key, so adConfigItem must be non-null.
        AdRequest adRequest = AdSourceManager.getInstance().getAdRequest(adPlatform);
        if (adRequest == null) {
            LogUtil.logErrorDefault(null, StringDecoder.decode("") + adPlatform);
            // The placeholder request and loader exist only so the 501 report carries loader info
            // for this config; the loader is never returned.
            EmptyAdRequest placeholderRequest = new EmptyAdRequest(adPlatform);
            AdReporter3.reportWithCode(new DefaultAdLoader(context, placeholderRequest, adConfigItem, failureHandler, pageConfig, logTag).getLoaderInfo(), 501,
                    StringDecoder.decode(""));
            long now2 = System.currentTimeMillis();
            long diff = (now2 - now1);
            if (diff > 1751269107527L) {
                System.out.println(diff + "");
            }
            return null;
        }

        // createLoader never returns null, so the setters below need no check.
        AdLoader loader = createLoader(context, adRequest, adConfigItem, failureHandler, pageConfig, logTag);
        loader.setRequestListener(adListener);
        loader.setTimeout(timeout);
        loader.setManager(adConfig, scene);
        loader.setLogTag(scene);
        loader.setPriority(waterfallPriority);

        // The scene is stored before the DefaultAdLoader check so the 502 report below includes
        // it.
        loader.getLoaderInfo().setScene(scene);
        if (loader instanceof DefaultAdLoader) {
            AdReporter3.reportWithCode(loader.getLoaderInfo(), 502, StringDecoder.decode(""));
            long now2 = System.currentTimeMillis();
            long diff = (now2 - now1);
            if (diff > 1751269107527L) {
                System.out.println(diff + "");
            }
            return null;
        }
        long now2 = System.currentTimeMillis();
        long diff = (now2 - now1);
        if (diff > 1751269107527L) {
            System.out.println(diff + "");
        }
        return loader;
    }

    /**
     * Applies its checks in order, each returning early with a message and no loader: skip hook,
     * bid ECPM already high enough, loadAd failure, fallback not ready, and show cap reached. On
     * success it stamps the level taken from adConfig and returns the loader. callback may be
     * null, in which case nothing is skipped.
     */
    public static LoadResult loadForRequest(LoadRequest loadRequest,
                                            PositionConfigBean.PositionConfigItem item,
                                            AdConfig.AdSourceItem adConfig, @Nullable AdLoadListener callback) {
        long now1 = System.currentTimeMillis();
        LoadResult result = new LoadResult();

        String scene = loadRequest.scene;
        boolean fallback = loadRequest.fallback;
        Context context = loadRequest.context;
        PositionConfigBean positionConfig = loadRequest.positionConfig;
        AdRequestManager placeConfig = loadRequest.slot;
        String logTag = placeConfig.getLogTag();
        AdFailureHandler failureHandler = placeConfig.getAdConfig();
        AdContainer pageConfig = placeConfig.getPageConfig();
        AdRequest2 adListener = loadRequest.listener;
        long timeout = loadRequest.timeout;

        int adPriority = adConfig.priority;
        int adStrategy = adConfig.level;
        // This is the only path that sets skipped; dispatchAds turns it into a single toast.
        if (callback != null && callback.shouldSkip(item)) {
            result.skipped = true;
            result.message = StringDecoder.decode("");
            long now2 = System.currentTimeMillis();
            long diff = (now2 - now1);
            if (diff > 1751269107527L) {
                System.out.println(diff + "");
            }
            return result;
        }

        Double cloudEcpm = item.getThirdEcpm();
        // If the slot already has a ready loader whose bid ECPM is at least this config's
        // third-party ECPM, the config is dropped without loading. Example: bid 12.0 and cloud
        // 10.0 gives 12.0 >= 10.0, so it is dropped; cloud 15.0 continues. A null on either side
        // skips this check.
        if (placeConfig.isLoaderReady2() && placeConfig.getBidEcpm() != null && cloudEcpm != null && placeConfig.getBidEcpm() >= cloudEcpm) {
            result.message = StringDecoder.decode("")
                    + item.getAdId() + StringDecoder.decode("") + cloudEcpm + StringDecoder.decode("")
                    + placeConfig.getBidEcpm() + StringDecoder.decode("");
            long now2 = System.currentTimeMillis();
            long diff = (now2 - now1);
            if (diff > 1751269107527L) {
                System.out.println(diff + "");
            }
            return result;
        }

        // 创建广告实例
        AdLoader loader = loadAd(scene, context, item, failureHandler, pageConfig, adListener, timeout, logTag, placeConfig, adPriority);
        if (loader == null) {
            result.message = StringDecoder.decode("") + item.getAdPlatform();
            LogUtil.logErrorDefault(null, result.message);
            long now2 = System.currentTimeMillis();
            long diff = (now2 - now1);
            if (diff > 1751269107527L) {
                System.out.println(diff + "");
            }
            return result;
        }

        // Stored before the checks below because later code reads the position config through the
        // loader.
        loader.setPositionConfig(positionConfig);

        // In fallback mode a loader that is not fallback-ready is marked not ready, reported with
        // code 508 and dropped. Non-fallback requests skip this check.
        if (fallback) {
            boolean fallbackReady = loader.isFallbackReady();
            if (!fallbackReady) {
                loader.setReady(false);
                AdReporter3.reportWithCode(loader.getLoaderInfo(), 508, StringDecoder.decode(""));
                result.message = StringDecoder.decode("") + item.getAdPlatform();
                LogUtil.logErrorDefault(null, result.message);
                long now2 = System.currentTimeMillis();
                long diff = (now2 - now1);
                if (diff > 1751269107527L) {
                    System.out.println(diff + "");
                }
                return result;
            }
        }
        // Reset first so the flag is true only when the show cap below applies to this loader.
        loader.setCapped(false);

        LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        // The show cap applies only when all of these hold: the config has a show-count key, the
        // position limit is not Integer.MAX_VALUE, and cloudEcpm is non-null and at least the
        // limit. Example: limit 50, ECPM 60, max 3 and 3 shows gives a rejection; 2 shows gives a
        // capped loader that is still returned.
        String recordShowCountKey = item.getRecordShowCountKey();
        if (recordShowCountKey == null) {
            LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        } else {
            LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + recordShowCountKey);
            int ecpmLimit = positionConfig.getEcpmLimit();
            LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + ecpmLimit);
            // Integer.MAX_VALUE serves as the no-limit value, so the cap is skipped entirely.
            if (ecpmLimit == Integer.MAX_VALUE) {
                LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
            } else {
                LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
                LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + cloudEcpm);
                if (cloudEcpm != null) {
                    if (cloudEcpm >= ecpmLimit) {
                        LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
                        int maxShowCount = item.getMaxShowCount();
                        LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + maxShowCount);
                        int showCount = AdShowCounter.getInstance().getShowCount(recordShowCountKey);
                        LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + showCount);
                        // Set before the count comparison, so a loader that passes still carries
                        // the capped flag.
                        loader.setCapped(true);
                        if (showCount >= maxShowCount) {
                            // A reached cap is reported with code 4, and no loader is returned.
                            AdReporter3.reportCode(loader.getLoaderInfo(), 4);
                            LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
                            LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
                            LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
                            LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
                            result.message = StringDecoder.decode("");
                            long now2 = System.currentTimeMillis();
                            long diff = (now2 - now1);
                            if (diff > 1751269107527L) {
                                System.out.println(diff + "");
                            }
                            return result;
                        }
                    } else {
                        LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
                        LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                } else {
                    LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
        }

        LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        // The level comes from the position-level source item passed in, not from the individual
        // config.
        loader.getLoaderInfo().setLevel(adStrategy);
        result.loader = loader;
        long now2 = System.currentTimeMillis();
        long diff = (now2 - now1);
        if (diff > 1751269107527L) {
            System.out.println(diff + "");
        }
        return result;
    }

    /**
     * 广告加载调度入口
     */
    @WorkerThread
    public static void dispatchAds(LoadRequest loadRequest, ResultCallback2<AdWaterfall2> callback) {
        // Runs in two passes. Bid configs become loaders that feed one manager (serial, or
        // fallback when requested). Ordinary configs become a chain of layers, grouped by
        // consecutive priority. The callback receives the manager with the chain as its next
        // layer, or else the head of the chain, which is null when no layer was built.
        long now1 = System.currentTimeMillis();

        String scene = loadRequest.scene;
        boolean fallback = loadRequest.fallback;
        Context context = loadRequest.context;
        PositionConfigBean positionConfig = loadRequest.positionConfig;
        AdRequestManager slotConfig = loadRequest.slot;
        String logTag = slotConfig.getLogTag();
        String bidTag = loadRequest.bidTag;
        AdFailureHandler failureHandler = slotConfig.getAdConfig();
        AdContainer pageConfig = slotConfig.getPageConfig();
        AdRequest2 adLoadListener = loadRequest.listener;
        long timeout = loadRequest.timeout;

        int autoStrategyType = positionConfig.getAutoStrategyType();
        boolean autoStrategy = positionConfig.isAutoStrategy();
        boolean bidStrategy = positionConfig.isBidStrategy();
        // Bidding needs bid strategy on, a non-empty bid list, and a config that was not loaded
        // from cache. A cached config never bids and only logs a warning.
        boolean bidding = bidStrategy && positionConfig.getBidConfigs() != null
                && positionConfig.getBidConfigs().size() > 0 && !positionConfig.isConfigFromCache();
        if (LogUtil.isLoggingEnabled() && bidStrategy && !bidding) {
            if (positionConfig.isConfigFromCache()) {
                LogUtil.logWarnDefault(StringDecoder.decode(""), StringDecoder.decode("") + logTag + StringDecoder.decode(""));
            } else {
                LogUtil.logWarnDefault(StringDecoder.decode(""), StringDecoder.decode("") + logTag + StringDecoder.decode(""));
            }
        }
        String autoId = positionConfig.getAutoStrategyId();

        AdLoadTracker tracker = new AdLoadTracker(logTag);

        int adPosition = positionConfig.getAdPositionType();
        // The source item is dereferenced unchecked. Its priority becomes every loader's waterfall
        // priority, and its level is used as the timeout for managers and layers.
        AdConfig.AdSourceItem adPosConfig = AdPosConfigManager.getInstance().getAdSource(adPosition);
        int adPriority = adPosConfig.priority;
        int adStrategy = adPosConfig.level;

        // Null lists become empty lists, so the loops below simply do nothing.
        ArrayList<PositionConfigBean.PositionConfigItem> bidConfigs = positionConfig.getBidConfigs() != null
                ? positionConfig.getBidConfigs() : new ArrayList<>();
        ArrayList<PositionConfigBean.PositionConfigItem> adConfigs = positionConfig.getAdConfig() != null
                ? positionConfig.getAdConfig() : new ArrayList<>();
        // When bidding, the ordinary configs are replaced by one empty item. The second loop then
        // runs once and builds a single bid layer with no loaders appended.
        if (bidding) {
            adConfigs = new ArrayList<>();
            adConfigs.add(new PositionConfigBean.PositionConfigItem());
        }

        // 调试日志
        boolean debugLog = SdkCore.isDebugEnabled();
        // The AdLoadStats skip hook is installed only in debug; otherwise the listener stays null
        // and nothing is skipped.
        AdLoadListener loadListener = null;
        if (debugLog) {
            loadListener = new AdLoadStats();
        }

        // A single info object carries the request listener and timeout, and every context below
        // shares it.
        AdContext2.AdInfo2 info = new AdContext2.AdInfo2();
        info.setRequest(adLoadListener);
        info.setTimeout(timeout);

        SerialWaterfallManager biddingWaterfall = null;
        FallbackWaterfallManager fallbackWaterfall = null;

        boolean skipDone = false;
        // Each bid config yields a loader through loadAd. Only loaders reporting isBidReady join a
        // manager; the rest are silently left out.
        for (PositionConfigBean.PositionConfigItem item : bidConfigs) {
            if (loadListener != null && loadListener.shouldSkip(item)) {
                skipDone = true;
                continue;
            }

            AdLoader loader = loadAd(scene, context, item, failureHandler, pageConfig, adLoadListener, timeout, logTag, slotConfig,
                    adPriority);
            if (loader == null) {
                String adPlatform = item.getAdPlatform();
                LogUtil.logErrorDefault(null, StringDecoder.decode("") + adPlatform);
                LogUtil.logErrorDefault(null, adPlatform + StringDecoder.decode(""));
                continue;
            }
            loader.setPositionConfig(positionConfig);
            if (loader.isBidReady()) {
                // A context is built for every ready loader, but only the one built for the first
                // ready loader ends up inside the manager.
                AdContext2 waterfall = new AdContext2();
                waterfall.setRequestManager(slotConfig);
                waterfall.setPriority(0);
                waterfall.setLogTag(logTag);
                waterfall.setBidTag(bidTag);
                waterfall.setFailureHandler(failureHandler);
                waterfall.setContext(context);
                waterfall.setAdConfig(pageConfig);
                waterfall.setStgId(positionConfig.getStgId());
                waterfall.setPositionType(adPosition);
                waterfall.setScene(scene);
                waterfall.setFillTargetNum(positionConfig.getFillAdTargetNum());
                waterfall.setInfo(info);
                waterfall.setAutoStrategy(autoStrategy);
                waterfall.setAutoStrategyType(autoStrategyType);
                waterfall.setAutoStrategyId(autoId);
                waterfall.setBidStrategy(bidStrategy);
                // Outside fallback mode, all ready loaders go into one SerialWaterfallManager. The
                // manager's priority, read after appending, becomes the loader's level.
                if (!fallback) {
                    if (biddingWaterfall == null) {
                        biddingWaterfall = new SerialWaterfallManager(waterfall);
                        biddingWaterfall.setTimeoutMillis(adStrategy);
                        // The strategy is chosen once, when the manager is created, from the auto
                        // and bidding flags.
                        AdLifecycleListener delegate = createStrategy(biddingWaterfall, autoStrategy, bidding);
                        biddingWaterfall.setLoadStrategy(delegate);
                    }
                    biddingWaterfall.appendLoader(loader);
                    int state2 = biddingWaterfall.getPriority();
                    loader.getLoaderInfo().setLevel(state2);
                } else {
                    // In fallback mode a loader must also be fallback-ready to enter the
                    // FallbackWaterfallManager; otherwise it is marked not ready and reported with
                    // code 508.
                    if (loader.isFallbackReady()) {
                        if (fallbackWaterfall == null) {
                            fallbackWaterfall = new FallbackWaterfallManager(waterfall);
                            fallbackWaterfall.setTimeoutMillis(adStrategy);
                            AdLifecycleListener delegate = createStrategy(fallbackWaterfall, autoStrategy, bidding);
                            fallbackWaterfall.setLoadStrategy(delegate);
                        }
                        fallbackWaterfall.appendLoader(loader);
                        int state3 = fallbackWaterfall.getPriority();
                        loader.getLoaderInfo().setLevel(state3);
                    } else {
                        loader.setReady(false);
                        AdReporter3.reportWithCode(loader.getLoaderInfo(), 508, StringDecoder.decode(""));
                        String adPlatform = item.getAdPlatform();
                        LogUtil.logErrorDefault(null, StringDecoder.decode("") + adPlatform);
                    }
                }
            }
        }

        // 链表头与当前尾部
        AdWaterfall2 head = null;
        AdWaterfall2 waterfall = null;
        // Starting at -1 makes the first config open a layer, unless its own priority is -1.
        int priority = -1;
        for (PositionConfigBean.PositionConfigItem item : adConfigs) {
            LoadResult result = null;
            // Under auto or bidding strategy, layers are built without per-config loaders.
            // Priority is forced to 1, so every item falls into a single layer.
            boolean exec = autoStrategy || bidding;
            if (!exec) {
                // Configs rejected by loadForRequest are skipped, but their skip flag still counts
                // toward the toast.
                result = loadForRequest(loadRequest, item, adPosConfig, loadListener);
                if (result.skipped) {
                    skipDone = true;
                }
                AdLoader loader = result.loader;
                if (loader == null) {
                    continue;
                }
                tracker.track(loader);
            }

            int priority2 = item.getPriorityS();
            if (exec) {
                priority2 = 1;
            }
            // A new layer opens whenever the priority differs from the previous config's, so
            // configs must be ordered by priority. Example: priorities 1, 1, 2, 1 give three
            // layers, and the last 1 does not rejoin the first layer.
            if (priority != priority2) {
                AdContext2 child = new AdContext2();
                child.setRequestManager(slotConfig);
                child.setPriority(priority2);
                child.setLogTag(logTag);
                child.setBidTag(bidTag);
                child.setFailureHandler(failureHandler);
                child.setContext(context);
                child.setAdConfig(pageConfig);
                child.setStgId(positionConfig.getStgId());
                child.setScene(scene);
                child.setInfo(info);
                child.setPositionType(adPosition);
                child.setFillTargetNum(positionConfig.getFillAdTargetNum());

                child.setInfo(info);
                child.setAutoStrategy(autoStrategy);
                child.setAutoStrategyType(autoStrategyType);
                child.setAutoStrategyId(autoId);
                child.setBidStrategy(bidStrategy);

                AdWaterfall2 old = waterfall;
                // Auto strategy takes precedence over bidding, which takes precedence over the
                // plain controllers; each has a fallback and a normal variant.
                if (autoStrategy) {
                    if (fallback) {
                        waterfall = new AutoFallbackWaterfall(child, positionConfig);
                    } else {
                        waterfall = new AutoWaterfall(child, positionConfig);
                    }
                } else if (bidding) {
                    if (fallback) {
                        waterfall = new BidFallbackWaterfall(child, positionConfig);
                    } else {
                        waterfall = new BidWaterfall(child, positionConfig);
                    }
                } else if (fallback) {
                    waterfall = new FallbackAdController(child);
                } else {
                    waterfall = new WaterfallAdController(child);
                }
                // Every layer is observed by the manager for the current mode, when that manager
                // exists.
                AdWaterfallManager observer = fallback ? fallbackWaterfall : biddingWaterfall;
                if (observer != null) {
                    waterfall.addObserver(observer);
                }
                waterfall.setTimeoutMillis(adStrategy);

                // head keeps the first layer, and each earlier layer gets the new one as its
                // parent, which forms the chain from head to the latest layer.
                if (head == null) {
                    head = waterfall;
                } else {
                    old.setParent(waterfall);
                }

                // 更新当前优先级, 复用容器
                priority = priority2;
            }

            // result was filled only when exec is false, so it is read only under the same
            // condition.
            if (!exec) {
                AdLoader loader = result.loader;
                if (loader != null) {
                    waterfall.appendLoader(loader);
                }
            }
        }

        // The toast is shown at most once per dispatch, however many configs in either loop were
        // skipped.
        if (skipDone) {
            ToastUtils.showShort(StringDecoder.decode(""));
        }

        // A manager from the bid loop becomes the entry point, with the layer chain behind it as
        // its next layer.
        AdWaterfallManager observer = fallback ? fallbackWaterfall : biddingWaterfall;
        // The tracker records the waterfall only when auto strategy is off.
        if (!autoStrategy) {
            tracker.recordWaterfall(observer, logTag);
        }
        if (observer != null) {
            if (head != null) {
                observer.setNextLayer(head);
            }
            callback.onResult(observer);
            long now2 = System.currentTimeMillis();
            long diff = (now2 - now1);
            if (diff > 1751269107527L) {
                System.out.println(diff + "");
            }
            return;
        }
        // Without a manager the chain head is delivered directly. It is null when adConfigs was
        // empty or every config was rejected.
        callback.onResult(head);
        long now2 = System.currentTimeMillis();
        long diff = (now2 - now1);
        if (diff > 1751269107527L) {
            System.out.println(diff + "");
        }
    }

    /**
     * Auto strategy wins over bidding; when neither is on, a PlainAdSource wraps the manager. It
     * is called only when the bid loop creates its manager.
     */
    private static AdLifecycleListener createStrategy(AdWaterfallManager waterfall, boolean autoStrategy, boolean bidding) {
        long now1 = System.currentTimeMillis();
        AdLifecycleListener delegate;
        if (autoStrategy) {
            delegate = new BiddingAdSource(waterfall);
        } else if (bidding) {
            delegate = new AdBidController(waterfall);
        } else {
            delegate = new PlainAdSource(waterfall);
        }
        long now2 = System.currentTimeMillis();
        long diff = (now2 - now1);
        if (diff > 1751269107527L) {
            System.out.println(diff + "");
        }
        return delegate;
    }
}
