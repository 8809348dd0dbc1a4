/*
 * Waterfall layer that, in mode 1, waits for an ad strategy before its usual cached-result load.
 * When a strategy turns up, it reports strategy status, prices each configured platform at zero
 * and marks itself handled. loadCachedResult calls tryLoadAd. If the strategy is already known,
 * tryLoadAd reports at once; if not, it registers a timeout-guarded callback with
 * AdStrategyCenter, which also stops the layer after reporting. While waiting, cachedResult holds
 * a placeholder segment, and reportShow later passes it to the ad config.
 */
package unnamed;

import android.app.Activity;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.HashMap;
import java.util.Map;

public abstract class PriceAdWaterfall extends AdWaterfall {
    /**
     * baseSceneName is static, so it is set before this instance initializer runs, even though it
     * is declared further down.
     */
    public final String sceneName = StringDecoder.decode("")+baseSceneName;

    /**
     * Set to a placeholder segment when loadCachedResult starts waiting for a strategy; reportShow
     * forwards it.
     */
    public PlaybackSegments.Segment cachedResult;

    public final PositionConfigBean positionConfig;
    private static final String baseSceneName = StringDecoder.decode("");
    /** 本层的场景键与它的记录 */
    private String cachedKey;
    /**
     * Labelled with cachedKey in the constructor.
     */
    private final AdRecord sceneTracker = new AdRecord();
    /** 按价格档给广告源定价的策略 */
    private AdLoadStrategy strategy;
    /** 已按策略定过价 */
    private boolean strategyHandled;

    public PriceAdWaterfall(AdContext2 config, PositionConfigBean configBean) {
        super(config);
        cachedKey = StringDecoder.decode("");
        positionConfig = configBean;
        sceneTracker.setLabel(cachedKey);
        // The strategy receives this layer while the constructor is still running, together with
        // the inherited autoLoad value.
        strategy = new EcpmWaterfallStrategy(this, configBean, config, autoLoad);
    }

    /**
     * The status sent comes from PlaybackSegments.hasItems on cacheSize, extra and priority, not
     * from the success value. Setting strategyHandled afterwards stops tryLoadAd from running this
     * flow again.
     */
    private void notifyResult(Boolean success) {
        long start = System.currentTimeMillis();
        boolean hasStrategy = PlaybackSegments.hasItems(cacheSize, extra, getPriority());
        dispatchStatus(hasStrategy);

        applyPrices(createPlatformMap(), this);
        strategyHandled = true;
        long end = System.currentTimeMillis();
        if (end-start> 1751269107512L){
        System.out.println(end-start+"");
        }
    }

    /**
     * Runs the wrapped callback first and only then stops the layer, so notifyResult sees the
     * layer before onStop.
     */
    private void notifyCallback(ResultCallback2 target, Boolean success) {
        long start = System.currentTimeMillis();
        target.onResult(success);
        onStop();
        long end = System.currentTimeMillis();
        if (end-start> 1751269107512L){
            System.out.println(end-start+"");
        }
    }

    private void dispatchStatus(boolean hasStrategy) {
        long start = System.currentTimeMillis();
        // Without an ad config, no strategy status is reported.
        if (getAdConfig() != null) {
            getAdConfig().onStrategyStatus(requestId, hasStrategy);
        }
        long end = System.currentTimeMillis();
        if (end-start> 1751269107512L){
            System.out.println(end-start+"");
        }
    }

    /**
     * Maps each configured platform to 0.0. If two config items name the same platform, they
     * collapse into one entry. A null config or item list gives an empty map.
     */
    private Map<String, Double> createPlatformMap() {
        long start = System.currentTimeMillis();
        Map<String, Double> platformEcpm = new HashMap<>();
        if (positionConfig != null && positionConfig.getAdConfig() != null) {
            for (PositionConfigBean.PositionConfigItem configItem : positionConfig.getAdConfig()) {
                platformEcpm.put(configItem.getAdPlatform(), 0d);
            }
        }
        long end = System.currentTimeMillis();
        if (end-start> 1751269107512L){
            System.out.println(end-start+"");
        }
        return platformEcpm;
    }

    @Override
    public void onCleanup() {
        long start = System.currentTimeMillis();
        super.onCleanup();
        long end = System.currentTimeMillis();
        if (end-start> 1751269107512L){
            System.out.println(end-start+"");
        }
    }

    /**
     * A null or empty map counts as no results and logs no warning. Otherwise the loop stops at
     * the first non-null segment and returns false. For example, two entries that are both null
     * segments return true and log a warning.
     */
    @Override
    public boolean hasNoValidResults() {
        long start = System.currentTimeMillis();
        boolean noResults = true;
        if (resultsByKey != null && resultsByKey.size() != 0) {
            for (PlaybackSegments.Segment segment : resultsByKey.values()) {
                if (segment != null) {
                    noResults = false;
                    break;
                }
            }
            if (noResults) {
                LogUtil.logWarnDefault(logTitle, StringDecoder.decode(""));
            }
        }
        long end = System.currentTimeMillis();
        if (end-start> 1751269107512L){
            System.out.println(end-start+"");
        }
        return noResults;
    }

    @Override
    public void onStop() {
        long start = System.currentTimeMillis();
        super.onStop();
        long end = System.currentTimeMillis();
        if (end-start> 1751269107512L){
            System.out.println(end-start+"");
        }
    }

    /**
     * Returns true only when it has registered a wait. The immediate path runs notifyResult
     * synchronously and still returns false, so loadCachedResult falls through to the superclass
     * load.
     */
    public boolean tryLoadAd() {
        long start = System.currentTimeMillis();
        if (!isFinished() && mode == 1 && !strategyHandled) {
            LogUtil.logDebug(logTitle, posId + StringDecoder.decode(""));
            ResultCallback2<Boolean> notifyLambda = success -> notifyResult(success);
            AdStrategy adStrategy = PositionConfigCache.getAdStrategy();
            // A cached strategy, or a center that has finished loading, settles the outcome now:
            // the result is true only when a strategy was actually found.
            if (adStrategy != null || AdStrategyCenter.getInstance().hasLoaded()) {
                notifyLambda.onResult(adStrategy != null);
            } else {
                // Wait for the strategy to become ready, falling back to false after the timeout
                ResultCallback2<Boolean> delayLambda = success -> notifyCallback(notifyLambda, success);
                // Call chain on completion: timeout wrapper, then WrappedCallback, then
                // notifyCallback, then notifyResult, then onStop.
                WrappedCallback<Boolean> callbackWrapper = new WrappedCallback<>(delayLambda);
                TimeoutCallback<Boolean> timeoutCallback = new TimeoutCallback<>(callbackWrapper, 60, false);
                // Once the timeout callback finishes, it removes itself from the center so it is
                // not kept registered.
                timeoutCallback.setOnFinish(() -> {
                    long inner = System.currentTimeMillis();
                    AdStrategyCenter.getInstance().removeReadyCallback(timeoutCallback);
                    long innerEnd = System.currentTimeMillis();
                    if (innerEnd-inner> 1751269107512L){
                        System.out.println(innerEnd-inner+"");
                    }
                });
                AdStrategyCenter.getInstance().addReadyCallback(timeoutCallback);
                long end = System.currentTimeMillis();
                if (end-start> 1751269107512L){
                    System.out.println(end-start+"");
                }
                return true;
            }
        }
        long end = System.currentTimeMillis();
        if (end-start> 1751269107512L){
            System.out.println(end-start+"");
        }
        return false;
    }

    @Override
    public String getSceneName() {
        long start = System.currentTimeMillis();
        String value = sceneName;
        long end = System.currentTimeMillis();
        if (end-start> 1751269107512L){
            System.out.println(end-start+"");
        }
        return value;
    }

    @Override
    public void reportShow() {
        long start = System.currentTimeMillis();
        if (getAdConfig() != null) {
            getAdConfig().applySegmentToAd(requestId, cachedResult);
        }
        long end = System.currentTimeMillis();
        if (end-start> 1751269107512L){
            System.out.println(end-start+"");
        }
    }

    @Override
    public boolean loadCachedResult() {
        long start = System.currentTimeMillis();
        if (tryLoadAd()) {
            // Stores a placeholder segment for posId with zero values, so reportShow has something
            // to send while the strategy is pending.
            cachedResult = PlaybackSegments.Segment.create(posId, 0d, 0d, StringDecoder.decode(""));
            long end = System.currentTimeMillis();
            if (end-start> 1751269107512L){
                System.out.println(end-start+"");
            }
            return true;
        } else {
            boolean value = super.loadCachedResult();
            long end = System.currentTimeMillis();
            if (end-start> 1751269107512L){
                System.out.println(end-start+"");
            }
            return value;
        }
    }

    /** 本层还有广告源在加载（没有时看上一层） */
    @Override
    public boolean isLoading() {
        // This layer's own loader decides when it exists; otherwise the parent is asked, and with
        // no parent the answer is false.
        AdLoader loader = getAvailableLoader();
        if (loader != null) {
            return !loader.isLoaded();
        }
        return parent != null && parent.isLoading();
    }

    @Override
    public void showAd(Activity activity, int index) {
        // Showing is handed to WaterfallAdController along with this layer.
        WaterfallAdController.performShow(this, activity, index);
    }
}
