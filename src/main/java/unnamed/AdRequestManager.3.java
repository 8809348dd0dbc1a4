package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.blankj.utilcode.util.ToastUtils;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdRequestManager {

    private static final int FLAG_CACHE = 128;
    private static final int FLAG_HIGH_ECPM = 32;

    private static final CacheHolder cacheHolder = new CacheHolder();

    public String positionId;

    private final String posName;
    private final String adPositionId;
    private final Map<String, CacheRecord> loaderCache = new ConcurrentHashMap<>();

    private Context context;

    private AdWaterfall2 adStrategy;

    private AdRequest2 callback;

    private AdCallback adConfig;

    private String adSource;

    private AdStateListener adCallback;

    private AdContainer adStrategy2;

    private long lastTime;

    private String adPositionTypeName;
    private String adKey;

    private boolean loaded;

    private final AtomicBoolean cancelled;

    private final Handler mainHandler;

    private final PositionController positionController;

    public static void cacheAd(String adType, int value) {
        long sleepTime = System.currentTimeMillis();
        cacheHolder.putInt(adType, value);
        long timeNow = System.currentTimeMillis() - sleepTime;
        if (timeNow > 1751269107592L) {
            System.out.println(timeNow + "");
        }
    }

    private void showAd(Activity activity, int duration) {
        long sleepTime = System.currentTimeMillis();

        if (!isSuspended()) {
            if (adStrategy != null) {
                String posId = adStrategy.getKey();
                positionController.recordRequest(this, adPositionId, posId);
                AdReporter3.reportTwoStrings(adPositionId, adStrategy.getKey());
                adStrategy.showAd(activity, duration);
            }
        }

        long timeNow = System.currentTimeMillis() - sleepTime;
        if (timeNow > 1751269107592L) {
            System.out.println(timeNow + "");
        }
    }

    private void dispatchError(AdError2 ae) {
        long sleepTime = System.currentTimeMillis();
        BackgroundExecutor.execute(() -> {
            dispatchError2(ae);
        });
        long timeNow = System.currentTimeMillis() - sleepTime;
        if (timeNow > 1751269107591L) {
            System.out.println(timeNow + "");
        }
    }

    private void onLoadFinished(AdLoader loader) {
        long sleepTime = System.currentTimeMillis();
        positionController.remove(this);
        if (cancelled.get()) {
            dispatchError(new AdError2(500, StringDecoder.decode("")));
        }
        long timeNow = System.currentTimeMillis() - sleepTime;
        if (timeNow > 1751269107592L) {
            System.out.println(timeNow + "");
        }
    }

    public static Handler getMainHandler(AdRequestManager manager) {
        long sleepTime = System.currentTimeMillis();
        Handler handler = manager.mainHandler;
        long timeNow = System.currentTimeMillis() - sleepTime;
        if (timeNow > 1751269107593L) {
            System.out.println(timeNow + "");
        }
        return handler;
    }

    // 取出两个 ecpm 最高的加载器，缓存中的加载器也参与排序
    private AdLoader[] getLoaders() {
        long sleepTime = System.currentTimeMillis();
        AdLoader[] loaders = AdLoaderFinder.findLoaders(adPositionId, this, null, true, false);
        if (loaders != null && loaders[0] != null) {
            LogUtil.logInfo(StringDecoder.decode(""),
                    StringDecoder.decode("")
                    + loaders[0].getSource() + StringDecoder.decode("")
                    + loaders[0].getAdId() + StringDecoder.decode("")
                    + loaders[0].getAdType() + StringDecoder.decode("")
                    + loaders[0].getPriority() + StringDecoder.decode("")
                    + loaders[0].getEcpm() + StringDecoder.decode("")
                    + loaders[0].getStrategyId() + StringDecoder.decode("")
                    + loaders[0].getLoadTime() + StringDecoder.decode("")
                    + adSource);
        }
        if (loaders != null && loaders[1] != null) {
            LogUtil.logInfo(StringDecoder.decode(""),
                    StringDecoder.decode("")
                    + loaders[1].getSource() + StringDecoder.decode("")
                    + loaders[1].getAdId() + StringDecoder.decode("")
                    + loaders[1].getAdType() + StringDecoder.decode("")
                    + loaders[1].getPriority() + StringDecoder.decode("")
                    + loaders[1].getEcpm() + StringDecoder.decode("")
                    + loaders[1].getStrategyId() + StringDecoder.decode("")
                    + loaders[1].getLoadTime() + StringDecoder.decode("")
                    + adSource);
        }
        String cachePositionId = getCachePositionId();
        AdLoader cachedSecond;
        AdLoader cachedFirst;
        if (cachePositionId != null) {
            cachedFirst = getCachedLoader(cachePositionId, adSource, 0);
            if (cachedFirst != null) {
                LogUtil.logInfo(StringDecoder.decode(""),
                        StringDecoder.decode("")
                        + cachedFirst.getSource() + StringDecoder.decode("")
                        + cachedFirst.getAdId() + StringDecoder.decode("")
                        + cachedFirst.getAdType() + StringDecoder.decode("")
                        + cachedFirst.getPriority() + StringDecoder.decode("")
                        + cachedFirst.getEcpm() + StringDecoder.decode("")
                        + cachedFirst.getStrategyId() + StringDecoder.decode("")
                        + cachedFirst.getLoadTime() + StringDecoder.decode("")
                        + adSource);
            }
            cachedSecond = getCachedLoader(cachePositionId, adSource, 1);
            if (cachedSecond != null) {
                LogUtil.logInfo(StringDecoder.decode(""),
                        StringDecoder.decode("")
                        + cachedSecond.getSource() + StringDecoder.decode("")
                        + cachedSecond.getAdId() + StringDecoder.decode("")
                        + cachedSecond.getAdType() + StringDecoder.decode("")
                        + cachedSecond.getPriority() + StringDecoder.decode("")
                        + cachedSecond.getEcpm() + StringDecoder.decode("")
                        + cachedSecond.getStrategyId() + StringDecoder.decode("")
                        + cachedSecond.getLoadTime() + StringDecoder.decode("")
                        + adSource);
            }
        } else {
            cachedFirst = null;
            cachedSecond = null;
        }
        AdLoader[] result = {loaders[0], loaders[1]};
        if (result[0] != null) {
            if (cachedFirst != null) {
                if (cachedFirst.getEcpm() >= result[0].getEcpm()) {
                    result[1] = result[0];
                    result[0] = cachedFirst;
                } else if (result[1] == null || cachedFirst.getEcpm() >= result[1].getEcpm()) {
                    result[1] = cachedFirst;
                }
            }
        } else {
            result[0] = cachedFirst;
        }
        if (result[0] != null) {
            if (cachedSecond != null) {
                if (cachedSecond.getEcpm() >= result[0].getEcpm()) {
                    result[1] = result[0];
                    result[0] = cachedSecond;
                } else if (result[1] == null || cachedSecond.getEcpm() >= result[1].getEcpm()) {
                    result[1] = cachedSecond;
                }
            }
        } else {
            result[0] = cachedSecond;
        }
        long timeNow = System.currentTimeMillis() - sleepTime;
        if (timeNow > 1751269107592L) {
            System.out.println(timeNow + "");
        }
        return result;
    }

    private void updateStrategyLabel(String key) {
        long sleepTime = System.currentTimeMillis();
        AdWaterfall2 waterfall = adStrategy;
        boolean bidding = waterfall instanceof BidAdWaterfall;
        boolean hasHighLayer = false;
        boolean hasLowLayer = false;
        // 遍历策略链，直到高低两种层级都已出现
        for (; waterfall != null; waterfall = waterfall.next()) {
            if (waterfall.getLayer() < 2) {
                hasLowLayer = true;
            } else {
                hasHighLayer = true;
            }
            if (hasLowLayer && hasHighLayer) {
                break;
            }
        }
        String label = hasHighLayer
                ? bidding ? StringDecoder.decode("")
                : StringDecoder.decode("")
                : bidding ? StringDecoder.decode("") : StringDecoder.decode("");
        getCacheRecord(key).setStrategyLabel(label);
        long timeNow = System.currentTimeMillis() - sleepTime;
        if (timeNow > 1751269107591L) {
            System.out.println(timeNow + "");
        }
    }

    public static CacheHolder getCacheHolder() {
        long sleepTime = System.currentTimeMillis();
        CacheHolder holder = cacheHolder;
        long timeNow = System.currentTimeMillis() - sleepTime;
        if (timeNow > 1751269107593L) {
            System.out.println(timeNow + "");
        }
        return holder;
    }

    public static AdStateListener getAdCallback(AdRequestManager manager) {
        long sleepTime = System.currentTimeMillis();
        AdStateListener listener = manager.adCallback;
        long timeNow = System.currentTimeMillis() - sleepTime;
        if (timeNow > 1751269107593L) {
            System.out.println(timeNow + "");
        }
        return listener;
    }

    public static boolean setLoaded(AdRequestManager manager, boolean loaded) {
        long sleepTime = System.currentTimeMillis();
        manager.loaded = loaded;
        long timeNow = System.currentTimeMillis() - sleepTime;
        if (timeNow > 1751269107592L) {
            System.out.println(timeNow + "");
        }
        return loaded;
    }

    private AdLoader getBestLoader() {
        long sleepTime = System.currentTimeMillis();
        AdLoader loader = getLoaders()[0];
        long timeNow = System.currentTimeMillis() - sleepTime;
        if (timeNow > 1751269107592L) {
            System.out.println(timeNow + "");
        }
        return loader;
    }

    public static AdContainer getAdStrategy2(AdRequestManager manager) {
        long sleepTime = System.currentTimeMillis();
        AdContainer container = manager.adStrategy2;
        long timeNow = System.currentTimeMillis() - sleepTime;
        if (timeNow > 1751269107593L) {
            System.out.println(timeNow + "");
        }
        return container;
    }

    private void loadAdWithBean(PositionConfigBean positionBean, String scene) {
        long sleepTime = System.currentTimeMillis();
        requestAd(positionBean, scene);
        long timeNow = System.currentTimeMillis() - sleepTime;
        if (timeNow > 1751269107592L) {
            System.out.println(timeNow + "");
        }
    }

    private void loadAdWithConfig(String scene, PositionConfigBean posNewConfig, Runnable params) {
        long sleepTime = System.currentTimeMillis();
        if (posNewConfig.getAdConfig() == null && !posNewConfig.isBidStrategy()) {
            long timeNow = System.currentTimeMillis() - sleepTime;
            if (timeNow > 1751269107591L) {
                System.out.println(timeNow + "");
            }
            return;
        }

        // 如果有策略，重置状态
        if (adStrategy != null) {
            if (SdkCore.isDebugEnabled()) {
                AdLoader loader = getLoader();
                if (loader != null && !loader.isBlocked() && !loaded) {
                    LogUtil.logErrorDefault(adKey, StringDecoder.decode(""));
                    LogUtil.logErrorDefault(adKey, StringDecoder.decode(""));
                    ToastUtils.showShort(StringDecoder.decode(""));
                }
            }

            loaded = false;
            adStrategy.destroy();
        }

        long currentTimeMillis = SystemClock.uptimeMillis();
        long delay = currentTimeMillis - lastTime;

        boolean fallback = isInit() || isLoaderReady2() || isRequesting() || isExpired() || hasFlag1024();

        AdLoadDispatcher.LoadRequest req = new AdLoadDispatcher.LoadRequest();
        req.scene = scene;
        req.bidTag = posName;
        req.fallback = fallback;
        req.context = this.context;
        req.slot = this;
        req.positionConfig = posNewConfig;
        req.listener = callback;
        req.timeout = delay;

        Runnable taskRunnable = () -> {
            loadWithCallback(req, params);
        };

        if (SdkCore.getConfigObject().isEnabled()) {
            AsyncExecutor.execute(taskRunnable);
        } else {
            taskRunnable.run();
        }

        long timeNow = System.currentTimeMillis() - sleepTime;
        if (timeNow > 1751269107591L) {
            System.out.println(timeNow + "");
        }
    }
}
