package unnamed;
import android.content.Context;
import android.os.Handler;
import com.yao.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告请求管理器
 */
public class AdRequestManager {

    @Deprecated
    public static final String EMPTY = StringDecoder.decode("");

    private static final int FLAG_ACTIVE = 1;
    private static final int FLAG_CACHED2 = 2;
    private static final int FLAG_CACHED = 4;

    private static final int FLAG_CLOSE = 1 << 3;
    private static final int FLAG_HIGH_ECPM = 1 << 5;
    private static final int FLAG_CACHE = 1 << 7;
    private static final int FLAG_DRAW = 1 << 9;
    private static final int FLAG_CLICKED = 1 << 10;

    private static final int BUFFER_SIZE = 1 << 11;

    public static long timeoutMillis = 5000;

    private static final PreferenceStore cacheHolder = new PreferenceStore();

    private final Map<String, CacheRecord> loaderCache = new ConcurrentHashMap<>();
    private final Handler mainHandler;
    private final AtomicBoolean loadingFlag = new AtomicBoolean();

    private final AtomicBoolean cancelled;
    private final String logTag;

    private boolean exposed;

    private AdCallback adConfig;

    private String adSource;

    private AdContainer adStrategy2;

    private long lastTime;

    public String positionId;

    private Context context;

    /**
     * 主广告请求对象
     */
    private AdWaterfall2 adStrategy;

    private AdLoader currentLoader;
    private AdLoader pendingLoader = null;

    private String adKey;

    /**
     * 广告状态监听器
     */
    private AdStateListener adCallback;
    private boolean cacheReady;

    private long startTime;

    /**
     * 监听回调列表
     */
    private List<AdListener2> listeners = new CopyOnWriteArrayList<>();
    public volatile boolean hasFailed;

    private AdPositionController adStrategy3;
    private long highEcpmStartTime;
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
    private String vAdPosId;

    /**
     * 更新广告请求对象
     */
    private void recordLoadResult(PositionConfigBean bean, AdLoader loader) {
        long currentTimeMillis = System.currentTimeMillis();
        // 创建上下文并传入参数
        AdContext2 ctx = new AdContext2();
        ctx.setRequestManager(this);
        ctx.setLogTag(logTag);
        ctx.setStateListener(this.adCallback);
        ctx.setContext(this.context);
        ctx.setContainer(this.adStrategy2);
        ctx.setStgId(bean.getStgId());
        ctx.setPositionType(bean.getAdPositionType());
        ctx.setLoaderState(loader.getPriority() == 0 ? 0 : 1);
        ctx.setLoadMode(loader.getLoadMode());
        // 初始化链式处理器
        this.adStrategy = ChainedAdLoader.create(ctx, loader);
        // 输出加载器信息日志
        appendLog(StringDecoder.decode("")
                + loader.getDataBean().getSourceName());
        appendLog(StringDecoder.decode("")
                + loader.getPriority());
        appendLog(StringDecoder.decode("")
                + loader.getAdType());
        appendLog(StringDecoder.decode(""));
        appendLog(StringDecoder.decode("")
                + loader.getRequestTime());
        adStrategy3.setAutoStrategyOff(bean);
        adStrategy.onReset();
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107592L) {
            System.out.println(l + "");
        }
    }

    /**
     * 取消已就绪的加载
     */
    private void cancelPendingLoad() {
        long currentTimeMillis = System.currentTimeMillis();
        mainHandler.removeCallbacksAndMessages(null);
        cancelled.compareAndSet(true, false);
        cacheReady = true;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107592L) {
            System.out.println(l + "");
        }
    }

    public static String setPositionTag(AdRequestManager pd, String param) {
        long currentTimeMillis = System.currentTimeMillis();
        pd.vAdPosId = param;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107592L) {
            System.out.println(l + "");
        }
        return param;
    }

    public static String getSlotId(AdRequestManager pd) {
        long currentTimeMillis = System.currentTimeMillis();
        String str = pd.logTag;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107592L) {
            System.out.println(l + "");
        }
        return str;
    }

    /**
     * 加载广告
     */
    private void loadWithCallback(AdLoadDispatcher.LoadRequest request, Runnable runnable) {
        long currentTimeMillis = System.currentTimeMillis();
        AdLoadDispatcher.dispatchAds(request, d -> this.runWhenReady(runnable, d));
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107592L) {
            System.out.println(l + "");
        }
    }

    public static void dispatchErrorStatic(AdRequestManager pd, AdError2 ae) {
        long currentTimeMillis = System.currentTimeMillis();
        pd.dispatchError(ae);
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107592L) {
            System.out.println(l + "");
        }
    }

    /**
     * 设置广告策略
     */
    private void setRequestAndRun(AdWaterfall2 d, Runnable runnable) {
        long currentTimeMillis = System.currentTimeMillis();
        adStrategy = d;
        runnable.run();
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107592L) {
            System.out.println(l + "");
        }
    }

    public static boolean setLoadDone(AdRequestManager pd, boolean z) {
        long currentTimeMillis = System.currentTimeMillis();
        pd.cacheReady = z;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107593L) {
            System.out.println(l + "");
        }
        return z;
    }

    public static void reportFailure(AdRequestManager pd, String reason) {
        long currentTimeMillis = System.currentTimeMillis();
        pd.reportStatus(reason);
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107593L) {
            System.out.println(l + "");
        }
    }

    public static void saveString(String s, String str) {
        long currentTimeMillis = System.currentTimeMillis();
        cacheHolder.putString(s, str);
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107592L) {
            System.out.println(l + "");
        }
    }

    /**
     * 广告显示
     */
    private void showAd(PositionConfigBean bean) {
        long currentTimeMillis = System.currentTimeMillis();
        AdLoader loader = pendingLoader;
        AdWaterfall2 d;
        if (loader != null && (d = adStrategy) != null) {
            loader.bindStrategy(d);
            if (pendingLoader.getAdObject() != null) {
                AdLoader loader1 = pendingLoader;
                loader1.showAdObject(loader1.getAdObject().getAdId());
            } else {
                LogUtil.logInfoAtLevel(StringDecoder.decode(""), StringDecoder.decode(""), 2);
            }
        } else {
            LogUtil.logInfoAtLevel(StringDecoder.decode(""), StringDecoder.decode("") + pendingLoader + StringDecoder.decode("") + adStrategy, 2);
        }
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107592L) {
            System.out.println(l + "");
        }
    }

    public static AdWaterfall2 getAdRequest(AdRequestManager pd) {
        long currentTimeMillis = System.currentTimeMillis();
        AdWaterfall2 d = pd.adStrategy;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107593L) {
            System.out.println(l + "");
        }
        return d;
    }

    public static AdLoader getCurrentLoader(AdRequestManager pd) {
        long currentTimeMillis = System.currentTimeMillis();
        AdLoader loader = pd.currentLoader;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107593L) {
            System.out.println(l + "");
        }
        return loader;
    }

    public static void logSingle(String str) {
        long currentTimeMillis = System.currentTimeMillis();
        cacheHolder.remove(str);
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107592L) {
            System.out.println(l + "");
        }
    }

    public static void resetState(AdRequestManager pd) {
        long currentTimeMillis = System.currentTimeMillis();
        pd.resetLoadState();
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107593L) {
            System.out.println(l + "");
        }
    }

    /**
     * 返回得分较高的加载器
     */
    private AdLoader pickBetterLoader(AdLoader loader, AdLoader loader2) {
        long currentTimeMillis = System.currentTimeMillis();
        if (loader2 != null) {
            if (loader != null) {
                if (loader.getScore() >= loader2.getScore()) {
                    long l = System.currentTimeMillis() - currentTimeMillis;
                    if (l > 1751269107592L) {
                        System.out.println(l + "");
                    }
                    return loader;
                }
                long l = System.currentTimeMillis() - currentTimeMillis;
                if (l > 1751269107592L) {
                    System.out.println(l + "");
                }
                return loader2;
            }
            long l = System.currentTimeMillis() - currentTimeMillis;
            if (l > 1751269107592L) {
                System.out.println(l + "");
            }
            return loader2;
        }
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107592L) {
            System.out.println(l + "");
        }
        return loader;
    }

    private void dispatchError2(AdError2 ae) {
        long currentTimeMillis = System.currentTimeMillis();
        adStrategy3.onAdError(this, getLoader(), ae);
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107592L) {
            System.out.println(l + "");
        }
    }

    public static void loadAdStatic(AdRequestManager pd, String configId, PositionConfigBean config, Runnable onSuccess) {
        long currentTimeMillis = System.currentTimeMillis();
        pd.loadAdWithConfig(configId, config, onSuccess);
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107593L) {
            System.out.println(l + "");
        }
    }

    /**
     * 返回当前状态码，无匹配状态时返回 -1
     */
    public int getAdStatus() {
        long currentTimeMillis = System.currentTimeMillis();
        if (isPrepared()) {
            long l = System.currentTimeMillis() - currentTimeMillis;
            if (l > 1751269107592L) {
                System.out.println(l + "");
            }
            return 2;
        }
        if (isLoaderReady2()) {
            long l = System.currentTimeMillis() - currentTimeMillis;
            if (l > 1751269107592L) {
                System.out.println(l + "");
            }
            return 3;
        }
        if (isClosed()) {
            long l = System.currentTimeMillis() - currentTimeMillis;
            if (l > 1751269107592L) {
                System.out.println(l + "");
            }
            return 4;
        }
        if (isShown()) {
            long l = System.currentTimeMillis() - currentTimeMillis;
            if (l > 1751269107592L) {
                System.out.println(l + "");
            }
            return 5;
        }
        if (hasFlag1024()) {
            long l = System.currentTimeMillis() - currentTimeMillis;
            if (l > 1751269107592L) {
                System.out.println(l + "");
            }
            return 6;
        }
        if (isFailed()) {
            long l = System.currentTimeMillis() - currentTimeMillis;
            if (l > 1751269107592L) {
                System.out.println(l + "");
            }
            return 7;
        }
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107592L) {
            System.out.println(l + "");
        }
        return -1;
    }

    public void setHighEcpmConfig(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem configItem, long j, long j2) {
        long currentTimeMillis = System.currentTimeMillis();
        resetPendingLoad();
        addStateFlag(64);
        this.highEcpmItem = configItem;
        this.highEcpmStartTime = j;
        this.startTime = j2;
        this.doLoadAd();
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107591L) {
            System.out.println(l + "");
        }
    }

    public void setSourceName(String str) {
        long currentTimeMillis = System.currentTimeMillis();
        this.adKey = str;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107591L) {
            System.out.println(l + "");
        }
    }

    public void setupListener(AdListener2 config) {
        long currentTimeMillis = System.currentTimeMillis();
        this.adCallback = new AdStateListener(config, this.listeners) {

            private void notifyLoaded() {
                long currentTimeMillis = System.currentTimeMillis();
                AdPositionController adPositionController = getPositionController(AdRequestManager.this);
                AdRequestManager d = AdRequestManager.this;
                adPositionController.onAdLoaded(d, d.getLoader());
                long l = System.currentTimeMillis() - currentTimeMillis;
                if (l > 1751269107589L) {
                    System.out.println(l + "");
                }
            }

            @Override
            public void onAdClosed() {
                long currentTimeMillis = System.currentTimeMillis();
                AdRequestManager.setLoading(AdRequestManager.this, true);
                super.onAdClosed();
                long l = System.currentTimeMillis() - currentTimeMillis;
                if (l > 1751269107589L) {
                    System.out.println(l + "");
                }
            }

            @Override
            public void onAdFailed(String str) {
                long currentTimeMillis = System.currentTimeMillis();
                StringBuilder sb = new StringBuilder();
                LogUtil.logDebug(getLogTag(AdRequestManager.this), sb.append(AdRequestManager.this).append(StringDecoder.decode("")).append(str).toString());
                if (AdRequestManager.this.hasFlag1()) {
                    AdEventReporter.reportPositionEvent(getSlotId(AdRequestManager.this), str);
                }
                AdRequestManager.markLoadFinished(AdRequestManager.this);
                if (StringDecoder.decode("").equals(str)) {
                    AdRequestManager.this.hasFailed = true;
                }
                super.onAdFailed(str);
                long l = System.currentTimeMillis() - currentTimeMillis;
                if (l > 1751269107589L) {
                    System.out.println(l + "");
                }
            }

            @Override
            public void onAdLoaded() {
                long currentTimeMillis = System.currentTimeMillis();
                AdLoader loader = AdRequestManager.this.getLoader();
                AdLoadScheduler.dispatchLoader(AdRequestManager.this, loader);
                StringBuilder sb = new StringBuilder();
                LogUtil.logDebug(getLogTag(AdRequestManager.this), sb.append(AdRequestManager.this).append(StringDecoder.decode("")).append(loader != null ? loader.getLoaderType() : -1).toString());
                if (AdRequestManager.this.isBelowBidLimit(null, loader)) {
                    onAdFailed(StringDecoder.decode(""));
                    AdReporter3.reportWithCode(loader.getReportData(), 2, StringDecoder.decode(""));
                    long l = System.currentTimeMillis() - currentTimeMillis;
                    if (l > 1751269107589L) {
                        System.out.println(l + "");
                    }
                    return;
                }
                if (AdRequestManager.this.hasFlag1()) {
                    AdEventReporter.reportLoaderInfo(getSlotId(AdRequestManager.this), AdRequestManager.this.getLoader());
                }
                AdRequestManager.markLoadFinished(AdRequestManager.this);
                super.onAdLoaded();
                if (AdRequestManager.this.needsReport() && loader != null && !loader.isDisabled() && !loader.isReported() && loader.getPriority() != 0) {
                    if (AdRequestManager.this.isBidEnabled()) {
                        LoaderPool.getNodeFactory().addLoader(AdRequestManager.this.positionId, loader);
                    } else {
                        LoaderPool.getConfig().releaseLoader(AdRequestManager.this.positionId, loader);
                    }
                }
                long l = System.currentTimeMillis() - currentTimeMillis;
                if (l > 1751269107589L) {
                    System.out.println(l + "");
                }
            }

            @Override
            public void onAdStart() {
                long currentTimeMillis = System.currentTimeMillis();
                AdEventReporter.reportMessage(getSlotId(AdRequestManager.this));
                BackgroundExecutor.execute(() -> this.notifyLoaded());
                super.onAdStart();
                long l = System.currentTimeMillis() - currentTimeMillis;
                if (l > 1751269107589L) {
                    System.out.println(l + "");
                }
            }

            @Override
            public void onAdError(AdError2 ae) {
                long currentTimeMillis = System.currentTimeMillis();
                AdEventReporter.reportAdFailure(getSlotId(AdRequestManager.this), ae);
                dispatchErrorStatic(AdRequestManager.this, ae);
                super.onAdError(ae);
                long l = System.currentTimeMillis() - currentTimeMillis;
                if (l > 1751269107589L) {
                    System.out.println(l + "");
                }
            }
        };
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107591L) {
            System.out.println(l + "");
        }
    }
}
