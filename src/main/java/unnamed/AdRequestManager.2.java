package unnamed;

import android.app.Activity;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdRequestManager {

    private static final int FLAG_ACTIVE = 1;

    private static final int FLAG_CACHED = 4;

    private static final int FLAG_CACHED2 = 2;

    private static final int FLAG_HIGH_ECPM = 1 << 5;

    private static final int FLAG_BLOCKED = 1 << 8;

    private AdWaterfall2 adStrategy;

    /**
     * 广告回调
     */
    private AdStateListener adCallback;

    private int stateFlags = 0;

    private final String logTag;

    private final AdPositionController adStrategy3;

    private AdContainer adStrategy2;

    /**
     * 广告加载器
     */
    private AdLoader currentLoader;

    private final AtomicBoolean cancelled;

    public volatile boolean hasFailed;
    private boolean fallbackEnabled = false;

    private AdLoader pendingLoader = null;

    private boolean cacheReady;

    private String vAdPosId;
    private int adPositionType;
    private String adPositionTypeName;
    private String adSource;
    private String adKey;

    private boolean exposed;

    public String positionId;

    @Deprecated
    public static final String LEGACY_KEY = StringDecoder.decode("");

    public static long timeoutMillis = 5 * 1000;

    public void doLoadAd(final Activity activity, final int activityHash,
                         final PositionConfigBean config) {
        LogUtil.logInfoDefault(StringDecoder.decode(""),
                new StringBuilder().append(StringDecoder.decode(""))
                        .append(logTag)
                        .append(StringDecoder.decode(""))
                        .append(adStrategy != null)
                        .append(StringDecoder.decode("")).append(cacheReady)
                        .append(StringDecoder.decode("")).append(this).toString());
        if (!isExpired() && stateFlags != 0 && config != null) {
            AdLoader loader = getLoader();
            if (cacheReady && loader != null) {
                this.fallbackEnabled = true;
                this.pendingLoader = loader;
                showAdAt(activity, activityHash);
                return;
            }
            this.vAdPosId = config.getVAdPosId();
            this.adPositionType = config.getAdPositionType();
            this.adPositionTypeName = config.getAdPositionTypeName();
            AdLoader[] loaders = getLoaders();
            AdLoader loader1 = loaders[0];
            LogUtil.logInfoDefault(StringDecoder.decode(""),
                    StringDecoder.decode("") + loader1);
            if (loader1 != null && !loader1.isInvalid() && !isBelowBidLimit(config, loader1)) {
                LogUtil.logInfoDefault(StringDecoder.decode(""),
                        StringDecoder.decode("")
                                + loader1.getAdPlatform() + StringDecoder.decode("")
                                + loader1.getSourceId() + StringDecoder.decode("")
                                + loader1.getLoadState() + StringDecoder.decode("")
                                + loader1.needsRebind() + StringDecoder.decode("")
                                + loader1.getEcpm() + StringDecoder.decode("")
                                + loader1.getCacheKey() + StringDecoder.decode("")
                                + loader1.getSourceName() + StringDecoder.decode("")
                                + adSource);
                if (loader1.needsRebind()) {
                    loader1 = loader1.rebind(activity, this, adStrategy2, adSource, adCallback);
                    if (loader1 != null) {
                        AdWaterfall2 waterfall = adStrategy;
                        if (waterfall != null) {
                            loader1.setWaterfall(waterfall);
                        }
                    }
                }
                if (loader1 != null) {
                    this.adStrategy3.onLoaderShown(this, logTag, adSource);
                    this.fallbackEnabled = true;
                    this.pendingLoader = loader1;
                    AdWaterfall2 waterfall = adStrategy;
                    String sessionId;
                    if (waterfall != null) {
                        sessionId = waterfall.getSessionId();
                    } else {
                        sessionId = getSessionId();
                    }
                    ShowTracker.recordShow(logTag, sessionId);
                    if (loader1.getAdSource() != null && StringDecoder.decode("")
                            .equals(loader1.getAdSource().getSourceType())) {
                        AdLoaderRouter.linkFallback(loader1, loader1, loaders[1]);
                    }
                    loader1.show(activity, activityHash, true);
                    SessionRecord record = getSessionRecord(sessionId);
                    if (record != null && record.isFlagged()) {
                        handleFlaggedSession(config);
                    }
                    return;
                }
            }
            handleShowFailure(config, activityHash);
            if (this.adCallback != null) {
                AdErrorInfo error = new AdErrorInfo();
                error.setCode(701);
                error.setMessage(StringDecoder.decode(""));
                this.adCallback.onAdShowFailed(error);
            }
        }
    }

    public static AdLoader findAdLoader(AdRequestManager adRequestManager, PositionConfigBean positionConfig, boolean noProxy) {
        return adRequestManager.selectAdLoader(positionConfig, noProxy);
    }

    // 从全局池、包装池和缓存中选出最优的加载器
    private AdLoader selectAdLoader(PositionConfigBean positionConfig, boolean noProxy) {

        String statusKey = getLoaderKey();
        String loaderKey = getStatusLabel();
        String wrapperKey = getWrapperKey();

        boolean isPriorityPool = getPageConfig() != null && getPageConfig().isPriorityPool();
        AdLoader resultA = null;
        if (!isPriorityPool && AdPoolManager.getInstance().isAdPoolAllowed(logTag, positionConfig)) {
            LogUtil.logInfoAtLevel(adKey, StringDecoder.decode(""), 2);
            resultA = LoaderPool.getNodeFactory().pollLoader(loaderKey, false);
            if (resultA == null) {
                LogUtil.logInfoAtLevel(adKey, StringDecoder.decode(""), 2);
                AdPoolManager.getInstance().requestFill(loaderKey);
            } else {
                LogUtil.logInfoDefault(adKey, StringDecoder.decode("") + resultA.getSourceId());
                LogUtil.logInfoDefault(adKey, StringDecoder.decode("") + resultA.getEcpm());
            }
        } else {
            if (isPriorityPool) {
                LogUtil.logInfoDefault(adKey, StringDecoder.decode(""));
            } else {
                LogUtil.logInfoDefault(adKey, StringDecoder.decode(""));
            }
        }
        AdLoader resultB = LoaderPool.getWrapperPool().findLoader(wrapperKey, getLogTag(), getPositionId(), false);

        boolean warmupFlag = LoaderPool.getWrapperPool().hasLoading(statusKey, wrapperKey);
        if (resultB != null) {
            LogUtil.logInfoDefault(adKey, StringDecoder.decode("") + resultB.getSourceId());
            LogUtil.logInfoDefault(adKey, StringDecoder.decode("") + resultB.getEcpm());
        } else {
            LogUtil.logInfoAtLevel(adKey, StringDecoder.decode(""), 2);
        }
        AdLoader resultC = null;
        boolean isCacheEnabled = positionConfig.isEnableCache();
        if (isCacheEnabled) {
            LogUtil.logInfoAtLevel(adKey, StringDecoder.decode(""), 2);
            resultC = LoaderPool.getConfig().getCachedLoader(statusKey);
            if (resultC != null) {
                LogUtil.logInfoDefault(adKey, StringDecoder.decode("") + resultC.getSourceId());
                LogUtil.logInfoDefault(adKey, StringDecoder.decode("") + resultC.getEcpm());
            } else {
                LogUtil.logInfoAtLevel(adKey, StringDecoder.decode(""), 2);
            }
        } else {
            LogUtil.logInfoDefault(adKey, StringDecoder.decode(""));
        }

        AdLoader resultD = pickBetterLoader(resultC, pickBetterLoader(resultA, resultB));
        if (resultA == null && resultC == null && !warmupFlag) {
            LogUtil.logDebug(adKey, StringDecoder.decode(""));
            resultD = null;
        }

        if (resultD != null) {
            if (resultA != null && resultD != resultA) {
                AdPriceBook resultAReceipt = resultA.getPriceBook();
                resultAReceipt.setOriginalEcpm(resultA.getEcpm());
                double resultDecpm = resultD.getEcpm();
                AdPriceBook followReceipt = resultA.getPriceBook();
                followReceipt.setWinningEcpm(resultDecpm);

            }
            LogUtil.logInfoDefault(adKey, StringDecoder.decode("") + resultD.getSourceId());
            if (!noProxy) {
                resultD.detachFromPool();
            }

            if (resultD.isFromGlobalPool()) {
                this.positionId = loaderKey;
            }
            if (resultD.isFromWrapperPool()) {
                this.positionId = wrapperKey;
            }
            this.positionId = statusKey;
            return resultD;
        }
        return null;
    }

    private void addStateFlag(int flag) {
        stateFlags |= flag;
    }

    private void clearStateFlag(int flag) {
        stateFlags &= ~flag;
    }

    private void resetLoadState() {
        this.cancelled.compareAndSet(true, false);
        if (!this.cacheReady) {
            AdConfigManager.getInstance().unregister(this);
        }
    }

    private void doLoadAd() {

        if (!SdkCore.isInitDone()) {
            if (this.adCallback != null) {
                this.adCallback.onAdFailed(StringDecoder.decode(""));
            }
            return;
        }
        if (isExpired()) {
            LogUtil.logErrorDefault(adKey, StringDecoder.decode(""));
            return;
        }

        this.hasFailed = false;
        this.fallbackEnabled = false;

        AdConfig config = PositionConfigCache.getShowConfig();
        List<String> slots = config != null ? config.disabledPositionIds : null;

        if (slots != null && slots.size() > 0 && slots.contains(this.logTag)) {
            StringDecoder.decode("");
            LogUtil.logWarnDefault(adKey, StringDecoder.decode(""));
            if (this.adCallback != null) {
                this.adCallback.onAdFailed(StringDecoder.decode(""));
            }
            return;
        }

        this.adStrategy3.reset();

        if (this.isLoadBlocked()) {
            LogUtil.logDebug(adKey, StringDecoder.decode("") + logTag);
            AsyncExecutor.getInstance().execute(this::loadWhenReady);
            return;
        }
        if (hasFlag1024()) {
            LogUtil.logDebug(adKey, StringDecoder.decode("") + logTag);
            AsyncExecutor.getInstance().execute(this::retryLoad);
            return;
        }
        AsyncExecutor.post(this::startLoadCycle);
    }
}
