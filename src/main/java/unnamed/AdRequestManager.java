package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import com.yao.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdRequestManager {
    // Bit flag values.
    private static final int FLAG_HIGH_ECPM   = 1 << 5;
    private static final int FLAG_LOADING     = 1 << 4;
    private static final int FLAG_CACHED      = 1 << 2;
    private static final int FLAG_RETRYING    = 1 << 3;
    private static final int FLAG_CANCELLED   = 1 << 0;
    private static final int FLAG_DIRECT      = 1 << 8;
    private static final int FLAG_RESOLVED    = 1 << 1;
    private static final int FLAG_BIT_7       = 1 << 7;
    private static final int FLAG_CREATED     = 1 << 6;
    private static final int FLAG_CONFIGURED  = 1 << 9;
    private static final int FLAG_BIT_10      = 1 << 10;
    private static final int FLAG_BIT_11      = 1 << 11;

    private int adPositionType;
    @Deprecated
    public static final String EMPTY = StringDecoder.decode("");
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
    private int stateFlags = 0;
    private final Map<String, CacheRecord> loaderCache = new ConcurrentHashMap<>();
    private final Handler mainHandler;
    public volatile boolean shouldReload;
    private long startTime;
    public static long timeoutMillis = 5000L;
    private final AdPositionController adStrategy3;
    private AdContainer adStrategy2;
    private AdItemTask adConfig2;
    private AdCallback adConfig;
    private static final BooleanCache cacheHolder = new BooleanCache();
    private long lastRequestTime;
    private AdSession adSession;
    private long highEcpmStartTime;
    private AdWaterfall2 waterfall;
    private boolean cacheReady;
    private boolean loadFinished;
    private AdLoader currentLoader;
    public String sessionTag;
    private String requestSource;
    private String adPositionTypeName;
    private long loadEndTime;
    private AdListener adCallback;
    private boolean preloaded;
    private AdTracker tracker;
    private String vAdPosId;
    private StringBuilder logBuilder;
    private List<AdEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final AtomicBoolean loadingFlag = new AtomicBoolean();
    private boolean reloadPending = false;
    private AdLoader cachedLoader = null;
    private Context context;
    private final String adScene;
    private final String logTag;
    private AdLoadListener callback;
    private String adKey;
    private final AtomicBoolean started;

    public AdRequestManager(Context context, @NonNull AdLoadListener listener) {
        this(context, listener, null, null);
    }

    public static void timedLoadWithBean(AdRequestManager manager, Activity activity, int index, PositionConfigBean bean) {
        long s;
        long e;

        s = System.currentTimeMillis();

        manager.loadWithBean(activity, index, bean);

        e = System.currentTimeMillis() - s;
        if (e > 1751269107593L) {
            System.out.println(e + "");
        }
    }

    public static String timedGetAdKey(AdRequestManager manager) {
        long s;
        long e;

        s = System.currentTimeMillis();

        String result = manager.adKey;

        e = System.currentTimeMillis() - s;
        if (e > 1751269107592L) {
            System.out.println(e + "");
        }
        return result;
    }

    public static int timedSetAdPositionType(AdRequestManager manager, int type) {
        long s;
        long e;

        s = System.currentTimeMillis();

        manager.adPositionType = type;

        e = System.currentTimeMillis() - s;
        if (e > 1751269107592L) {
            System.out.println(e + "");
        }
        return type;
    }

    private void handleLoader(AdLoader loader) {
        long s;
        long e;

        s = System.currentTimeMillis();

        if (loader == null) {
            e = System.currentTimeMillis() - s;
            if (e > 1751269107592L) {
                System.out.println(e + "");
            }
            return;
        }
        loader.release();
        loader.destroy();

        e = System.currentTimeMillis() - s;
        if (e > 1751269107592L) {
            System.out.println(e + "");
        }
    }

    public static String timedGetVAdPosId(AdRequestManager manager) {
        long s;
        long e;

        s = System.currentTimeMillis();

        String result = manager.vAdPosId;

        e = System.currentTimeMillis() - s;
        if (e > 1751269107593L) {
            System.out.println(e + "");
        }
        return result;
    }

    private void runConfigRequestAsync() {
        long s;
        long e;

        s = System.currentTimeMillis();

        BackgroundExecutor.runAsync(() -> loadFromConfigItem());

        e = System.currentTimeMillis() - s;
        if (e > 1751269107592L) {
            System.out.println(e + "");
        }
    }

    public static String timedSetAdPositionTypeName(AdRequestManager manager, String typeName) {
        long s;
        long e;

        s = System.currentTimeMillis();

        manager.adPositionTypeName = typeName;

        e = System.currentTimeMillis() - s;
        if (e > 1751269107592L) {
            System.out.println(e + "");
        }
        return typeName;
    }

    public static void timedRecordLoadResult(AdRequestManager manager, PositionConfigBean bean, AdLoader loader) {
        long s;
        long e;

        s = System.currentTimeMillis();

        manager.recordLoadResult(bean, loader);

        e = System.currentTimeMillis() - s;
        if (e > 1751269107593L) {
            System.out.println(e + "");
        }
    }

    public static AdRequestManager copyManager(AdRequestManager manager) {
        long s;
        long e;

        s = System.currentTimeMillis();

        // New instance with the same context (or the application's), listener and container config
        Context copyContext = manager.context != null ? manager.context : SdkCore.getApplication();
        AdContainer copyAdConfig = manager.adStrategy2 != null ? manager.adStrategy2.getAdConfig() : null;
        AdRequestManager v=new AdRequestManager(
                copyContext, manager.callback, copyAdConfig);

        e = System.currentTimeMillis() - s;
        if (e > 1751269107591L) {
            System.out.println(e + "");
        }
        return v;
    }

    public static AdCallback timedGetAdConfig(AdRequestManager manager) {
        long s;
        long e;

        s = System.currentTimeMillis();

        AdCallback result = manager.adConfig;

        e = System.currentTimeMillis() - s;
        if (e > 1751269107592L) {
            System.out.println(e + "");
        }
        return result;
    }

    public static AdPositionController timedGetController(AdRequestManager manager) {
        long s;
        long e;

        s = System.currentTimeMillis();

        AdPositionController result = manager.adStrategy3;

        e = System.currentTimeMillis() - s;
        if (e > 1751269107592L) {
            System.out.println(e + "");
        }
        return result;
    }

    private void loadInBackground(Runnable runnable, AdWaterfall2 request) {
        long s;
        long e;

        s = System.currentTimeMillis();

        BackgroundExecutor.schedule(() -> setRequestAndRun(request, runnable), false);

        e = System.currentTimeMillis() - s;
        if (e > 1751269107592L) {
            System.out.println(e + "");
        }
    }

    public static void timedReportLoadSuccess(AdRequestManager manager, PositionConfigBean bean, AdLoader loader, String sessionId) {
        long s;
        long e;

        s = System.currentTimeMillis();

        manager.reportLoadSuccess(bean, loader, sessionId);

        e = System.currentTimeMillis() - s;
        if (e > 1751269107593L) {
            System.out.println(e + "");
        }
    }

    private void resetStateFlags() {
        long s;
        long e;

        s = System.currentTimeMillis();

        stateFlags = 0;

        e = System.currentTimeMillis() - s;
        if (e > 1751269107591L) {
            System.out.println(e + "");
        }
    }

    public static void timedPutBoolean(String key, boolean value) {
        long s;
        long e;

        s = System.currentTimeMillis();

        cacheHolder.putBoolean(key, value);

        e = System.currentTimeMillis() - s;
        if (e > 1751269107592L) {
            System.out.println(e + "");
        }
    }

    public static long timedGetStartTime(AdRequestManager manager) {
        long s;
        long e;

        s = System.currentTimeMillis();

        long result = manager.startTime;

        e = System.currentTimeMillis() - s;
        if (e > 1751269107593L) {
            System.out.println(e + "");
        }
        return result;
    }

    private void loadHighEcpm() {
        long s;
        long e;

        s = System.currentTimeMillis();

        setSourceName(StringDecoder.decode("")+ logTag);
        if (highEcpmItem != null) {
            String sessionId = AdReporter3.getSessionId();
            CacheRecord record = getOrCreateSlot(sessionId);
            record.setLoadedAt(highEcpmStartTime);
            if (highEcpmItem.isSuccess()) {
                new AdLoadCallback(this, sessionId).request(highEcpmItem);
            } else {
                    new AdLoadCallback(this, sessionId).onError(-1, highEcpmItem.errorMsg);
            }
        } else {
            if (adCallback != null) {
                adCallback.onAdFailed(StringDecoder.decode(""));
            }
        }

        e = System.currentTimeMillis() - s;
        if (e > 1751269107592L) {
            System.out.println(e + "");
        }
    }

    public static void timedCancelPendingLoad(AdRequestManager manager) {
        long s;
        long e;

        s = System.currentTimeMillis();

        manager.cancelPendingLoad();

        e = System.currentTimeMillis() - s;
        if (e > 1751269107592L) {
            System.out.println(e + "");
        }
    }

    private void loadAdAsync() {
        long s;
        long e;

        s = System.currentTimeMillis();

        PositionConfigBean residueConfig = PositionConfigCache.getPositionConfigWithFallback(logTag);
        String sessionId = AdReporter3.getSessionId();
        BackgroundExecutor.runAsync(() ->loadAdWithBean(residueConfig, sessionId));

        e = System.currentTimeMillis() - s;
        if (e > 1751269107592L) {
            System.out.println(e + "");
        }
    }

    private void finishLoading() {
        long s;
        long e;

        s = System.currentTimeMillis();

        LogUtil.logDebug(adKey, this + StringDecoder.decode(""));
        loadingFlag.set(true);
        if (adCallback != null) {
            adCallback.onAdClosed(null);
        }
        AdLoader loader = getLoader();
        if (loader != null) {
            if (!AdConfigManager.getInstance().canRequest(this)) {
                LogUtil.logDebugAtLevel(adKey,this + StringDecoder.decode(""), 2);
            } else {
                if (loader.isActive()) {
                    LogUtil.logDebugAtLevel(adKey, this + StringDecoder.decode("") + loader, 2);
                    handleLoader(loader);
                }
            }
        }
        this.context = null;
        adStrategy2 = null;

        e = System.currentTimeMillis() - s;
        if (e > 1751269107592L) {
            System.out.println(e + "");
        }
    }

    private void loadFromConfigItem() {
        long s;
        long e;

        s = System.currentTimeMillis();

        setSourceName(StringDecoder.decode("")+ logTag);
        if (adConfig2 != null && adConfig2.getConfigItem() != null) {
            String positionType = AdReporter3.getSessionId();
            CacheRecord cacheSlot = getOrCreateSlot(positionType);
            cacheSlot.setLoadedAt(SystemClock.uptimeMillis());
            if (adConfig2.getConfigItem().isSuccess()) {
                new AdLoadCallback(this, positionType).request(adConfig2.getConfigItem());
            } else {
                    new AdLoadCallback(this, positionType).onError(-1, adConfig2.getConfigItem().errorMsg);
            }
        } else {
            if (adCallback != null) {
                adCallback.onAdFailed(StringDecoder.decode(""));
            }
        }

        e = System.currentTimeMillis() - s;
        if (e > 1751269107592L) {
            System.out.println(e + "");
        }
    }

    private void runHighEcpmAsync() {
        long s;
        long e;

        s = System.currentTimeMillis();

        BackgroundExecutor.runAsync(() -> loadHighEcpm());

        e = System.currentTimeMillis() - s;
        if (e > 1751269107592L) {
            System.out.println(e + "");
        }
    }

    private void reportPositionEvent(PositionConfigBean bean, int requestCode) {
        long s;
        long e;

        s = System.currentTimeMillis();

        AdPositionConfig positionConfig = new AdPositionConfig();
        if (adStrategy2 != null) {
            positionConfig.setPositionId(adStrategy2.getPositionId());
            positionConfig.setLogTag(logTag);
            positionConfig.setAdSource(adStrategy2.getPositionId());
            positionConfig.setAdAttemptCount(adStrategy2.getStrategy());
        }
        if (bean  == null) {
            bean = PositionConfigCache.getPositionConfigWithFallback(logTag);
        }
        if (bean != null) {
            positionConfig.setCpAdPosId(bean.getCpAdPosId());
            positionConfig.setVAdPosId(bean.getVAdPosId());
            positionConfig.setVadPosName(bean.getVadPosName());
            positionConfig.setAdPosName(bean.getAdPosName());
            positionConfig.setAdPositionType(bean.getAdPositionType());
            positionConfig.setAdPositionTypeName(bean.getAdPositionTypeName());
            positionConfig.setPlaylist(StringDecoder.decode(""));
            positionConfig.setRequestCode(String.valueOf(requestCode));
            positionConfig.setSceneCode(StringDecoder.decode(""));
            positionConfig.setStgId(bean.getStgId());
            positionConfig.setDescription(bean.getStgName());
            positionConfig.setCrowdId(bean.getCrowdId());
            positionConfig.setModuleId(bean.getModuleId());
            positionConfig.setModuleName(bean.getModuleName());
            positionConfig.setSequence(bean.getEcpmLimit());
            positionConfig.setRequestSource(requestSource);
        }
        AdReporter3.reportFullEvent(positionConfig, getPositionRecord(), 701, StringDecoder.decode(""));

        e = System.currentTimeMillis() - s;
        if (e > 1751269107592L) {
            System.out.println(e + "");
        }
    }

    public static boolean timedIsCacheReady(AdRequestManager manager) {
        long s;
        long e;

        s = System.currentTimeMillis();

        boolean result = manager.cacheReady;

        e = System.currentTimeMillis() - s;
        if (e > 1751269107593L) {
            System.out.println(e + "");
        }
        return result;
    }

    private boolean hasStateFlag(int flag) {
        long s;
        long e;

        s = System.currentTimeMillis();

        boolean result = (stateFlags & flag) == flag;

        e = System.currentTimeMillis() - s;
        if (e > 1751269107591L) {
            System.out.println(e + "");
        }
        return result;
    }
}
