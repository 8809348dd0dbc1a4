package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.HashMap;
import java.util.Map;

public abstract class PriceAdWaterfall extends AdWaterfall {
    public final String sceneName = StringDecoder.decode("")+baseSceneName;

    public PlaybackSegments.Segment cachedResult;

    public final PositionConfigBean positionConfig;

    public PriceAdWaterfall(AdSlotConfig config, PositionConfigBean configBean) {
        super(config, configBean);
        cachedKey = StringDecoder.decode("");
        positionConfig = configBean;
        sceneTracker.setSceneKey(cachedKey);
        strategy = new EcpmWaterfallStrategy(this, configBean, config, getStrategyListener());
    }

    private void notifyResult(Boolean success) {
        long start = System.currentTimeMillis();
        boolean hasStrategy = PlaybackSegments.hasItems(context, positionId, getStrategyId());
        dispatchStatus(hasStrategy);

        startLoading(createPlatformMap(), this);
        strategyHandled = true;
        long end = System.currentTimeMillis();
        if (end-start> 1751269107512L){
        System.out.println(end-start+"");
        }
    }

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
        if (getStatusListener() != null) {
            getStatusListener().onStrategyStatus(requestId, hasStrategy);
        }
        long end = System.currentTimeMillis();
        if (end-start> 1751269107512L){
            System.out.println(end-start+"");
        }
    }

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

    @Override
    public boolean hasNoValidResults() {
        long start = System.currentTimeMillis();
        boolean noResults = true;
        if (segmentResults != null && segmentResults.size() != 0) {
            for (PlaybackSegments.Segment segment : segmentResults.values()) {
                if (segment != null) {
                    noResults = false;
                    break;
                }
            }
            if (noResults) {
                LogUtil.logWarnDefault(logTag, StringDecoder.decode(""));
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

    public boolean tryLoadAd() {
        long start = System.currentTimeMillis();
        if (!isFinished() && loadMode == 1 && !strategyHandled) {
            LogUtil.logDebugDefault(logTag, positionName + StringDecoder.decode(""));
            ResultCallback2<Boolean> notifyLambda = success -> notifyResult(success);
            AdStrategy adStrategy = PositionConfigCache.getAdStrategy();
            if (adStrategy != null || AdStrategyCenter.getInstance().hasLoaded()) {
                notifyLambda.onResult(adStrategy != null);
            } else {
                // Wait for the strategy to become ready, falling back to false after the timeout
                ResultCallback2<Boolean> delayLambda = success -> notifyCallback(notifyLambda, success);
                WrappedCallback<Boolean> callbackWrapper = new WrappedCallback<>(delayLambda);
                TimeoutCallback<Boolean> timeoutCallback = new TimeoutCallback<>(callbackWrapper, 60, false);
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
        if (getStatusListener() != null) {
            getStatusListener().onResultReported(requestId, cachedResult);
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
            cachedResult = PlaybackSegments.Segment.create(positionId, 0d, 0d, StringDecoder.decode(""));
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
}
