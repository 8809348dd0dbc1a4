/*
 * Runs one ad position's request life cycle. The public mode setters (reset, markDone, setLoader,
 * setAdRequest and the rest) first clear stateFlags, then set mode bits and call doLoadAd(), which
 * picks a path from those bits. Every path ends in AdLoadCallback, which either reuses a pooled or
 * cached loader or builds a loader chain through loadAdWithConfig. The chain comes back from
 * AdLoadDispatcher on a background task and is stored in adStrategy before scheduleLoad starts it.
 * Per-key AdRecord objects in loaderCache hold timing, counters and report configs, which
 * loadAd(String) turns into timing reports before it binds the position to a loader pool. Showing
 * goes through doLoadAd(Activity, int, PositionConfigBean), and the AdStateListener built in
 * setupListener relays load outcomes and returns good loaders to a pool.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;
import androidx.annotation.NonNull;
import com.blankj.utilcode.util.ToastUtils;
import com.yao.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;

/**
 * 广告请求管理器：维护策略链、加载器与状态位，并在加载完成后记录结果。
 * 广告加载管理类，广告缓存池
 */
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

    /**
     * Position type copied from the last position config. Its decimal string is the key for the
     * global and bottom pools, and getStatusLabel, getStatusCode and getStatusText all return that
     * string.
     */
    private int adPositionType;
    @Deprecated
    public static final String EMPTY = StringDecoder.decode("");
    /**
     * High-ecpm config stored by setHighEcpmConfig. loadHighEcpm loads from it, and
     * getBidLimitEcpm returns its bid limit, or null while it is unset.
     */
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
    /**
     * Bit mask of request modes. Zero means no mode is set, and then both loadAd(Activity, int)
     * and the show path do nothing. Most mode setters clear it first. setHighEcpmConfig and
     * markReady only add a bit to the flags already set.
     */
    private int stateFlags = 0;
    /**
     * AdRecord per key, keyed by session ids from AdReporter3.getUniqueId and by position ids.
     * getOrCreateSlot creates entries on demand, and no method in this class removes them.
     */
    private final Map<String, AdRecord> loaderCache = new ConcurrentHashMap<>();
    /**
     * Handler bound to the main looper. cancelPendingLoad removes every callback and message
     * queued on it.
     */
    private final Handler mainHandler;
    public volatile boolean shouldReload;
    private long startTime;

    /**
     * Default timeout in milliseconds (5 * 1000 = 5000), shared by all managers because it is
     * static.
     */
    public static long timeoutMillis = 5 * 1000;
    /**
     * Controller for this position, created in the constructor from logTag. It receives the
     * request, load, failure and timing events, and it supplies the position record used in
     * reports.
     */
    private final AdPositionController adStrategy3;
    /**
     * Page or container config. doShow can replace it, and finishLoading sets it to null, after
     * which reportPositionEvent leaves the container fields empty.
     */
    private AdContainer adStrategy2;
    /**
     * Config task for mode 1024. loadFromConfigItem loads from its config item.
     */
    private AdItemTask adConfig2;
    /**
     * Callback built by loadAd(Activity, int) when no position config is cached. timedGetAdConfig
     * exposes it.
     */
    private AdCallback adConfig;

    /**
     * Key-value store shared by every manager in the process. The static put, remove and save
     * helpers and AdStatsFacade all use this one instance.
     */
    private static final PreferenceStore cacheHolder = new PreferenceStore();
    /**
     * Uptime of the last call to startLoadCycle.
     */
    private long lastRequestTime;
    private AdSession adSession;
    private long highEcpmStartTime;
    private AdWaterfall2 waterfall;
    /**
     * Set by cancelPendingLoad and setLoadDone. When true, the show path shows a ready loader
     * through the chain, loadAd(Activity, int) fails at once without config (code 701), and
     * resetLoadState keeps the AdConfigManager registration.
     */
    private boolean cacheReady;
    /**
     * Set by the listener on load success or failure. Once it is true, processPending no longer
     * ends the round through loadAd(String).
     */
    private boolean loadFinished;
    /**
     * Loader passed to setLoader, and returned by the static getCurrentLoader(AdRequestManager).
     */
    private AdLoader currentLoader;
    public String sessionTag;
    private String requestSource;
    private String adPositionTypeName;
    private long loadEndTime;

    /**
     * 广告回调
     */
    private AdStateListener adCallback;
    private boolean preloaded;
    private AdTracker tracker;
    private String vAdPosId;
    /**
     * Debug log text. It is created lazily by getLog or appendLog and grows one line per appendLog
     * call.
     */
    private StringBuilder logBuilder;
    private List<AdEventListener> eventListeners = new CopyOnWriteArrayList<>();

    /**
     * Set true when the ad closes, either in finishLoading or in the listener's onAdClosed. No
     * method in this class clears it. isLoading reads it, and loadAd(Activity, int) returns early
     * while it is true.
     */
    private final java.util.concurrent.atomic.AtomicBoolean loadingFlag = new java.util.concurrent.atomic.AtomicBoolean();
    private boolean reloadPending = false;
    private AdLoader cachedLoader = null;
    /**
     * Android context from the constructor. finishLoading sets it to null, which makes isSuspended
     * true. copyManager and startLoadCycle fall back to the application context when it is null.
     */
    private Context context;
    private String adScene;
    /**
     * Resolved position id. It is the main cache and config key, the key for reports and logs, and
     * the value returned by getPositionKey and every key alias built on it.
     */
    private final String logTag;
    /**
     * Request descriptor from the constructor. It supplies the position id and receives each
     * loaded config in AdLoadCallback.request. loadAdWithConfig also passes it as the listener of
     * the load request.
     */
    private AdRequest2 callback;
    /**
     * Log key. The constructor sets it to a prefix plus logTag, and setSourceName replaces it at
     * the start of the high-ecpm and config-item loads.
     */
    private String adKey;
    private final AtomicBoolean started = new AtomicBoolean();

    /**
     * Builds a manager with no container and no extra listener.
     */
    public AdRequestManager(Context context, @NonNull AdRequest2 listener) {
        this(context, listener, null, null);
    }

    /**
     * Lets AdLoadCallback and the anonymous callback in loadAd(Activity, int) reach the private
     * show path.
     */
    public static void timedLoadWithBean(AdRequestManager manager, Activity activity, int index, PositionConfigBean bean) {
        long s;
        long e;

        s = System.currentTimeMillis();

        manager.doLoadAd(activity, index, bean);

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

    /**
     * Stores the position type and returns the same value, so a caller can assign and use it in
     * one expression.
     */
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

    /**
     * Calls release and then destroy on the loader, and ignores null. handleClosedLoader calls it
     * after close, and finishLoading calls it when the loader is still active.
     */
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

    /**
     * Runs loadFromConfigItem on a background task instead of the caller's thread.
     */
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

    /**
     * Gives AdLoadCallback access to recordLoadResult for the bit-8 path.
     */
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

    /**
     * Builds a new manager for the same position, with the same context (or the application
     * context once finishLoading has cleared it), the same request descriptor and the container's
     * own config. Flags, chain and records are not carried over, so the copy has stateFlags 0
     * until a mode setter runs.
     */
    public static AdRequestManager copyManager(AdRequestManager manager) {
        long s;
        long e;

        s = System.currentTimeMillis();

        // New instance with the same context (or the application's), listener and container config
        Context copyContext = manager.context != null ? manager.context : SdkCore.getApplication();
        // A manager without a container gives the copy no container.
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

    /**
     * Callback target for AdLoadDispatcher. It moves to a background task that first stores the
     * delivered chain and then runs the follow-up runnable.
     */
    private void loadInBackground(Runnable runnable, AdWaterfall2 request) {
        long s;
        long e;

        s = System.currentTimeMillis();

        BackgroundExecutor.submit(() -> setRequestAndRun(request, runnable), false);

        e = System.currentTimeMillis() - s;
        if (e > 1751269107592L) {
            System.out.println(e + "");
        }
    }

    /**
     * Gives AdLoadCallback access to reportLoadSuccess when a pooled loader was found.
     */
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

    /**
     * Clears every mode bit. Mode setters call it first, so only the bits they add stay set.
     */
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

    /**
     * Writes a boolean into the store shared by all managers.
     */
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

    /**
     * Loads from the high-ecpm item instead of fetching a position config. A new session gets
     * highEcpmStartTime as its loaded time. A successful item goes to AdLoadCallback.request, and
     * a failed item goes to onError with code -1 and the item's error message. With no item, the
     * listener gets a failure.
     */
    private void loadHighEcpm() {
        long s;
        long e;

        s = System.currentTimeMillis();

        // Switches the log key to a prefix plus logTag for this round.
        setSourceName(StringDecoder.decode("")+ logTag);
        if (highEcpmItem != null) {
            // Each call opens its own session id, so records from earlier rounds are left
            // untouched.
            String sessionId = AdReporter3.getUniqueId();
            AdRecord record = getOrCreateSlot(sessionId);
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

    /**
     * Gives outside callers access to cancelPendingLoad.
     */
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

    /**
     * Reads the cached or in-memory config and a new session id on the caller's thread, then runs
     * the request on a background thread. A null config ends in onError(-1) inside requestAd.
     */
    private void loadAdAsync() {
        long s;
        long e;

        s = System.currentTimeMillis();

        PositionConfigBean residueConfig = PositionConfigCache.getPositionConfigOrMemory(logTag);
        String sessionId = AdReporter3.getUniqueId();
        BackgroundExecutor.runAsync(() ->loadAdWithBean(residueConfig, sessionId));

        e = System.currentTimeMillis() - s;
        if (e > 1751269107592L) {
            System.out.println(e + "");
        }
    }

    /**
     * Ends the request after close. It marks the manager as loading so that loadAd(Activity, int)
     * stops running, fires onAdClosed, and may destroy the current loader. It then drops the
     * context and the container.
     */
    private void finishLoading() {
        long s;
        long e;

        s = System.currentTimeMillis();

        LogUtil.logDebug(adKey, this + StringDecoder.decode(""));
        loadingFlag.set(true);
        if (adCallback != null) {
            adCallback.onAdClosed();
        }
        AdLoader loader = getLoader();
        if (loader != null) {
            // The loader is destroyed only when AdConfigManager still lets this manager request
            // and the loader reports itself active. In the other cases it is only logged.
            if (!AdConfigManager.getInstance().canRequest(this)) {
                LogUtil.logDebugAtLevel(adKey,this + StringDecoder.decode(""), 2);
            } else {
                if (loader.isActive()) {
                    LogUtil.logDebugAtLevel(adKey, this + StringDecoder.decode("") + loader, 2);
                    handleLoader(loader);
                }
            }
        }
        // With context null, isSuspended is true, so later calls to showAd(Activity, int) do
        // nothing. Clearing the container removes the page config used by getPageConfig and
        // reports.
        this.context = null;
        adStrategy2 = null;

        e = System.currentTimeMillis() - s;
        if (e > 1751269107592L) {
            System.out.println(e + "");
        }
    }

    /**
     * Loads from the config item of the bit-1024 task, with the same pattern as loadHighEcpm. The
     * new session's loaded time is the current uptime, a failed item goes to onError with code -1
     * and its message, and a missing task or item gives the listener a failure.
     */
    private void loadFromConfigItem() {
        long s;
        long e;

        s = System.currentTimeMillis();

        setSourceName(StringDecoder.decode("")+ logTag);
        if (adConfig2 != null && adConfig2.getConfigItem() != null) {
            String positionType = AdReporter3.getUniqueId();
            AdRecord cacheSlot = getOrCreateSlot(positionType);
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

    /**
     * Runs loadHighEcpm on a background task.
     */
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

    /**
     * Builds a position report from the container (position id, source and strategy) and from the
     * given config, or the cached config when none is given. It sends the report with event code
     * 701. requestCode is written into the report only when a config was found.
     */
    private void reportPositionEvent(PositionConfigBean bean, int requestCode) {
        long s;
        long e;

        s = System.currentTimeMillis();

        AdPositionConfig positionConfig = new AdPositionConfig();
        // Without a container these fields stay unset, so a report after finishLoading has no
        // position id or source.
        if (adStrategy2 != null) {
            positionConfig.setPositionId(adStrategy2.getPositionId());
            positionConfig.setLogTag(logTag);
            positionConfig.setAdSource(adStrategy2.getPositionId());
            positionConfig.setAdAttemptCount(adStrategy2.getStrategy());
        }
        // A caller that has no config, such as AdLoadCallback.onError, gets the cached or
        // in-memory config for logTag.
        if (bean  == null) {
            bean = PositionConfigCache.getPositionConfigOrMemory(logTag);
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
        // The event code is 701 whatever the caller passes. The 702 from reportBeanFailure only
        // shows up as the report's request code.
        AdReporter3.reportFullEvent(positionConfig, adStrategy3.getPositionRecord(), 701, StringDecoder.decode(""));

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

    /**
     * Every bit of the mask must be set. With stateFlags 0b0110, mask 2 gives true and mask 0b1010
     * gives false. Every caller passes a single bit.
     */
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

    /**
     * A second set of names. FLAG_ACTIVE has the same value as FLAG_CANCELLED (1), and
     * FLAG_CACHED2 the same as FLAG_RESOLVED (2).
     */
    private static final int FLAG_ACTIVE = 1 << 0;
    private static final int FLAG_CACHED2 = 1 << 1;

    private static final int FLAG_BLOCKED = 1 << 8;

    /**
     * Current loader chain (waterfall head). setRequestAndRun and recordLoadResult set it, and
     * loadAdWithConfig destroys the old one before requesting a new one. Walking getParent from it
     * visits every layer.
     */
    private AdWaterfall2 adStrategy;

    /**
     * Cancellation flag. AdLoadCallback, onLoadFinished and isSuspended check it, and
     * resetLoadState and cancelPendingLoad clear it.
     */
    private final AtomicBoolean cancelled;

    /**
     * Set by scheduleLoad when there is nothing to load, and by the listener for one specific
     * failure message. doLoadAd() clears it at the start of each round.
     */
    public volatile boolean hasFailed;
    /**
     * Set when the show path picks a loader. It lets getLoader fall back to the best ranked loader
     * when the chain has no valid one. doLoadAd() clears it each round.
     */
    private boolean fallbackEnabled = false;

    /**
     * Loader chosen by the show path. loadAd(String) prefers it when it has a higher priority, and
     * showAd(PositionConfigBean) binds it to the chain and shows it.
     */
    private AdLoader pendingLoader = null;
    /**
     * Source label passed to rebind and getCachedLoader and written to the logs. logSelf returns
     * it.
     */
    private String adSource;

    private boolean exposed;

    /**
     * Pool key of the loader in use. AdLoadCallback.request sets it to the type string or logTag,
     * and selectAdLoader sets it to the key of the pool the winner came from. bindSource,
     * getEntryProvider and the listener's pool return all use it as their key.
     */
    public String positionId;

    @Deprecated
    public static final String LEGACY_KEY = StringDecoder.decode("");

    /**
     * Show path. In a mode other than bit 64, and with a config, it shows either a ready cached
     * loader through the chain or the best loader ranked by getLoaders. Otherwise it reports a
     * show failure with code 701. The chosen loader becomes pendingLoader, and fallbackEnabled
     * lets getLoader reach the ranking later.
     */
    public void doLoadAd(final Activity activity, final int activityHash,
                         final PositionConfigBean config) {
        LogUtil.logInfoDefault(StringDecoder.decode(""),
                new StringBuilder().append(StringDecoder.decode(""))
                        .append(logTag)
                        .append(StringDecoder.decode(""))
                        .append(adStrategy != null)
                        .append(StringDecoder.decode("")).append(cacheReady)
                        .append(StringDecoder.decode("")).append(this).toString());
        // In bit-64 mode, with no mode bits, or without a config, nothing happens and no error
        // callback fires.
        if (!isExpired() && stateFlags != 0 && config != null) {
            AdLoader loader = getLoader();
            // A ready cache with a loader is shown through the chain (showAdAt) instead of the
            // ranked loader, and the ranking below is skipped.
            if (cacheReady && loader != null) {
                this.fallbackEnabled = true;
                this.pendingLoader = loader;
                showAdAt(activity, activityHash);
                return;
            }
            // Copies the position data first because getLoaders reads vAdPosId, through
            // getCachePositionId, to decide which shared position to merge.
            this.vAdPosId = config.getVAdPosId();
            this.adPositionType = config.getAdPositionType();
            this.adPositionTypeName = config.getAdPositionTypeName();
            // The two loaders with the highest ecpm across this position and its shared virtual
            // position.
            AdLoader[] loaders = getLoaders();
            AdLoader loader1 = loaders[0];
            LogUtil.logInfoDefault(StringDecoder.decode(""),
                    StringDecoder.decode("") + loader1);
            // The first loader is used only when it exists, is not invalid and has an ecpm at or
            // above the bid limit. In every other case the code goes to the failure branch.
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
                // A loader that needs rebinding is replaced by a copy bound to this activity,
                // manager, container and listener. The copy joins the current chain when there is
                // one. A null copy goes to the failure branch.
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
                    this.adStrategy3.recordRequest(this, logTag, adSource);
                    this.fallbackEnabled = true;
                    this.pendingLoader = loader1;
                    AdWaterfall2 waterfall = adStrategy;
                    String sessionId;
                    // The session id comes from the chain when there is one. Without a chain a new
                    // id is made, and its record does not exist yet.
                    if (waterfall != null) {
                        sessionId = waterfall.getSessionId();
                    } else {
                        sessionId = AdReporter3.getUniqueId();
                    }
                    ShowTracker.recordShow(logTag, sessionId);
                    // For the one source type this test matches, the runner-up loader is handed
                    // over as a fallback before the show.
                    if (loader1.getAdSource() != null && StringDecoder.decode("")
                            .equals(loader1.getAdSource().getSourceType())) {
                        AdLoaderRouter.showWithFallbacks(loader1, loader1, loaders[1]);
                    }
                    loader1.show(activity, activityHash, true);
                    // When loadAd(String) has already marked this session's record dirty, the
                    // position config is refreshed, so the next request uses a new strategy.
                    AdRecord record = getSessionRecord(sessionId);
                    if (record != null && record.isDirty()) {
                        handleFlaggedSession(config);
                    }
                    return;
                }
            }
            // Reached when there is no usable first loader or the rebind gave null. The failure is
            // reported with 701, and the listener gets an AdError2 with code 701.
            handleShowFailure(config, activityHash);
            if (this.adCallback != null) {
                AdError2 error = new AdError2();
                error.setCode(701);
                error.setMessage(StringDecoder.decode(""));
                this.adCallback.onAdShowError(error);
            }
        }
    }

    /**
     * Gives AdLoadCallback access to the pool search. noProxy true leaves the winner in its pool.
     */
    public static AdLoader findAdLoader(AdRequestManager adRequestManager, PositionConfigBean positionConfig, boolean noProxy) {
        return adRequestManager.selectAdLoader(positionConfig, noProxy);
    }

    // 从全局池、包装池和缓存中选出最优的加载器
    private AdLoader selectAdLoader(PositionConfigBean positionConfig, boolean noProxy) {

        // Three pool keys. statusKey is logTag, loaderKey is the position type as a string, and
        // wrapperKey is vAdPosId, or logTag when vAdPosId is empty.
        String statusKey = getLoaderKey();
        String loaderKey = getStatusLabel();
        String wrapperKey = getWrapperKey();

        // A page config in priority-pool mode skips the global pool completely.
        boolean isPriorityPool = getPageConfig() != null && getPageConfig().isPriorityPool();
        AdLoader resultA = null;
        // Candidate A is polled from the global pool. An empty pool asks AdPoolManager to refill
        // that type, so a later request may find a loader there.
        if (!isPriorityPool && AdPoolManager.getInstance().isAdPoolAllowed(logTag, positionConfig)) {
            LogUtil.logInfoAtLevel(adKey, StringDecoder.decode(""), 2);
            resultA = LoaderPool.getNodeFactory().pollLoader(loaderKey, false);
            if (resultA == null) {
                LogUtil.logInfoAtLevel(adKey, StringDecoder.decode(""), 2);
                AdPoolManager.getInstance().requestAdByType(loaderKey);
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
        // Candidate B comes from the wrapper pool. warmupFlag records whether a load for these
        // keys is still running.
        AdLoader resultB = LoaderPool.getEventSink().findLoader(wrapperKey, getLogTag(), getPositionId(), false);

        boolean warmupFlag = LoaderPool.getEventSink().hasLoading(statusKey, wrapperKey);
        if (resultB != null) {
            LogUtil.logInfoDefault(adKey, StringDecoder.decode("") + resultB.getSourceId());
            LogUtil.logInfoDefault(adKey, StringDecoder.decode("") + resultB.getEcpm());
        } else {
            LogUtil.logInfoAtLevel(adKey, StringDecoder.decode(""), 2);
        }
        AdLoader resultC = null;
        // Candidate C comes from the cache pool, and is looked for only when the config enables
        // caching.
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

        // Picks by score, and a tie goes to the first argument, so A beats B on a tie and then C
        // beats that winner on a tie. Example: scores A 2, B 5 and C 5 make B win over A, and then
        // C win over B.
        AdLoader resultD = pickBetterLoader(resultC, pickBetterLoader(resultA, resultB));
        // With neither A nor C and no load running, the result is dropped even when B was found.
        if (resultA == null && resultC == null && !warmupFlag) {
            LogUtil.logDebug(adKey, StringDecoder.decode(""));
            resultD = null;
        }

        if (resultD != null) {
            // When a global-pool loader loses, its price book gets its own ecpm as the original
            // and the winner's ecpm as the winning value.
            if (resultA != null && resultD != resultA) {
                AdPriceBook resultAReceipt = resultA.getPriceBook();
                resultAReceipt.setOriginalEcpm(resultA.getEcpm());
                double resultDecpm = resultD.getEcpm();
                AdPriceBook followReceipt = resultA.getPriceBook();
                followReceipt.setWinningEcpm(resultDecpm);

            }
            LogUtil.logInfoDefault(adKey, StringDecoder.decode("") + resultD.getSourceId());
            // With noProxy true the winner stays in its pool. The bit-128 path in AdLoadCallback
            // uses this to check only whether a loader is available.
            if (!noProxy) {
                resultD.detachFromPool();
            }

            // positionId follows the winner's pool: logTag by default, the type string for the
            // global pool, and wrapperKey for the wrapper pool. The wrapper test comes last, so it
            // wins if the loader reports both.
            this.positionId = statusKey;
            if (resultD.isFromGlobalPool()) {
                this.positionId = loaderKey;
            }
            if (resultD.isFromWrapperPool()) {
                this.positionId = wrapperKey;
            }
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

    /**
     * Clears cancellation and, unless the cache is ready, unregisters from AdConfigManager.
     */
    private void resetLoadState() {
        this.cancelled.compareAndSet(true, false);
        if (!this.cacheReady) {
            AdConfigManager.getInstance().unregister(this);
        }
    }

    /**
     * Starts a load round for the current mode. The checks run in this order: SDK initialised, bit
     * 64, disabled position list, controller reset, then dispatch by mode. The first check that
     * fails ends the call. Each failed check sends a failure callback, except bit 64, which only
     * logs.
     */
    private void doLoadAd() {

        if (!SdkCore.isInitDone()) {
            if (this.adCallback != null) {
                this.adCallback.onAdFailed(StringDecoder.decode(""));
            }
            return;
        }
        // Bit 64 ends the call with an error log only, and no callback fires.
        if (isExpired()) {
            LogUtil.logErrorDefault(adKey, StringDecoder.decode(""));
            return;
        }

        // Clears the failure and fallback state from the previous round before anything else can
        // set them.
        this.hasFailed = false;
        this.fallbackEnabled = false;

        AdConfig config = PositionConfigCache.getShowConfig();
        List<String> slots = config != null ? config.disabledPositionIds : null;

        // Positions on the show config's disabled list fail at once, before the controller is
        // reset.
        if (slots != null && slots.size() > 0 && slots.contains(this.logTag)) {
            StringDecoder.decode("");
            LogUtil.logWarnDefault(adKey, StringDecoder.decode(""));
            if (this.adCallback != null) {
                this.adCallback.onAdFailed(StringDecoder.decode(""));
            }
            return;
        }

        // The controller is reset before any path runs, so each round starts with fresh controller
        // state.
        this.adStrategy3.reset();

        // High-ecpm mode loads from the stored item without fetching a position config.
        if (this.isLoadBlocked()) {
            LogUtil.logDebug(adKey, StringDecoder.decode("") + logTag);
            AsyncExecutor.getInstance().execute(this::loadHighEcpm);
            return;
        }
        // Mode 1024 loads from the config task's item.
        if (hasFlag1024()) {
            LogUtil.logDebug(adKey, StringDecoder.decode("") + logTag);
            AsyncExecutor.getInstance().execute(this::loadFromConfigItem);
            return;
        }
        // All other modes fetch the position config in a new load cycle, posted to AsyncExecutor.
        AsyncExecutor.post(this::startLoadCycle);
    }
    private static final int FLAG_CACHE = 1 << 7;

    /**
     * App-side position number. It is set only when ConfigHolder enables the feature for the
     * request's position id, and is null otherwise. The event check in AdLoadCallback needs it to
     * be non-empty.
     */
    private final String posName;
    /**
     * Equal to logTag. It is the key for the loader chooser and for the request record made in
     * showAd(Activity, int).
     */
    private String adPositionId;

    /**
     * Base for the timeout of the load request built in loadAdWithConfig: the timeout is the
     * current uptime minus this value.
     */
    private long lastTime;

    /**
     * Set through setLoaded. loadAdWithConfig clears it when it destroys the old chain and, in
     * debug builds, uses it to warn about an unshown loader.
     */
    private boolean loaded;

    private final AdConfigManager positionController = AdConfigManager.getInstance();

    /**
     * Writes an int into the store shared by all managers.
     */
    public static void cacheAd(String adType, int value) {
        long sleepTime = System.currentTimeMillis();
        cacheHolder.putInt(adType, value);
        long timeNow = System.currentTimeMillis() - sleepTime;
        if (timeNow > 1751269107592L) {
            System.out.println(timeNow + "");
        }
    }

    /**
     * Shows through the chain unless the request is suspended. It records the request in
     * AdConfigManager and reports the position and chain pair, then calls the chain's showAd. With
     * no chain, or when suspended, nothing is shown and no callback fires.
     */
    private void showAd(Activity activity, int duration) {
        long sleepTime = System.currentTimeMillis();

        if (!isSuspended()) {
            if (adStrategy != null) {
                String posId = adStrategy.getKey();
                positionController.recordRequest(this, adPositionId, posId);
                AdReporter3.reportPair(adPositionId, adStrategy.getKey());
                adStrategy.showAd(activity, duration);
            }
        }

        long timeNow = System.currentTimeMillis() - sleepTime;
        if (timeNow > 1751269107592L) {
            System.out.println(timeNow + "");
        }
    }

    /**
     * Moves error handling to a background task, which hands the error and the current loader to
     * the controller.
     */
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

    /**
     * Removes this manager from AdConfigManager. When the request was cancelled it also reports
     * error 500 through the background error path.
     */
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
        AdLoader[] loaders = AdLoaderSelector.chooseLoaders(adPositionId, this, null, true, false);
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
        // A virtual position that differs from adPositionId shares its cache, and its own top two
        // loaders are merged in below.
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
        // Each cached loader is merged into the pair by ecpm, and a tie goes to the cached loader.
        // If its ecpm is equal to or higher than slot 0, slot 0 moves to slot 1 and the old slot 1
        // is dropped. Otherwise it replaces slot 1 when slot 1 is empty or has an ecpm not above
        // it. Example: chooser [A 5, B 3] with cached 4 gives [A 5, C1 4], and then cached 6 gives
        // [C2 6, A 5].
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
            // With no chooser loader, the cached loader takes slot 0 and slot 1 keeps the
            // chooser's value.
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

    /**
     * Labels the record for key by the shape of the chain. It walks from the head through
     * getParent until it has seen both a low and a high layer.
     */
    private void updateStrategyLabel(String key) {
        long sleepTime = System.currentTimeMillis();
        AdWaterfall2 waterfall = adStrategy;
        boolean bidding = waterfall instanceof BidWaterfall;
        boolean hasHighLayer = false;
        boolean hasLowLayer = false;
        // 遍历策略链，直到高低两种层级都已出现
        for (; waterfall != null; waterfall = waterfall.getParent()) {
            // A priority below 2 counts as a low layer, and a priority of 2 or more as a high
            // layer.
            if (waterfall.getPriority() < 2) {
                hasLowLayer = true;
            } else {
                hasHighLayer = true;
            }
            if (hasLowLayer && hasHighLayer) {
                break;
            }
        }
        // One of four labels, chosen by whether any high layer exists and whether the head is a
        // BidWaterfall. getSlotName reads the stored label back.
        String label = hasHighLayer
                ? bidding ? StringDecoder.decode("")
                : StringDecoder.decode("")
                : bidding ? StringDecoder.decode("") : StringDecoder.decode("");
        getOrCreateSlot(key).setLabel(label);
        long timeNow = System.currentTimeMillis() - sleepTime;
        if (timeNow > 1751269107591L) {
            System.out.println(timeNow + "");
        }
    }

    /**
     * Gives AdStatsFacade access to the shared store.
     */
    public static PreferenceStore getCacheHolder() {
        long sleepTime = System.currentTimeMillis();
        PreferenceStore holder = cacheHolder;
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

    /**
     * Stores the loaded flag and returns the value it stored.
     */
    public static boolean setLoaded(AdRequestManager manager, boolean loaded) {
        long sleepTime = System.currentTimeMillis();
        manager.loaded = loaded;
        long timeNow = System.currentTimeMillis() - sleepTime;
        if (timeNow > 1751269107592L) {
            System.out.println(timeNow + "");
        }
        return loaded;
    }

    /**
     * Slot 0 of the merged ranking. It is null when no loader is available for either position.
     */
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

    /**
     * Requests with the given config and session id. A null config ends in onError(-1).
     */
    private void loadAdWithBean(PositionConfigBean positionBean, String scene) {
        long sleepTime = System.currentTimeMillis();
        requestAd(positionBean, scene);
        long timeNow = System.currentTimeMillis() - sleepTime;
        if (timeNow > 1751269107592L) {
            System.out.println(timeNow + "");
        }
    }

    /**
     * Builds a new loader chain for a loaded config. The old chain is destroyed first, the session
     * id is stored, and a load request goes to AdLoadDispatcher. When the chain arrives,
     * setRequestAndRun stores it and then runs params, which AdLoadCallback passes as
     * scheduleLoad.
     */
    private void loadAdWithConfig(String scene, PositionConfigBean posNewConfig, Runnable params) {
        long sleepTime = System.currentTimeMillis();
        // With no ad config and no bid strategy there is nothing to build, and scheduleLoad never
        // runs for this config.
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
                // Debug builds warn when a loader from the old chain that is not blocked and never
                // marked loaded is about to be destroyed.
                if (loader != null && !loader.isBlocked() && !loaded) {
                    LogUtil.logErrorDefault(adKey, StringDecoder.decode(""));
                    LogUtil.logErrorDefault(adKey, StringDecoder.decode(""));
                    ToastUtils.showShort(StringDecoder.decode(""));
                }
            }

            // The old chain is destroyed and the loaded flag cleared before the new request is
            // built.
            loaded = false;
            adStrategy.destroy();
        }

        // The scene argument is the session id that AdLoadCallback passes. getRequestId and
        // getTraceId read it back.
        this.sessionId = scene;
        long currentTimeMillis = SystemClock.uptimeMillis();
        // The request timeout is the uptime since lastTime. Example: uptime 9000 and lastTime 4000
        // give 5000.
        long delay = currentTimeMillis - lastTime;

        // Fallback is on when any of bits 2, 4, 32, 64 or 1024 is set.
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

        // When the SDK config enables it, the dispatch runs on AsyncExecutor; otherwise it runs on
        // the current thread.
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

    private static final int FLAG_CLOSE = 1 << 3;
    private static final int FLAG_DRAW = 1 << 9;
    private static final int FLAG_CLICKED = 1 << 10;

    private static final int BUFFER_SIZE = 1 << 11;

    /**
     * 监听回调列表
     */
    private List<AdListener2> listeners = new CopyOnWriteArrayList<>();

    /**
     * 更新广告请求对象
     */
    private void recordLoadResult(PositionConfigBean bean, AdLoader loader) {
        // Builds a chain of one existing loader instead of a fresh waterfall. The context carries
        // this manager, the listener, the Android context, the container, the strategy id and the
        // position type. The loader state is 0 for a priority-0 loader and 1 for any other. bean
        // and loader must not be null. onReset at the end starts the chain.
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
                + loader.getSourceName());
        appendLog(StringDecoder.decode("")
                + loader.getPriority());
        appendLog(StringDecoder.decode("")
                + loader.getAdType());
        appendLog(StringDecoder.decode(""));
        appendLog(StringDecoder.decode("")
                + loader.getRequestTime());
        // Auto strategy is turned off for this config because no waterfall is built.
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
        // Removes every callback and message on the main handler, clears cancellation and marks
        // the cache ready. setHighEcpmConfig calls it before loading, so queued main-thread work
        // from an earlier round does not run afterwards.
        long currentTimeMillis = System.currentTimeMillis();
        mainHandler.removeCallbacksAndMessages(null);
        cancelled.compareAndSet(true, false);
        cacheReady = true;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107592L) {
            System.out.println(l + "");
        }
    }

    /**
     * Stores the virtual position id, which decides the shared cache position and the wrapper pool
     * key, and returns it.
     */
    public static String setPositionTag(AdRequestManager pd, String param) {
        long currentTimeMillis = System.currentTimeMillis();
        pd.vAdPosId = param;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107592L) {
            System.out.println(l + "");
        }
        return param;
    }

    /**
     * Returns logTag for the nested callbacks and reports.
     */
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
        // The dispatcher calls back with each chain it delivers. The chain is stored and the
        // runnable run on a background task.
        long currentTimeMillis = System.currentTimeMillis();
        AdLoadDispatcher.dispatchAds(request, d -> this.loadInBackground(runnable, d));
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
        // The chain is stored before the runnable runs because scheduleLoad reads adStrategy.
        long currentTimeMillis = System.currentTimeMillis();
        adStrategy = d;
        runnable.run();
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107592L) {
            System.out.println(l + "");
        }
    }

    /**
     * Sets cacheReady and returns the value it set.
     */
    public static boolean setLoadDone(AdRequestManager pd, boolean z) {
        long currentTimeMillis = System.currentTimeMillis();
        pd.cacheReady = z;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107593L) {
            System.out.println(l + "");
        }
        return z;
    }

    /**
     * Appends the reason to the debug log through reportStatus.
     */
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
        // The argument is not read. The method binds pendingLoader to the current chain and shows
        // its ad object by ad id. A missing loader, chain or ad info only logs.
        long currentTimeMillis = System.currentTimeMillis();
        AdLoader loader = pendingLoader;
        AdWaterfall2 d;
        if (loader != null && (d = adStrategy) != null) {
            loader.bindStrategy(d);
            if (pendingLoader.getAdInfo() != null) {
                AdLoader loader1 = pendingLoader;
                loader1.showAdObject(loader1.getAdInfo().getAdId());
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

    /**
     * Removes the given key from the shared store.
     */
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
        // Handles null: when one argument is null it returns the other, and when both are null it
        // returns null. Otherwise it returns the one with the higher score, and a tie returns the
        // first argument.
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

    /**
     * Runs on the background task from dispatchError and passes the failure and the current loader
     * to the controller.
     */
    private void dispatchError2(AdError2 ae) {
        long currentTimeMillis = System.currentTimeMillis();
        adStrategy3.onAdLoadFailed(this, getLoader(), ae);
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107592L) {
            System.out.println(l + "");
        }
    }

    /**
     * Gives AdLoadCallback access to loadAdWithConfig.
     */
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
        // The first match wins, in this order: isPrepared gives 2, isLoaderReady2 gives 3,
        // isClosed 4, isShown 5, hasFlag1024 6 and isFailed 7, and -1 when none matches. Example:
        // flags 256|512 give 4.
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

    /**
     * Cancels queued main-thread work and marks the cache ready, then adds bit 64 without clearing
     * the other flags. It stores the item and the two times: highEcpmStartTime becomes the
     * session's loaded time, and startTime the reported load time in bit-64 mode. Then it runs
     * doLoadAd.
     */
    public void setHighEcpmConfig(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem configItem, long j, long j2) {
        long currentTimeMillis = System.currentTimeMillis();
        cancelPendingLoad();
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

    /**
     * Replaces the log key used by this manager's log calls.
     */
    public void setSourceName(String str) {
        long currentTimeMillis = System.currentTimeMillis();
        this.adKey = str;
        long l = System.currentTimeMillis() - currentTimeMillis;
        if (l > 1751269107591L) {
            System.out.println(l + "");
        }
    }

    /**
     * Wraps the given listener in an AdStateListener that shares this manager's listeners list.
     * The overrides below update this manager's state around the base behaviour.
     */
    public void setupListener(AdListener2 config) {
        long currentTimeMillis = System.currentTimeMillis();
        this.adCallback = new AdStateListener(config, this.listeners) {

            // Tells the controller that the current loader has loaded. onAdStart calls it on a
            // background task.
            private void notifyLoaded() {
                long currentTimeMillis = System.currentTimeMillis();
                AdPositionController adPositionController = timedGetController(AdRequestManager.this);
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
                // The flag is set before the base call, so code reached from that call already
                // sees isLoading as true.
                AdRequestManager.this.loadingFlag.set(true);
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
                LogUtil.logDebug(AdRequestManager.this.getLogTag(), sb.append(AdRequestManager.this).append(StringDecoder.decode("")).append(str).toString());
                // Failures are reported per position only in bit-1 mode.
                if (AdRequestManager.this.hasFlag1()) {
                    AdEventReporter.reportPositionEvent(getSlotId(AdRequestManager.this), str);
                }
                AdRequestManager.this.loadFinished = true;
                // Only one specific message sets hasFailed. Any other failure just ends the load.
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
                LogUtil.logDebug(AdRequestManager.this.getLogTag(), sb.append(AdRequestManager.this).append(StringDecoder.decode("")).append(loader != null ? loader.getLoaderType() : -1).toString());
                // A loaded ad below the bid limit is turned into a failure and reported with code
                // 2. The loader is not null here because isBelowBidLimit returns false for null.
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
                AdRequestManager.this.loadFinished = true;
                super.onAdLoaded();
                // The loaded loader goes back to a pool unless the mode is bit 64 or 1024, or the
                // loader is disabled, already reported or priority 0. It goes to the global pool
                // when AdPoolManager allows it for this position, otherwise to the cache pool,
                // keyed by positionId in both cases.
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
                // Reports the start per position and notifies the controller off the calling
                // thread.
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
                // Reports the failure per position and passes it to the controller on a background
                // task before the base handling.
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
    /**
     * Bid info from setListener. isBiddingEnabled is true while it is set, and loadAd(String) then
     * fills bid fields and subtracts its start time from the timing values.
     */
    private BidInfo bidInfo;
    private Handler handler;

    // -- 状态位操作 --

    /**
     * 判断状态位 8 是否已置位。
     */
    public boolean hasFlag8() {
        // Mode set by setLoader. In AdLoadCallback it makes an existing loader be rebuilt into a
        // one-loader chain.
        long currentTimeMillis = System.currentTimeMillis();
        boolean result = hasStateFlag(8);
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * 刷新状态位，置位 256 与 2 后重新发起加载。
     */
    public void reset() {
        long currentTimeMillis = System.currentTimeMillis();
        // Bit 256 is the one isClosed tests and bit 2 the one isInit tests, so getAdStatus returns
        // 4 after this call.
        resetStateFlags();
        addStateFlag(256);
        addStateFlag(2);
        doLoadAd();
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 判断状态位 128 是否已置位。
     */
    public boolean hasFlag128() {
        // Mode set by resetAll. In AdLoadCallback it makes the request end at once when some pool
        // has a loader.
        long currentTimeMillis = System.currentTimeMillis();
        boolean result = hasStateFlag(128);
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * Runs processPending through TaskRunner, off the caller's thread.
     */
    public void runOnBackground() {
        long currentTimeMillis = System.currentTimeMillis();
        TaskRunner.execute(this::processPending, false);
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Request time that the controller has stored for the given position id.
     */
    public long getTimeCost(String positionId) {
        long currentTimeMillis = System.currentTimeMillis();
        long timeCost = adStrategy3.getRequestTime(positionId);
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return timeCost;
    }

    /**
     * 遍历当前策略链的所有节点，任一节点检查不通过则返回 false。
     *
     * @return 策略链为空或所有节点均通过时返回 true
     */
    public boolean isAllRulesPassed() {
        // Passes over canceled nodes only. The first node whose isCanceled is false returns false,
        // so a chain with a live head gives false and an empty chain gives true.
        long currentTimeMillis = System.currentTimeMillis();
        if (adStrategy == null) {
            long elapsed = System.currentTimeMillis() - currentTimeMillis;
            if (elapsed > 1751269107592L) {
                System.out.println(elapsed + "");
            }
            return true;
        }
        AdWaterfall2 node = adStrategy;
        while (node != null) {
            if (node.isCanceled()) {
                node = node.getParent();
            } else {
                long elapsed = System.currentTimeMillis() - currentTimeMillis;
                if (elapsed > 1751269107592L) {
                    System.out.println(elapsed + "");
                }
                return false;
            }
        }
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return true;
    }

    /**
     * 获取当前待处理的 loader。
     *
     * @return loader，可能为 null
     */
    public AdLoader getCurrentLoader() {
        // Returns pendingLoader, not the chain's loader. getLoader gives the chain's loader.
        long currentTimeMillis = System.currentTimeMillis();
        AdLoader loader = pendingLoader;
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return loader;
    }

    /**
     * 获取当前广告单元加载器的请求上下文。
     *
     * @return 请求上下文对象，无加载器时为 null
     */
    public AdRequest getRequestContext() {
        // Takes the request context of the chain's or fallback loader.
        long currentTimeMillis = System.currentTimeMillis();
        AdLoader loader = getLoader();
        AdRequest context = (loader != null) ? loader.getRequestContext() : null;
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return context;
    }

    /**
     * 为指定广告位结束一次加载：选出可用的 loader，填写结果配置并记录耗时。
     *
     * @param positionId 广告位 ID
     */
    public synchronized void loadAd(String positionId) {
        // Synchronized on the manager. It reads the record for positionId, whose target config
        // must already exist (AdLoadCallback.request stores it). Unless the record is expired, it
        // fills a timing report from the chosen loader or from the target, stores the cost in the
        // controller, and marks the record dirty. In both cases it binds the position to a loader
        // pool, and it shows the pending loader only when the record was not expired.
        long currentTimeMillis = System.currentTimeMillis();
        AdRecord slot = getOrCreateSlot(positionId);
        boolean isExpired = slot.isExpired();
        int adRequestStatus = slot.getAdRequestStatus();
        int adRequestPreloadCount = slot.getAdRequestPreloadCount();
        int adRequestCount = slot.getAdRequestCount();
        String requestParams = slot.getRequestParams();

        AdPositionConfig config = slot.getTarget();
        int maxIpCheckRetries = config.getMaxRetries();
        boolean isSilentRequest = config.isHidden();
        String requestId = config.getSlug();
        // The report carries the controller's record key, so it can be matched with the
        // controller's other events.
        config.setRecordKey(adStrategy3.getRecordKey());

        boolean success;
        if (!isExpired) {
            AdLoader currentLoader = getLoader();
            long requestStartTime = config.getTimeout();
            long uptimeMillis = SystemClock.uptimeMillis();

            // 待处理的 loader 属于本广告位且优先级更高时优先使用
            if (pendingLoader != null && pendingLoader.getLoaderKey().equals(positionId)
                    && (currentLoader == null || currentLoader.getPriority() < pendingLoader.getPriority())) {
                // pendingLoader replaces the chain's loader when it belongs to this key and has a
                // strictly higher priority, or when the chain has no loader.
                currentLoader = pendingLoader;
                Logger2.logDebug(StringDecoder.decode("") + logTag,
                        StringDecoder.decode("") + currentLoader.getUnitId());
            }

            if (currentLoader != null) {
                AdPositionConfig responseConfig;
                // A header-bidding loader from another position is reported through the target
                // config. Its bid fields are copied across from the target itself.
                if (currentLoader.isHeaderBidding() && !currentLoader.getLoaderKey().equals(positionId)) {
                    StringDecoder.decode("");
                    Logger2.logInfoDefault(StringDecoder.decode("") + logTag,
                            StringDecoder.decode(""));
                    if (isBiddingEnabled()) {
                        config.setDescription2(config.getComment());
                        config.setHost(config.getTimeLeft());
                        config.setSpeed(config.getRate2());
                        config.setTitle2(config.getToken());
                        // Created-at values are measured from the bid start time, so they are
                        // offsets and not clock times.
                        config.setCreatedAt(SystemClock.elapsedRealtime() - bidInfo.getStartTime());
                    }
                    responseConfig = config;
                } else {
                    // Otherwise the loader's own stat bean becomes the report, with the loader's
                    // unit id as author.
                    responseConfig = currentLoader.getStatBean();
                    responseConfig.setAuthor(currentLoader.getUnitId());
                    if (isBiddingEnabled()) {
                        responseConfig.setDescription2(currentLoader.getUnitId());
                        responseConfig.setHost(currentLoader.getRequestContext().getAlias());
                        responseConfig.setSpeed(currentLoader.getPriority());
                        responseConfig.setTitle2(currentLoader.getStatBean().getToken());
                        responseConfig.setCreatedAt(currentLoader.getLoadedTime() - bidInfo.getStartTime());
                    }
                }

                Logger2.logDebug(StringDecoder.decode("") + logTag,
                        StringDecoder.decode("") + responseConfig.getComment() + StringDecoder.decode("") + responseConfig.getScore() + StringDecoder.decode("") + responseConfig.getRate2());

                fillStrategyStatus(responseConfig, getStrategyState());

                // Bidding wins, and without bidding the first matching mode in the order 64, 1024,
                // 256, 512, 2048 sets the fail reason. With none of these the reason is left as it
                // was.
                if (isBiddingEnabled()) {
                    responseConfig.setFailReason(StringDecoder.decode(""));
                    responseConfig.setAlias(bidInfo.getAlias());
                    responseConfig.setAuthor2(bidInfo.getCoverUrl());
                    responseConfig.setVisibleFlag(bidInfo.getTitle());
                    responseConfig.setPosition(bidInfo.getCount());
                } else if (isExpired()) {
                    responseConfig.setFailReason(StringDecoder.decode(""));
                } else if (hasFlag1024()) {
                    responseConfig.setFailReason(StringDecoder.decode(""));
                } else if (isClosed()) {
                    responseConfig.setFailReason(StringDecoder.decode(""));
                } else if (isShown()) {
                    responseConfig.setFailReason(StringDecoder.decode(""));
                } else if (isFailed()) {
                    responseConfig.setFailReason(StringDecoder.decode(""));
                }

                // The template's hash code identifies which template the loader used.
                if (currentLoader.getAdTemplate() != null) {
                    responseConfig.setHashValue(currentLoader.getAdTemplate().hashCode());
                }

                // The record's counters and request data go into the report next to the loader's
                // data.
                responseConfig.setChannel(config.getChannel());
                responseConfig.setMaxCount(adRequestStatus);
                responseConfig.setMode(adRequestPreloadCount);
                responseConfig.setLevel(adRequestCount);
                responseConfig.setSubtitle2(requestParams);
                responseConfig.setMaxRetries(maxIpCheckRetries);
                responseConfig.setShuffle(isSilentRequest);
                responseConfig.setSlug(requestId);

                // The cost is the first uptime reading minus the record's creation time. Example:
                // created at 1000 and read at 1500 gives 500.
                long s = slot.getCreatedAt();
                long cost = uptimeMillis - s;
                // A cost of zero or less, for example when the creation time equals the first
                // reading, is computed again with a new uptime reading.
                if (cost <= 0L) {
                    cost = SystemClock.uptimeMillis() - s;
                }
                adStrategy3.setExpireTime(cost);

                Logger2.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode(""), 2);
                Logger2.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode("") + responseConfig.getComment() + StringDecoder.decode("") + cost, 2);
                Logger2.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode(""), 2);

                AdRecordStore.recordAdTiming(responseConfig, s, uptimeMillis, cost);

                // Dirty means this session has a result. The show path refreshes the position
                // config for dirty sessions, and isLoaderEnabled reads the flag.
                slot.setDirty(true);
                // A closed record is reopened once, and the controller gets the chain result.
                if (slot.isClosed()) {
                    slot.setClosed(false);
                    adStrategy3.onChainResult(adStrategy);
                }

                // Each non-expired result that has a loader is also written to BidRecordCache with
                // flag true and the loader's price and timing.
                AdPositionConfig bidConfig = currentLoader.getStatBean();
                BidRecordCache.getInstance().record(true,
                        bidConfig.getHost(),
                        currentLoader.getSessionId(),
                        currentLoader.getSourceId(),
                        currentLoader.getSourceName(),
                        currentLoader.getDepthValue(),
                        bidConfig.getPrice(),
                        bidConfig.getTimeLeft(),
                        false,
                        System.currentTimeMillis());
            } else {
                // With no loader, the target config itself becomes the report and gets this
                // manager's hash code.
                fillStrategyStatus(config, getStrategyState());

                if (isBiddingEnabled()) {
                    config.setFailReason(StringDecoder.decode(""));
                } else if (isExpired()) {
                    config.setFailReason(StringDecoder.decode(""));
                } else if (hasFlag1024()) {
                    config.setFailReason(StringDecoder.decode(""));
                } else if (isClosed()) {
                    config.setFailReason(StringDecoder.decode(""));
                } else if (isShown()) {
                    config.setFailReason(StringDecoder.decode(""));
                } else if (isFailed()) {
                    config.setFailReason(StringDecoder.decode(""));
                }

                config.setHashValue(hashCode());
                config.setMaxCount(adRequestStatus);
                config.setMode(adRequestPreloadCount);
                config.setLevel(adRequestCount);
                config.setSubtitle2(requestParams);
                // The end time is set before timing is recorded, because the recorded cost comes
                // from the config's elapsed time.
                config.setEndTime(SystemClock.uptimeMillis());

                AdRecordStore.recordAdTiming(config, requestStartTime, uptimeMillis, config.getElapsedTime());

                Logger2.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode(""), 2);
                Logger2.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode("") + logTag + StringDecoder.decode("") + config.getElapsedTime(), 2);
                Logger2.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode(""), 2);

                adStrategy3.setExpireTime(config.getElapsedTime());
                slot.setDirty(true);
                if (slot.isClosed()) {
                    slot.setClosed(false);
                    adStrategy3.onChainResult(adStrategy);
                }
            }
            success = true;
        } else {
            Logger2.logDebug(StringDecoder.decode("") + logTag,
                    StringDecoder.decode(""));
            success = false;
        }

        // Binding runs for expired records as well, through the pool that bindSource picks for the
        // current mode.
        bindSource(this.positionId);
        if (success) {
            // A null argument selects the PositionConfigBean overload, which shows pendingLoader.
            showAd(null);
        }
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 策略链存在且节点就绪，并且当前 loader 未被 isBelowBidLimit 拦截时返回 true。
     */
    public boolean isLoaderReady() {
        long currentTimeMillis = System.currentTimeMillis();
        AdWaterfall2 node = adStrategy;
        if (node != null) {
            if (node.isReady()) {
                boolean ready = !isBelowBidLimit(null, getLoader());
                long elapsed = System.currentTimeMillis() - currentTimeMillis;
                if (elapsed > 1751269107592L) {
                    System.out.println(elapsed + "");
                }
                return ready;
            }
            long elapsed = System.currentTimeMillis() - currentTimeMillis;
            if (elapsed > 1751269107592L) {
                System.out.println(elapsed + "");
            }
            return false;
        }
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return false;
    }

    /**
     * 获取完整的请求日志字符串。
     *
     * @return 日志文本
     */
    public String getLog() {
        // Returns the accumulated debug log, and an empty text when nothing has been appended.
        long currentTimeMillis = System.currentTimeMillis();
        if (logBuilder == null) {
            logBuilder = new StringBuilder("");
        }
        String log = logBuilder.toString();
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return log;
    }

    /**
     * 判断状态位 1 是否已置位。
     */
    public boolean hasFlag1() {
        long currentTimeMillis = System.currentTimeMillis();
        // Mode set by logSelfDebug. It turns on the position event reports and the pool search in
        // AdLoadCallback.
        boolean result = hasStateFlag(1);
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * 获取策略链的节点数量，链为空时返回 1。
     */
    public int getChainLength() {
        // A manager head is skipped in favour of its next layer, and the count then follows
        // getParent. Example: a next layer with two ancestors gives 3, and a missing next layer
        // gives 1, the same as an empty chain.
        long currentTimeMillis = System.currentTimeMillis();
        AdWaterfall2 currentNode = adStrategy;
        if (currentNode instanceof AdWaterfallManager) {
            currentNode = ((AdWaterfallManager) currentNode).getNextLayer();
        }
        int count = 0;
        if (currentNode == null) {
            count = 1;
        }
        while (currentNode != null) {
            currentNode = currentNode.getParent();
            count++;
        }
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return count;
    }

    /**
     * 获取状态位的二进制表示。
     */
    public String getStateBits() {
        long currentTimeMillis = System.currentTimeMillis();
        // Binary text with no leading zeros. Example: flags 2|256 give 100000010, and 0 gives 0.
        // Reports carry this text.
        String bits = Integer.toBinaryString(stateFlags);
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return bits;
    }

    /**
     * 获取日志标签。
     */
    public String getLogTag() {
        long currentTimeMillis = System.currentTimeMillis();
        String tag = logTag;
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return tag;
    }

    /**
     * 判断状态位 1024 是否已置位。
     */
    public boolean hasFlag1024() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean result = hasStateFlag(1024);
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * 为指定广告位的记录设置数值。
     *
     * @param positionId 广告位 ID
     * @param resultSource 要设置的数值
     */
    public void applyToAd(String positionId, int resultSource) {
        long currentTimeMillis = System.currentTimeMillis();
        // The value set here is the request limit that isBlocked compares the record's request
        // count with.
        getOrCreateSlot(positionId).setLimit(resultSource);
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }//运行组件
    private BidInfo listener;
    /**
     * Session id of the current round, set by loadAdWithConfig.
     */
    private String sessionId;
    private AdSlotState slotState;
    
    /**
     * 加载广告是否就绪
     * @return
     */
    public boolean isLoaderReady2() {
                long SysMax = System.currentTimeMillis();
        // Bit 4, set by setListener, is the same bit that isPrepared tests.
        boolean result = hasStateFlag(2 << 1);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 设置广告加载器
     *
     * @param adLoader 广告加载器
     */
    public void setLoader(AdLoader adLoader) {
                // Bit 8 mode. In AdLoadCallback.request an existing loader from getLoader is
                // rebuilt into a one-loader chain.
                long SysMax = System.currentTimeMillis();
        resetStateFlags();
        
        addStateFlag(2 << 2);
        this.currentLoader = adLoader;
        
        // 通知加载器更新
        doLoadAd();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
    }

    /**
     * 广告是否正在显示
     *
     * @return true - 广告正在显示，false - 广告未在显示
     */
    public boolean isShowing() {
                long SysMax = System.currentTimeMillis();
        boolean result = hasStateFlag(2 << 3);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 获取当前广告加载器
     *
     * @return 当前广告加载器
     */
    public AdLoader getLoader() {
                long SysMax = System.currentTimeMillis();
        AdLoader adLoader = null;
        
        // 从瀑布流获取当前可用的加载器
        if (adStrategy != null) {
            // The chain decides which of its loaders is available.
            adLoader = adStrategy.getAvailableLoader();
        }

        // 启用回退且加载器不可用时，选择最优加载器
        if (fallbackEnabled && (adLoader == null || adLoader.isInvalid())) {
            adLoader = getBestLoader();
        }
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return adLoader;
    }
    
    /**
     * 重置所有广告加载状态与数据，并重新加载广告数据
     */
    public void reset2() {
                // Bits 512 (isShown) and 32 (isRequesting), then a load.
                long SysMax = System.currentTimeMillis();
        resetStateFlags();
        addStateFlag(2 << 8);
        addStateFlag(2 << 4);
        doLoadAd();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
    }
    /**
     * 判断广告是否加载失败
     *
     * @return true - 失败 false - 未失败
     */
    public boolean isFailed() {
                long SysMax = System.currentTimeMillis();
        // Bit 2048, set together with bit 2 by markDone.
        boolean result = hasStateFlag(2 << 10);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }
    /**
     * 设置广告配置
     *
     * @param adConfig 广告配置 {@link AdItemTask}
     */
    public void setAdRequest(AdItemTask adConfig) {
                // Mode 1024: doLoadAd sends it to loadFromConfigItem, AdLoadCallback uses the type
                // string as positionId, and getEntryProvider creates the named factory provider.
                long SysMax = System.currentTimeMillis();
        resetStateFlags();
        
        this.adConfig2 = adConfig;
        
        // 设置状态
        addStateFlag(2 << 9);
        
        // 触发加载
        doLoadAd();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
    }
    
    /**
     * 获取广告数据
     *
     * @return 广告数据
     */
    public AdLoader getAdData() {
                // Ad data of the chain's or fallback loader, or null when there is none.
                long SysMax = System.currentTimeMillis();
        AdLoader adLoader = getLoader();
        if (adLoader != null) {
            AdLoader adData = adLoader.getAdData();
                                  long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
            return adData;
        }
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return null;
    }
    
    /**
     * 设置状态并重新加载
     */
    public void markDone() {
                // Bits 2048 (isFailed) and 2 (isInit), then a load.
                long SysMax = System.currentTimeMillis();
        resetStateFlags();
        
        // 设置状态
        addStateFlag(2 << 10);
        addStateFlag(2 << 0);
        
        // 通知加载器完成
        doLoadAd();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
    }

    /**
     * 获取广告参数 页面配置
     *
     * @return
     */
    public AdContainer getPageConfig() {
                long SysMax = System.currentTimeMillis();
        AdContainer adContainer = adStrategy2;
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return adContainer;
    }

    /** 页面配置要求预加载时跳过全局广告池的检查 */
    public boolean isSkipEnabled() {
        // True only when a container exists and asks for the skip.
        AdContainer pageConfig = getPageConfig();
        return pageConfig != null && pageConfig.isSkip();
    }

    /**
     * 检查加载器是否已启用
     *
     * @param source 广告源标识
     * @return true - 已启用 false - 未启用
     */
    public boolean isLoaderEnabled(String source) {
                long SysMax = System.currentTimeMillis();
        // Reads the dirty mark that loadAd(String) sets on the record.
        boolean result = getOrCreateSlot(source).isDirty();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return result;
    }
    
    /**
     * 加载广告是否就绪
     *
     * @return true - 已就绪 false - 未就绪
     */
    public boolean isPrepared() {
                long SysMax = System.currentTimeMillis();
        boolean result = hasStateFlag(2 << 1);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 获取广告位状态 文本
     *
     * @return 广告位状态文本
     */
    public String getStatusText() {
                long SysMax = System.currentTimeMillis();
        // Position type as a decimal string, the same value as getStatusCode and getStatusLabel.
        String result = String.valueOf(adPositionType);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 广告是否已就绪
     *
     * @return true - 已就绪 false - 未就绪
     */
    public boolean isReady() {
                long SysMax = System.currentTimeMillis();
        // Returns the exposed field as it stands.
        boolean result = exposed;
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 获取广告位状态 代码
     *
     * @return 广告位状态代码
     */
    public String getStatusCode() {
                long SysMax = System.currentTimeMillis();
        String result = String.valueOf(adPositionType);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 设置广告准备好了标志
     */
    public void markReady() {
                // Adds bit 16 (isShowing) without clearing other bits and without starting a load.
                long SysMax = System.currentTimeMillis();
        addStateFlag(2 << 3);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
    }
    
    /**
     * 准备广告加载并设置标志
     */
    public void prepareAndMark() {
                // Bits 256 (isClosed) and 32 (isRequesting), then a load.
                long SysMax = System.currentTimeMillis();
        resetStateFlags();
        
        // 设置关闭状态
        addStateFlag(2 << 7);
        addStateFlag(2 << 4);
        
        // 通知加载器准备
        doLoadAd();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
    }

    /**
     * 获取或创建广告加载槽位
     *
     * @param id 槽位标识
     * @return 广告加载槽位实例
     */
    public AdRecord getOrCreateSlot(String id) {
                // A new record starts active when AdPosConfigManager samples logTag. An existing
                // record is returned unchanged.
                long SysMax = System.currentTimeMillis();
        AdRecord slot;
        if (loaderCache.containsKey(id)) {
            slot = loaderCache.get(id);
        } else {
            slot = new AdRecord();
            slot.setActive(AdPosConfigManager.getInstance().isSampled(logTag));
            loaderCache.put(id, slot);
        }
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return slot;
    }
    
    /**
     * 获取广告位 状态
     *
     * @return 广告位状态值
     */
    public int getState() {
                long SysMax = System.currentTimeMillis();
        int result = adPositionType;
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 是否正在请求广告
     *
     * @return true - 正在请求 false - 未在请求
     */
    public boolean isRequesting() {
                long SysMax = System.currentTimeMillis();
        boolean result = hasStateFlag(2 << 4);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 获取槽位的优先级
     *
     * @param id 槽ID
     * @return 槽的优先级
     */
    public int getSlotPriority(String id) {
                long SysMax = System.currentTimeMillis();
        // Returns the record's retry count, which incrementRetryCount raises.
        int priority = getOrCreateSlot(id).getRetryCount();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return priority;
    }

    /**
     * 是否加载 过期
     *
     * @return true - 过期 false - 未过期
     */
    public boolean isExpired() {
                long SysMax = System.currentTimeMillis();
        // Bit 64, which setHighEcpmConfig adds. In this mode doLoadAd() stops, the show path does
        // nothing, and the high-ecpm timing and node pool are used.
        boolean result = hasStateFlag(2 << 5);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }
    /**
     * 获取广告观察者
     *
     * @return 广告观察者
     */
    public AdPositionRecord getAdFactory() {
                long SysMax = System.currentTimeMillis();
        // Position record that the controller keeps for reports.
        AdPositionRecord adFactoryRecord = adStrategy3.getPositionRecord();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return adFactoryRecord;
    }
    /**
     * 以当前加载器执行加载失败处理
     */
    public void showLoader() {
                long SysMax = System.currentTimeMillis();
        // Reports a load failure with error 500 for the current loader and tells the listener.
        onLoadFailed(getLoader());
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
    }
    /**
     * 检查加载器的ecpm是否低于配置中的出价限制
     *
     * @param adPosConfig 配置对象
     * @param loader      广告源
     * @return 是否低于出价限制
     */
    public boolean isBelowBidLimit(PositionConfigBean adPosConfig,
                                         AdLoader loader) {
                // Returns false when the loader is null or not usable. The config falls back to
                // the cache, and a missing config gives a limit of -1, so a non-negative ecpm is
                // never below it. Example: ecpm 3.0 against a limit of 5.0 gives true.
                long SysMax = System.currentTimeMillis();
        // 处理空参数情况
        if (loader == null || !loader.isUsable()) {
                                      long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
            return false;
        }
        
        // 获取配置
        if (adPosConfig == null) {
            adPosConfig = PositionConfigCache.getPositionConfigOrMemory(logTag);
        }
        
        double bidLimit = -1;
        if (adPosConfig != null) {
            bidLimit = adPosConfig.getBidEcpmLimit();
        }
        
        // 记录日志
        String logMsg = StringDecoder.decode("") + logTag + StringDecoder.decode("")
                + loader.getSourceName() + StringDecoder.decode("")
                + loader.getEcpm() + StringDecoder.decode("") + bidLimit;
        LogUtil.logInfoDefault(StringDecoder.decode(""), logMsg);
        
        // 比较ecpm
        boolean result = loader.getEcpm() < bidLimit;
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 获取槽位名称
     *
     * @param id 槽位标识
     * @return 槽位名称
     */
    public String getSlotName(String id) {
                long SysMax = System.currentTimeMillis();
        // Label stored by updateStrategyLabel, read from a record that is created if missing.
        String result = getOrCreateSlot(id).getLabel();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return result;
    }
    
    /**
     * 显示广告并使用指定的监听器
     *
     * @param activity 当前活动
     * @param listener 广告监听器
     */
    public void showWithCallback(Activity activity, AdContainer listener) {
                long SysMax = System.currentTimeMillis();
        // Shows with the given container, which replaces the current one, and an offset of -1.
        doShow(activity, -1, listener);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
    }
    
    /**
     * 按指定索引显示广告
     *
     * @param activity 当前活动
     * @param index    索引
     */
    public void showAdAt(Activity activity, int index) {
                long SysMax = System.currentTimeMillis();
        // Shows through the current container and passes index on to the chain.
        doShow(activity, index, null);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
    }

    /**
     * 追加一行日志
     *
     * @param logTitle 日志内容
     * @return 累积的日志
     */
    public String appendLog(String logTitle) {
                long SysMax = System.currentTimeMillis();
        // With debug off nothing is appended, and the call returns the decoded constant instead of
        // the log.
        if (!SdkCore.isDebugEnabled()) {
            String result = StringDecoder.decode("");
                                  long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
            return result;
        }
        
        if (logBuilder == null) {
            logBuilder = new StringBuilder("");
        }
        
        // Each call adds one line, so the returned text grows with every call.
        logBuilder.append(logTitle)
                  .append("\n");
        String result = logBuilder.toString();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 获取场景标记
     *
     * @return 场景标记
     */
    public String getSceneTag() {
                long SysMax = System.currentTimeMillis();
        // Returns adKey, the current log key.
        String result = adKey;
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /** 获取广告位 id */
    public String getPositionId() {
        long startTime = System.currentTimeMillis();
        // Pool key set by selectAdLoader or AdLoadCallback. It is null until one of them runs.
        String result = positionId;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * 广告是否已展示
     *
     * @return true - 已展示 false - 未展示
     */
    public boolean isShown() {
                long SysMax = System.currentTimeMillis();
        // Bit 512, set by reset2 and resetAndLoad.
        boolean result = hasStateFlag(2 << 8);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 根据当前状态将广告源交给对应的加载器池
     *
     * @param source 广告源标识
     */
    public void bindSource(String source) {
                long SysMax = System.currentTimeMillis();
        // Hands the position to a pool, keyed by source: the node factory pages in bit-64 mode,
        // the bottom pool's loader factory when that mode is allowed, and the config pool
        // otherwise.
        AdEntryProvider provider = getEntryProvider();
        if (isExpired()) {
            LoaderPool.getNodeFactory().putPages(source, provider);
        } else if (isBottomPoolMode()) {
            LoaderPool.getLoaderFactory().putLoaders(source, provider);
        } else {
            LoaderPool.getConfig().bind(source, provider);
        }
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
    }

    /**
     * 是否是可加载
     *
     * @param loader
     * @return
     */
    public boolean canUseLoader(AdLoader loader) {
                // True only when a chain exists and the loader is its head.
                long SysMax = System.currentTimeMillis();
        if (adStrategy != null) {
            boolean result = adStrategy.isHead(loader);
                        long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
            return result;
        }
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return false;
    }

    /**
     * 广告是否已关闭
     *
     * @return true - 已关闭 false - 未关闭
     */
    public boolean isClosed() {
                long SysMax = System.currentTimeMillis();
        // Bit 256, set by reset and prepareAndMark.
        boolean result = hasStateFlag(2 << 7);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 创建广告加载器
     *
     * @return 广告加载器
     */
    public AdLoader createLoader(String factoryName,String adName,int adIndex) {
                long SysMax = System.currentTimeMillis();
        // Creates the loader through the provider that the current mode selected.
        AdLoader adLoader = getEntryProvider().createLoader(factoryName,adName,adIndex);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return adLoader;
    }
    
    /**
     * 获取广告源
     *
     * @return 广告源
     */
    public AdWaterfall2 getAdSource() {
                long SysMax = System.currentTimeMillis();
        AdWaterfall2 result = adStrategy;
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return result;
    }
    
    /**
     * 设置广告加载监听器并开始加载
     *
     * @param listener 广告加载监听器
     */
    public void setListener(BidInfo listener) {
                // Bit 4 mode. The same object is stored as listener, bidInfo and reporter, so
                // isBiddingEnabled turns on and getBidEcpm reads its ecpm.
                long SysMax = System.currentTimeMillis();
        resetStateFlags();
        
        // 设置监听器就绪状态
        addStateFlag(2 << 1);
        this.listener = listener;
        this.bidInfo = listener;
        this.reporter = listener;
        
        // 确保加载广告
        doLoadAd();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
    }

    /**
     * 重置所有状态并通知加载器
     */
    public void resetAll() {
                // Bits 2 (isInit) and 128 (hasFlag128), then a load.
                long SysMax = System.currentTimeMillis();
        resetStateFlags();
        
        // 设置状态
        addStateFlag(2 << 0);
        addStateFlag(2 << 6);
        
        // 通知加载器重置
        doLoadAd();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
    }

    /**
     * 获取广告状态描述
     *
     * @return 广告状态描述
     */
    public String getStatusLabel() {
                long SysMax = System.currentTimeMillis();
        String result = String.valueOf(adPositionType);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 广告是否已初始化
     *
     * @return true - 已初始化 false - 未初始化
     */
    public boolean isInit() {
                long SysMax = System.currentTimeMillis();
        // Bit 2, which reset, markDone, resetAll, resetForLoad and resetAndLoad set.
        boolean result = hasStateFlag(2 << 0);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }
    /**
     * 获取广告 状态监听
     *
     * @return 广告 状态监听
     */
    public AdFailureHandler getAdConfig() {
                long SysMax = System.currentTimeMillis();
        // The wrapped listener, returned through its AdFailureHandler type. AdLoadCallback reads
        // the page config value from it.
        AdStateListener adStateListener = adCallback;
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return adStateListener;
    }
    
    /**
     * 执行广告展示的实际操作
     *
     * @param activity            当前活动
     * @param showOffsetInSeconds 展示参数
     * @param listener            广告监听器（可为null）
     */
    public void doShow(Activity activity, int showOffsetInSeconds, AdContainer listener) {
                // A non-null container replaces the current one before the show. The show then
                // runs on a background task, and the offset is passed on to the chain.
                long SysMax = System.currentTimeMillis();
        // 如果提供了监听器，则使用它
        if (listener != null) {
            this.adStrategy2 = listener;
        }
        
        BackgroundExecutor.execute(() -> showAd(activity, showOffsetInSeconds));
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
    }

/**
 * 设置状态标志并重新加载
 */
public void resetCounters() {
            // Bit 32 (isRequesting) only, then a load.
            long SysMax = System.currentTimeMillis();
resetStateFlags();

// 设置状态标志
addStateFlag(2 << 4);

// 通知加载器重置
doLoadAd();
        long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
}

    /**
     * 根据特定策略选择最优的加载器
     *
     * @param isGlobalFlow
     * @param isForceSelect
     * @return 排序后的第一个加载器
     */
    public AdLoader pickBestLoader(boolean isGlobalFlow, boolean isForceSelect) {
                // Collects one candidate each from the global pool (only when isGlobalFlow is
                // set), the wrapper pool, the config pool and, when allowed, the bottom pool.
                // LoaderComparator sorts them and the first is returned. A pool with nothing
                // returns null into the list.
                long SysMax = System.currentTimeMillis();
        String scenario = getSourceKey();
        String positionType = getStatusLabel();
        String adPosId = getStatusCode();
        String adPosType = getStatusText();
        
        // 1. 收集所有可能的加载器
        List<AdLoader> availableLoaders = new ArrayList<>();
        if (isGlobalFlow) {
            availableLoaders.add(LoaderPool.getNodeFactory()
                                      .obtainLoader(positionType, isForceSelect));
        }
        availableLoaders.add(LoaderPool.getEventSink()
                                  .fetchLoader(adPosId, getLogTag(),
                                          getPositionId(), isForceSelect));
        availableLoaders.add(LoaderPool.getConfig().resolveLoader(scenario, isForceSelect));

        PositionConfigBean policy = PositionConfigCache.getPositionConfigOrMemory(logTag);
        if (BottomAdPoolManager.getInstance().checkAllowed(logTag, policy)) {
            availableLoaders.add(LoaderPool.getLoaderFactory().buildLoader(adPosType));
        }
        
        // 2. 按优先级排序
        Collections.sort(availableLoaders, new LoaderComparator());
        
        // 3. 返回最高优先级的加载器
        AdLoader result = availableLoaders.get(0);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return result;
    }
    private static final PreferenceStore preferenceStore = new PreferenceStore();
    /**
     * Public flag that the constructor sets to false.
     */
    public volatile boolean readyFlag;
    /**
     * Provider chosen once by getEntryProvider and cached from then on.
     */
    private AdEntryProvider adEntryProvider;
    /**
     * Bid object from setListener. getBidEcpm reads it.
     */
    private BidInfo reporter;

    public String getAdPosIdOrTag() {
        // vAdPosId when it is set, and logTag when it is null or empty. This is the wrapper and
        // prefetch pool key.
        long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(vAdPosId)) {
            String result = logTag;
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107591L) {
                System.out.println(elapsed + "");
            }
            return result;
        }
        String result = vAdPosId;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    public Double getBidLimitEcpm() {
        // Bid limit from the high-ecpm item, or null without an item. hasFloorPrice tests for
        // null.
        long startTime = System.currentTimeMillis();
        if (highEcpmItem == null) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107591L) {
                System.out.println(elapsed + "");
            }
            return null;
        }
        Double result = highEcpmItem.bidLimitEcpm;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    public void bumpVersion(String positionId) {
        // Raises the record's version by one, creating the record when it is missing.
        long startTime = System.currentTimeMillis();
        AdRecord record = getOrCreateSlot(positionId);
        record.setVersion(record.getVersion() + 1);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    public boolean isLoading() {
        // Reads the close flag, which stays true after the first close.
        long startTime = System.currentTimeMillis();
        boolean result = loadingFlag.get();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    @Deprecated
    public void reportCurrentStrategy() {
        // Debug builds show a toast. The controller then gets a failure report for the container
        // id, or null when there is no container.
        long startTime = System.currentTimeMillis();
        if (SdkCore.isDebugEnabled()) {
            Toast.makeText(context, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
        }
        adStrategy3.reportFailure(adStrategy2 != null ? adStrategy2.getContainerId() : null);

        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    public void incrementRetryCount(String positionId) {
        // Raises the record's retry count, which getSlotPriority returns.
        long startTime = System.currentTimeMillis();
        AdRecord record = getOrCreateSlot(positionId);
        record.setRetryCount(record.getRetryCount() + 1);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    public boolean isRecordActive(String positionId) {
        long startTime = System.currentTimeMillis();
        boolean result = getOrCreateSlot(positionId).isActive();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * 获取广告上报价格
     *
     * @return Double
     */
    public Double getBidEcpm() {
        // Ecpm of the bid object from setListener, or null when none was set.
        long startTime = System.currentTimeMillis();
        if (reporter == null) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107591L) {
                System.out.println(elapsed + "");
            }
            return null;
        }
        Double result = reporter.getEcpm();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    public void applySegmentToAd(String positionId, PlaybackSegments.Segment segment) {
        // Copies the segment's key, title, offset, minimum, names and owner data into the record's
        // ad position config. A null segment or a missing config leaves everything unchanged.
        long startTime = System.currentTimeMillis();
        if (segment == null) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107592L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        AdPositionConfig config = getOrCreateSlot(positionId).getAdPosConfig();
        if (config != null) {
            config.setSignature(segment.key);
            config.setPlaylistId(segment.title);
            config.setWeight2(segment.offset);
            config.setDuration(segment.minValue);
            config.setDisplayNames(segment.names);
            // The stage count ends as the config's index when that index is positive, and 2
            // otherwise. Example: index 3 gives 3, and index 0 gives 2.
            config.setStageCount(2);
            if (config.getIndex() > 0) {
                config.setStageCount(config.getIndex());
            } else {
                config.setStageCount(2);
            }
            // Retry count and pair label are copied only when the segment has an owner.
            if (segment.owner != null) {
                config.setRetryCount(segment.owner.getRetryCount());
                config.setPairLabel(segment.owner.getPairA(), segment.owner.getPairB());
            }
        }

        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 回调监听
     *
     */
    public void addListener(AdListener2 adListener) {
        // The list is shared with the AdStateListener built in setupListener, so a listener added
        // later is seen by it.
        long startTime = System.currentTimeMillis();
        listeners.add(adListener);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 广告加载
     */
    public void loadAd(final Activity activity, final int timeout) {
        // Shows the ad if the position config is cached. Otherwise it keeps a callback in adConfig
        // that shows once a config is delivered to it.
        long startTime = System.currentTimeMillis();
        // 正在加载或状态未设置时不处理
        if (isLoading() || stateFlags == 0) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107592L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        // 按 logTag 读取广告位配置
        PositionConfigBean bean = PositionConfigCache.getPositionConfig(logTag);

        // With no cached config, request shows through doLoadAd, and onError passes the error to
        // the current chain when there is one.
        if (bean == null) {
            adConfig = new AdCallback() {
                @Override
                public void onError(int code, String message) {
                    long callbackStart = System.currentTimeMillis();
                    if (getAdRequest(AdRequestManager.this) != null) {
                        AdError2 error = new AdError2();
                        error.setErrorCode(code);
                        error.setMessage(message);
                        getAdRequest(AdRequestManager.this).reportError(error);
                    }
                    long callbackElapsed = System.currentTimeMillis() - callbackStart;
                    if (callbackElapsed > 1751269107589L) {
                        System.out.println(callbackElapsed + "");
                    }
                }

                @Override
                public void request(PositionConfigBean configBean) {
                    long callbackStart = System.currentTimeMillis();
                    timedLoadWithBean(AdRequestManager.this, activity, timeout, configBean);
                    long callbackElapsed = System.currentTimeMillis() - callbackStart;
                    if (callbackElapsed > 1751269107589L) {
                        System.out.println(callbackElapsed + "");
                    }
                }
            };
            // A ready cache with no config fails at once with code 701.
            if (cacheReady) {
                LogUtil.logDebug(adKey, StringDecoder.decode("") + logTag);
                // 回调出去
                adConfig.onError(701, StringDecoder.decode(""));
            } else {
                // Otherwise it only logs, and the callback waits in adConfig.
                LogUtil.logDebug(adKey, StringDecoder.decode("") + logTag);
            }
        } else {
            LogUtil.logDebug(adKey, StringDecoder.decode("") + logTag);
            // A cached config goes straight to the show path.
            doLoadAd(activity, timeout, bean);
        }

        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    /** 清理状态，设置加载状态，
     * 执行 doLoad 方法开始广告加载 */
    public void resetForLoad() {
        // Bit 2 (isInit) only, then a load.
        long startTime = System.currentTimeMillis();
        resetStateFlags();
        addStateFlag(FLAG_CACHED2);
        doLoadAd();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
    }

    /** 重置并加载。执行doLoad方法开始广告加载 */
    public void resetAndLoad() {
        // Bits 512 (isShown) and 2 (isInit), then a load.
        long startTime = System.currentTimeMillis();
        resetStateFlags();
        addStateFlag(512);
        addStateFlag(FLAG_CACHED2);
        doLoadAd();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 加载器赋值
     *
     */
    public void copyLoaderInfo(String positionId, AdLoader loader) {
        // Copies seven values from the loader's ad position config into the record's config. A
        // record without one is left unchanged. The loader's config must not be null.
        long startTime = System.currentTimeMillis();
        AdRecord record = getOrCreateSlot(positionId);
        AdPositionConfig source = loader.getAdPositionConfig();
        AdPositionConfig target = record.getAdPosConfig();
        if (target != null) {
            target.setLegacyTag(source.getCode());
            target.setCategory(source.getTimestamp());
            target.setName(source.getHash());
            target.setCursor(source.getComment());
            target.setRating(source.getRate2());
            target.setSpeed2(source.getValueOrDefault());
            target.setPremium(source.getStatus());
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 获取对应广告位策略
     *
     * @return AdEntryProvider
     */
    public AdEntryProvider getEntryProvider() {
        // Chosen at the first call and cached afterwards. Bit 64 gives a node pool, 1024 a named
        // factory, and anything else the config pool, each keyed by positionId. Later mode changes
        // do not replace the cached provider.
        long startTime = System.currentTimeMillis();
        if (adEntryProvider != null) {
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed > 1751269107592L) {
                System.out.println(elapsed + "");
            }
            return adEntryProvider;
        }
        if (isExpired()) {
            adEntryProvider = LoaderPool.createNode(positionId);
        } else {
            if (hasFlag1024()) {
                adEntryProvider = LoaderPool.createNamedFactory(positionId);
            } else {
                adEntryProvider = LoaderPool.createConfigFor(positionId);
            }
        }
        AdEntryProvider provider = adEntryProvider;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return provider;
    }

    public AdEntryProvider getLoaderPool() {
        return getEntryProvider();
    }

    /**
     * Returns the source label.
     */
    public String logSelf() {
        long startTime = System.currentTimeMillis();
        String result = adSource;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * Logs, then sets bit 1 mode only and loads.
     */
    public void logSelfDebug() {
        long startTime = System.currentTimeMillis();
        LogUtil.logDebug(adKey, this + StringDecoder.decode(""));
        resetStateFlags();
        addStateFlag(FLAG_ACTIVE);
        doLoadAd();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 是否有加载好的加载器
     *
     * @return boolean
     */
    public boolean hasReadyLoader() {
        // Calls getLoader twice, so both calls go through the chain lookup and the possible
        // fallback ranking.
        long startTime = System.currentTimeMillis();
        boolean result = getLoader() != null && getLoader().isReady();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * Adds the loader under positionId to the provider that the current mode selected.
     */
    public void addLoaderToPool(String positionId, AdLoader loader) {
        long startTime = System.currentTimeMillis();
        getEntryProvider().addLoader(positionId, loader);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * The record must already have an ad position config, because it is read and changed without a
     * null check.
     */
    public void setLoaderDirty(String positionId, boolean dirty) {
        long startTime = System.currentTimeMillis();
        getOrCreateSlot(positionId).getAdPosConfig().setDirty(dirty);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Fires the close callback, which also sets the loading flag, then releases the current loader
     * if it asks for close handling.
     */
    public void onClose() {
        long startTime = System.currentTimeMillis();
        if (adCallback != null) {
            adCallback.onAdClosed();
        }
        AdLoader loader = getLoader();
        if (loader != null && loader.needsCloseHandling()) {
            handleClosedLoader(loader);
        }
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Shows through the current container with offset -1.
     */
    public void show(Activity activity) {
        long startTime = System.currentTimeMillis();
        doShow(activity, -1, null);
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Builds a manager with a container and no extra listener.
     */
    public AdRequestManager(Context context, @NonNull AdRequest2 callback, AdContainer adStrategy2) {
        this(context, callback, adStrategy2, null);
    }

    /**
     * Resolves logTag first, because every field set after it depends on it: adPositionId, adKey
     * and the controller.
     */
    public AdRequestManager(Context context, @NonNull AdRequest2 callback, AdContainer adStrategy2, AdListener2 dispatcher) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // When the feature is enabled, the request id is kept as posName and mapped to the
        // position id. When it is not, the request id is the position id and posName stays null.
        if (ConfigHolder.getInstance().isFeatureEnabled(callback.getPosId())) {
            this.posName = callback.getPosId();
            // 获取广告位信息
            this.logTag = ConfigHolder.getInstance().getPositionId(posName);
        } else {
            this.posName = null;
            this.logTag = callback.getPosId();
        }
        this.adPositionId = logTag;
        this.adStrategy2 = adStrategy2;
        // The listener is built before callback is stored. It reads manager state only when it is
        // called back, not while it is being built.
        setupListener(dispatcher);
        this.callback = callback;
        this.adKey = StringDecoder.decode("") + logTag;
        this.cancelled = new AtomicBoolean(false);
        this.adStrategy3 = new AdPositionController(logTag);
        this.readyFlag = false;
    }

    // ==================== Callback ====================

    /**
     * 收到广告位配置后，决定复用已有加载器、使用缓存或发起新的加载。
     */
    public static class AdLoadCallback implements AdCallback {

        /**
         * Manager served by this callback. Every creator in this class passes a session id as
         * logTag, so records here are keyed per session.
         */
        private final AdRequestManager manager;
        private final String logTag;

        AdLoadCallback(AdRequestManager pd, String logTag) {
            this.manager = pd;
            this.logTag = logTag;
        }

        /** 没拿到广告位配置：本次请求按无广告结束 */
        @Override
        public void onError(int code, String message) {
            // Does nothing after cancellation. Otherwise it reports the error with the cached
            // config and sends the code and message to the listener as a failure.
            if (manager == null || manager.isCancelled()) {
                return;
            }
            LogUtil.logWarnDefault(AdRequestManager.timedGetAdKey(manager), AdRequestManager.getSlotId(manager) + StringDecoder.decode("") + code + StringDecoder.decode("") + message);
            manager.reportPositionEvent(null, code);
            if (AdRequestManager.getAdCallback(manager) != null) {
                AdRequestManager.getAdCallback(manager).onAdFailed(code + StringDecoder.decode("") + message);
            }
        }

        @Override
        public void request(PositionConfigBean configBean) {
            // Handles a delivered position config. It copies the position data into the manager
            // and then takes the first path that applies: event trigger, pooled loader (bit 1),
            // existing loader (bit 8), pool availability (bit 128), an empty config that is
            // reported as a failure, and otherwise a new chain through loadAdStatic.
            long startTime = System.currentTimeMillis();
            if (manager == null || manager.isCancelled()) {
                long costTime = System.currentTimeMillis() - startTime;
                if (costTime > 1751269107589L) {
                    System.out.println(costTime + "");
                }
                return;
            }
            // The request descriptor gets every delivered config first, even when cancellation is
            // not the reason the request ends early.
            if (manager.callback != null) {
                manager.callback.request(configBean);
            }

            AdRequestManager.setPositionTag(manager, configBean.getVAdPosId());
            AdRequestManager.timedSetAdPositionType(manager, configBean.getAdPositionType());
            AdRequestManager.timedSetAdPositionTypeName(manager, configBean.getAdPositionTypeName());

            AdRequestManager.timedGetController(manager).fillFromConfig(configBean, logTag);

            // Modes 64 and 1024 key the pools by position type, and the other modes by logTag.
            if (manager.isExpired() || manager.hasFlag1024()) {
                manager.positionId = String.valueOf(configBean.getAdPositionType());
            } else {
                manager.positionId = manager.getPositionKey();
            }

            // Auto or bid strategies start a background refresh of the position configs.
            if (configBean.isAutoStrategy() || configBean.isBidStrategy()) {
                LogUtil.logInfoDefault(AdReporter3.logTag, manager.getLogTag() + StringDecoder.decode(""));
                AdPosConfigManager.getInstance().refreshAsync();
            }

            if (manager.hasFlag1()) {
                if (!TextUtils.isEmpty(manager.posName)) {
                    // When AdConfigManager reports an event trigger for posName, the request ends
                    // with no load.
                    boolean showTrigger = AdConfigManager.getInstance().recordEvent(manager.posName, manager);
                    if (showTrigger) {
                        LogUtil.logVerboseDefault(AdRequestManager.timedGetAdKey(manager), StringDecoder.decode("") + AdRequestManager.getSlotId(manager) + StringDecoder.decode("") + manager.posName + StringDecoder.decode(""));
                        long costTime = System.currentTimeMillis() - startTime;
                        if (costTime > 1751269107589L) {
                            System.out.println(costTime + "");
                        }
                        return;
                    }
                    LogUtil.logVerboseDefault(AdRequestManager.timedGetAdKey(manager), StringDecoder.decode("") + AdRequestManager.getSlotId(manager) + StringDecoder.decode("") + manager.posName + StringDecoder.decode(""));
                }
                // 需找加载器
                AdLoader loader = findAdLoader(manager, configBean, false);
                // A pooled loader becomes a one-loader chain through reportLoadSuccess, and the
                // request ends.
                if (loader != null) {
                    AdRequestManager.timedReportLoadSuccess(manager, configBean, loader, logTag);
                    long costTime = System.currentTimeMillis() - startTime;
                    if (costTime > 1751269107589L) {
                        System.out.println(costTime + "");
                    }
                    return;
                }
            }
            // Bit 8 rebuilds a chain from the loader the manager already has, and the request
            // ends.
            if (manager.hasFlag8() && manager.getLoader() != null) {
                AdRequestManager.timedRecordLoadResult(manager, configBean, manager.getLoader());
                LogUtil.logVerboseDefault(AdRequestManager.timedGetAdKey(manager), AdRequestManager.getSlotId(manager) + " " + manager.posName + StringDecoder.decode(""));
                long costTime = System.currentTimeMillis() - startTime;
                if (costTime > 1751269107589L) {
                    System.out.println(costTime + "");
                }
                return;
            }
            else if (manager.hasFlag128() && AdRequestManager.findAdLoader(manager, configBean, true) != null) {
                // Bit 128 only checks for a loader with noProxy true, so the loader stays in its
                // pool. Ready status and onAdLoaded follow without a chain being built.
                LogUtil.logDebug(AdRequestManager.timedGetAdKey(manager), AdRequestManager.getSlotId(manager) + " " + manager.posName + StringDecoder.decode(""));
                AdRequestManager.timedGetController(manager).setStatusReady();
                if (AdRequestManager.getAdCallback(manager) != null) {
                    AdRequestManager.getAdCallback(manager).onAdLoaded();
                }
                long costTime = System.currentTimeMillis() - startTime;
                if (costTime > 1751269107589L) {
                    System.out.println(costTime + "");
                }
                return;
            }
            // 否则，启动加载
            AdRequestManager.timedGetController(manager).setAutoStrategyOn(configBean);
            // The initial retry count comes from the source config for this position type.
            int positionType = configBean.getAdPositionType();
            int initialRetryCount = AdPosConfigManager.getInstance().getAdSource(positionType).retryCount;

            AdRecord slot = manager.getOrCreateSlot(logTag);
            // The previous loaded time is read before the code below overwrites it. The second
            // report uses this older value.
            long cacheWindow = slot.getLoadedAt();

            // A config with a strategy id but nothing in it is reported, and then fails on a
            // background task with 702.
            if (configBean.isEmpty() && !TextUtils.isEmpty(configBean.getStgId())) {
                AdPositionConfig config = AdPositionConfig.createFrom(configBean);
                config.setIndex(manager.hashCode());
                AdReporter3.applyLimitConfig(config, configBean);
                config.setUid(logTag);
                config.setSlotId(AdRequestManager.getSlotId(manager));
                config.setTimestamp(SystemClock.uptimeMillis());
                String kind;
                // The kind comes from the first matching mode, in the order 4, 64, 1024, 256, 512,
                // 2048, then from whether the config came from cache.
                if (manager.isLoaderReady2()) {
                    kind = StringDecoder.decode("");
                } else if (manager.isExpired()) {
                    kind = StringDecoder.decode("");
                } else if (manager.hasFlag1024()) {
                    kind = StringDecoder.decode("");
                } else if (manager.isClosed()) {
                    kind = StringDecoder.decode("");
                } else if (manager.isShown()) {
                    kind = StringDecoder.decode("");
                } else if (manager.isFailed()) {
                    kind = StringDecoder.decode("");
                } else if (configBean.isConfigFromCache()) {
                    kind = StringDecoder.decode("");
                } else {
                    kind = StringDecoder.decode("");
                }
                config.setKind(kind);
                config.setFromCache(configBean.isConfigFromCache());
                // In bit-64 mode the load time is startTime from setHighEcpmConfig, and otherwise
                // it is the current uptime.
                if (manager.isExpired()) {
                    config.setLoadTime(AdRequestManager.timedGetStartTime(manager));
                } else {
                    config.setLoadTime(SystemClock.uptimeMillis());
                }
                config.setRetry(0);
                config.setPriorityValue(initialRetryCount);
                config.setStateBits(manager.getStateBits());
                if (manager.getAdConfig() != null) {
                    config.setPageConfig(manager.getAdConfig().getPageConfigValue());
                }
                AdReporter3.reportBase(config);
                LogUtil.logVerboseDefault(AdRequestManager.timedGetAdKey(manager), AdRequestManager.getSlotId(manager) + " " + manager.posName + StringDecoder.decode(""));
                BackgroundExecutor.runAsync(() -> {
                    manager.reportBeanFailure(configBean);
                });
                long costTime = System.currentTimeMillis() - startTime;
                if (costTime > 1751269107590L) {
                    System.out.println(costTime + "");
                }
                return;
            }
            // The new loaded time is stored on the session record before the load is built.
            long time = SystemClock.uptimeMillis();
            slot.setLoadedAt(time);
            AdPositionConfig config = AdPositionConfig.createFrom(configBean);
            config.setUid(logTag);
            config.setSlotId(AdRequestManager.getSlotId(manager));
            config.setFillNum(configBean.getFillAdTargetNum());
            config.setTimestamp(time);
            // The same kind order as the empty-config branch.
            if (manager.isLoaderReady2()) {
                String kind;
                kind = StringDecoder.decode("");
                config.setKind(kind);
            } else if (manager.isExpired()) {
                config.setKind(StringDecoder.decode(""));
            } else if (manager.hasFlag1024()) {
                config.setKind(StringDecoder.decode(""));
            } else if (manager.isClosed()) {
                config.setKind(StringDecoder.decode(""));
            } else if (manager.isShown()) {
                config.setKind(StringDecoder.decode(""));
            } else if (manager.isFailed()) {
                config.setKind(StringDecoder.decode(""));
            } else if (configBean.isConfigFromCache()) {
                config.setKind(StringDecoder.decode(""));
            } else {
                config.setKind(StringDecoder.decode(""));
            }
            long retryCount = initialRetryCount;
            config.setPriorityValue(retryCount);
            config.setFromCache(configBean.isConfigFromCache());
            config.setUsePresetCache(configBean.isUsePresetCache());
            config.setLocalStgReason(configBean.getUseLocalStgReason());
            config.setStateBits(manager.getStateBits());
            if (manager.getAdConfig() != null) {
                config.setPageConfig(manager.getAdConfig().getPageConfigValue());
            }
            // Ecpm of the manager's current loader, or 0 when it has none.
            config.setEcpm(manager.getEcpm());
            AdReporter3.applyLimitConfig(config, configBean);
            // Stored as the record's target. loadAd(String) later reads this config, which must
            // exist before that call.
            slot.setTarget(config);

            // A second report, timestamped with the previous loaded time and sent right away
            // through reportBase.
            AdPositionConfig config2 = AdPositionConfig.createFrom(configBean);

            AdReporter3.applyLimitConfig(config2, configBean);

            config2.setUid(logTag);
            config2.setIndex(manager.hashCode());
            config2.setSlotId(AdRequestManager.getSlotId(manager));

            config2.setTimestamp(cacheWindow);

            String kind2;
            if (manager.isLoaderReady2()) {
                kind2 = StringDecoder.decode("");
                config2.setKind(kind2);
            } else if (manager.isExpired()) {
                config2.setKind(StringDecoder.decode(""));
            } else if (manager.hasFlag1024()) {
                config2.setKind(StringDecoder.decode(""));
            } else if (manager.isClosed()) {
                config2.setKind(StringDecoder.decode(""));
            } else if (manager.isShown()) {
                config2.setKind(StringDecoder.decode(""));
            } else if (manager.isFailed()) {
                config2.setKind(StringDecoder.decode(""));
            } else if (configBean.isConfigFromCache()) {
                config2.setKind(StringDecoder.decode(""));
            } else {
                config2.setKind(StringDecoder.decode(""));
            }
            config2.setFromCache(configBean.isConfigFromCache());
            config2.setLocalStgReason(configBean.getUseLocalStgReason());
            if (manager.isExpired()) {
                config2.setLoadTime(AdRequestManager.timedGetStartTime(manager));
            } else {
                config2.setLoadTime(SystemClock.uptimeMillis());
            }
            config2.setRetry(0);
            config2.setPriorityValue(retryCount);
            config2.setStateBits(manager.getStateBits());
            if (manager.getAdConfig() != null) {
                config2.setPageConfig(manager.getAdConfig().getPageConfigValue());
            }
            AdReporter3.reportBase(config2);
            // Debug log lines. With debug off, appendLog discards them.
            manager.appendLog(StringDecoder.decode("") + manager.sceneName);
            manager.appendLog(StringDecoder.decode("") + AdRequestManager.getSlotId(manager));
            manager.appendLog(StringDecoder.decode("") + configBean.getCpAdPosId());
            manager.appendLog(StringDecoder.decode("") + configBean.getVAdPosId());
            manager.appendLog(StringDecoder.decode("") + configBean.getAdPosName());
            manager.appendLog(StringDecoder.decode("") + configBean.getStgId());
            LogUtil.logDebug(AdRequestManager.timedGetAdKey(manager), StringDecoder.decode("") + manager.sceneName + StringDecoder.decode("") + AdRequestManager.getSlotId(manager) + StringDecoder.decode("") + configBean.getVAdPosId());
            // 加载

            AdRequestManager.loadAdStatic(manager, logTag, configBean, () -> {
                // Runs on a background task once the dispatcher has delivered and stored the
                // chain.
                manager.scheduleLoad();
            });
            long costTime = System.currentTimeMillis() - startTime;
            if (costTime > 1751269107590L) {
                System.out.println(costTime + "");
            }
        }
    }

    /**
     * Small view for outside callers. Its static methods read the shared store, and its instance
     * methods act on one manager's controller and records.
     */
    public static final class AdStatsFacade {

        private final AdRequestManager requestManager;

        public AdStatsFacade(AdRequestManager cacheClient) {
            this.requestManager = cacheClient;
        }

        /**
         * All entries of the shared store as a map.
         */
        public static  Map<String, String> getStatsMap() {
            long startTime = System.currentTimeMillis();
            PreferenceStore cachePreference = getCacheHolder();
            Map<String, String> result = cachePreference.asMap();
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107589L) {
                System.out.println(endTime-startTime+"");
            }
            return result;
        }

        /**
         * Writes the shared store into the given JSON object.
         */
        public static  void sendJson(JSONObject jsonObject) {
            long startTime = System.currentTimeMillis();
            PreferenceStore cachePreference = getCacheHolder();
            cachePreference.writeToJson(jsonObject);
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107589L) {
                System.out.println(endTime-startTime+"");
            }
        }

        /**
         * True when the shared store holds values.
         */
        public static  boolean checkReady() {
            long startTime = System.currentTimeMillis();
            PreferenceStore cachePreference = getCacheHolder();
            boolean result = cachePreference.hasValues();
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107589L) {
                System.out.println(endTime-startTime+"");
            }
            return result;
        }

        /**
         * Sets the manager's controller to ready.
         */
        public void flushQueue() {
            long startTime = System.currentTimeMillis();
            AdPositionController controller = timedGetController(requestManager);
            controller.setStatusReady();
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107589L) {
                System.out.println(endTime-startTime+"");
            }
        }

        /**
         * Writes weight as both scale and weight, and tag as both playlist id and signature, on
         * the placement record's target. Nothing changes when there is no target.
         */
        public void updateAdPrice(double weight, String tag, String placement) {
            long startTime = System.currentTimeMillis();
            AdRecord slot = requestManager.getOrCreateSlot(placement);
            AdPositionConfig adConfig = slot.getTarget();
            if (adConfig != null) {
                adConfig.setScale(weight);
                adConfig.setWeight2(weight);
                adConfig.setPlaylistId(tag);
                adConfig.setSignature(tag);
            }
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107589L) {
                System.out.println(endTime-startTime+"");
            }
        }

        /**
         * Sets the manager's controller to no fill.
         */
        public void refreshState() {
            long startTime = System.currentTimeMillis();
            AdPositionController controller = timedGetController(requestManager);
            controller.setNoFill();
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107589L) {
                System.out.println(endTime-startTime+"");
            }
        }

        /**
         * Same value as isLoading on the manager.
         */
        public boolean isRunning() {
            long startTime = System.currentTimeMillis();
            boolean result = requestManager.isLoading();
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107589L) {
                System.out.println(endTime-startTime+"");
            }
            return result;
        }

        /**
         * Passes the segment to the controller's config key.
         */
        public void dispatchData(PlaybackSegments.Segment segment) {
            long startTime = System.currentTimeMillis();
            AdPositionController controller = timedGetController(requestManager);
            controller.applyConfigKey(segment);
            long endTime = System.currentTimeMillis();
            if (endTime - startTime > 1751269107589L) {
                System.out.println(endTime-startTime+"");
            }
        }
    }

    private static final int MAX_CACHE_SIZE = 64;
    private static final int MAX_RETRY_COUNT = 16;

    private int state;
    private AdWaterfall2 adRequest;
    private boolean loadDone;
    private long firstRequestTime;
    private String adPosName;
    private long loadStartTime;
    private String statusText;
    private List<AdLoaderEntry> loadEntries = new CopyOnWriteArrayList<>();
    private final AtomicBoolean requestPending = new AtomicBoolean();
    private String slotId;
    private String sceneName;  // 512
    @Deprecated
    public static final String LEGACY_VALUE = StringDecoder.decode("");
    // ==================== 其余成员：加载流程、记录与键 ====================

    /** 开始一轮加载：为本次请求建一个会话，向广告位配置加载器要配置，配置到了由 AdLoadCallback 发起加载 */
    private void startLoadCycle() {
        // The session record's creation time is the base for the cost that loadAd(String)
        // computes.
        String sessionId = AdReporter3.getUniqueId();
        getOrCreateSlot(sessionId).setCreatedAt(SystemClock.uptimeMillis());
        this.lastRequestTime = SystemClock.uptimeMillis();
        AdRequestBuilder request = AdRequestBuilder.create()
                .setPosId(logTag)
                .setProductId(posName)
                .setSourceId(adPositionType)
                .setKey(sessionId)
                .setCallback(new AdLoadCallback(this, sessionId))
                .build();
        // The application context stands in once finishLoading has cleared context.
        Context ctx = context != null ? context : SdkCore.getApplication();
        AdPositionLoader.getInstance(ctx).loadPosition(request);
    }

    /** 高价广告位配置加载：配置已给出时直接按它加载（loadHighEcpm） */
    private boolean isLoadBlocked() {
        // True when bit 64 (FLAG_CREATED) is set and a high-ecpm item is stored.
        return hasStateFlag(FLAG_CREATED) && highEcpmItem != null;
    }

    /** 用已有的广告位配置发起一次请求 */
    private void requestAd(PositionConfigBean bean, String sessionId) {
        // A null config ends in onError(-1). A config first gets the session's loaded time and
        // then goes to request.
        AdLoadCallback loadCallback = new AdLoadCallback(this, sessionId);
        if (bean != null) {
            getOrCreateSlot(sessionId).setLoadedAt(SystemClock.uptimeMillis());
            loadCallback.request(bean);
        } else {
            loadCallback.onError(-1, StringDecoder.decode(""));
        }
    }

    /** 瀑布流已建好：开始按它加载，没有可加载的广告源时按无广告结束 */
    private void scheduleLoad() {
        // Fails when there is no chain, or when the head's chain is empty, it has no parent and it
        // is not a manager; && binds tighter than ||. Any other chain is started with onReset.
        AdWaterfall2 waterfall = adStrategy;
        if (waterfall == null || waterfall.isChainEmpty() && waterfall.getParent() == null && !(waterfall instanceof AdWaterfallManager)) {
            hasFailed = true;
            if (adCallback != null) {
                adCallback.onAdFailed(StringDecoder.decode(""));
            }
            return;
        }
        waterfall.onReset();
    }

    /** 缓存池中找到了可用的加载器：记下会话的加载时间，以它为唯一节点建立加载链 */
    private void reportLoadSuccess(PositionConfigBean bean, AdLoader loader, String sessionId) {
        // The loaded time is stored before the chain is built, so the chain sees the session as
        // loaded.
        getOrCreateSlot(sessionId).setLoadedAt(SystemClock.uptimeMillis());
        recordLoadResult(bean, loader);
    }

    /** 广告位配置为空：报告请求失败 */
    private void reportBeanFailure(PositionConfigBean bean) {
        // Reports with request code 702, then sends the listener a failure.
        reportPositionEvent(bean, 702);
        if (adCallback != null) {
            adCallback.onAdFailed(StringDecoder.decode(""));
        }
    }

    /** 记下一条状态（进日志） */
    public void reportStatus(String status) {
        appendLog(status);
    }

    /** 加载失败：交给位置控制器记录，并通知请求方 */
    private void onLoadFailed(AdLoader loader) {
        // Error 500 goes to the controller first and then to the listener as a failure message.
        AdError2 error = new AdError2(500, StringDecoder.decode(""));
        adStrategy3.onAdLoadFailed(this, loader, error);
        if (adCallback != null) {
            adCallback.onAdFailed(error.getMessage());
        }
    }

    /** 展示失败：记录该广告位的失败 */
    private void handleShowFailure(PositionConfigBean config, int activityHash) {
        // Only the config goes into the 701 report.
        reportPositionEvent(config, 701);
    }

    /** 会话已有加载结果：刷新该广告位的配置，下次请求拿到新的策略 */
    private void handleFlaggedSession(PositionConfigBean config) {
        // Asks AdPosConfigManager for a fresh config for this position.
        AdPosConfigManager.getInstance().requestAdPosition(logTag);
    }

    /** 关闭后释放已展示的加载器 */
    private void handleClosedLoader(AdLoader loader) {
        handleLoader(loader);
    }

    /** 后台处理：还没加载完时结束本轮加载 */
    private void processPending() {
        // Ends the round through loadAd with the chain's key while a chain exists and the load has
        // not finished.
        if (adStrategy != null && !loadFinished) {
            loadAd(adStrategy.getKey());
        }
    }

    private AdRecord getSessionRecord(String sessionId) {
        // Looks up the record without creating one, unlike getOrCreateSlot. A null id gives null.
        return sessionId == null ? null : loaderCache.get(sessionId);
    }

    /** 与本广告位共用缓存的虚拟广告位，没有时为 null */
    private String getCachePositionId() {
        // Null when vAdPosId is empty or equal to adPositionId, so a position never merges with
        // itself.
        return TextUtils.isEmpty(vAdPosId) || vAdPosId.equals(adPositionId) ? null : vAdPosId;
    }

    /** 取共用缓存的广告位中 ecpm 排第 index 位的加载器 */
    private AdLoader getCachedLoader(String positionId, String source, int index) {
        // Takes slot index from the shared position's ranking. Example: index 1 gives its
        // runner-up, and an index outside the array gives null.
        AdLoader[] loaders = AdLoaderSelector.chooseLoaders(positionId, this, null, true, false);
        return loaders != null && index < loaders.length ? loaders[index] : null;
    }

    /** 本次请求使用的策略类型 */
    private String getStrategyState() {
        // One label for a manager head and another for any other chain.
        return adStrategy instanceof AdWaterfallManager ? StringDecoder.decode("") : StringDecoder.decode("");
    }

    private void fillStrategyStatus(AdPositionConfig config, String state) {
        // Sets the kind and the current state bits on the report.
        config.setKind(state);
        config.setStateBits(getStateBits());
    }

    /** 当前请求带有竞价信息 */
    private boolean isBiddingEnabled() {
        return bidInfo != null;
    }

    /** 加载成功的广告要放回缓存池 */
    private boolean needsReport() {
        // True outside modes 64 and 1024, the same test that decides whether the listener returns
        // loaders to a pool.
        return !isExpired() && !hasFlag1024();
    }

    /** 全局广告池模式：加载结果放进按广告位类型分的池 */
    boolean isBidEnabled() {
        // Asks AdPoolManager about this position with its cached config, and decides between the
        // global pool and the cache pool.
        return AdPoolManager.getInstance().isAdPoolAllowed(logTag, PositionConfigCache.getPositionConfigOrMemory(logTag));
    }

    boolean isPreLoad() {
        return isBidEnabled();
    }

    /** 兜底广告池模式 */
    boolean isBottomPoolMode() {
        // Asks the bottom pool manager about this position with its cached config.
        return BottomAdPoolManager.getInstance().checkAllowed(logTag, PositionConfigCache.getPositionConfigOrMemory(logTag));
    }

    boolean isEndPreLoad() {
        return isBottomPoolMode();
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    /** 已结束（关闭或销毁）的请求不再展示 */
    public boolean isSuspended() {
        // True after finishLoading cleared the context, or while the request is cancelled.
        // showAd(Activity, int) then does nothing.
        return context == null || cancelled.get();
    }

    public boolean isDisabled() {
        return isSuspended();
    }

    /** 本广告位可从缓存池取加载器 */
    public boolean isEnabled() {
        // False when no config is cached.
        PositionConfigBean bean = PositionConfigCache.getPositionConfigOrMemory(logTag);
        return bean != null && bean.isEnableCache();
    }

    /** 当前加载器的 ecpm，没有加载器时为 0 */
    public double getEcpm() {
        AdLoader loader = getLoader();
        return loader != null ? loader.getEcpm() : 0;
    }

    /** 缓存池键：广告位 id */
    public String getPositionKey() {
        // Base for every position-keyed alias below. All of them return logTag.
        return logTag;
    }

    public String getLoaderKey() {
        return getPositionKey();
    }

    public String getKey() {
        return getLoaderKey();
    }

    public String getAdKey() {
        return getLoaderKey();
    }

    public String getImpPreLoadKey() {
        return getLoaderKey();
    }

    public String getCacheKey() {
        return getPositionKey();
    }

    public String getRequestKey() {
        return getCacheKey();
    }

    public String getSourceKey() {
        return getPositionKey();
    }

    /** 包装池、预取池键：虚拟广告位 */
    public String getWrapperKey() {
        // The wrapper and prefetch aliases resolve to vAdPosId, or logTag when it is empty.
        return getAdPosIdOrTag();
    }

    public String getPrefetchPoolKey() {
        return getAdPosIdOrTag();
    }

    public String getSinglePreLoadKey() {
        return getPrefetchPoolKey();
    }

    /** 全局广告池、兜底池键：广告位类型 */
    public String getAdPoolKey() {
        // The global and bottom pool aliases resolve to the position type as a string.
        return String.valueOf(adPositionType);
    }

    public String getPreLoadKey() {
        return getAdPoolKey();
    }

    public String getBottomPoolKey() {
        return String.valueOf(adPositionType);
    }

    public String getEndPreLoadKey() {
        return getBottomPoolKey();
    }

    /** 应用侧广告位编号 */
    public String getProductId() {
        return posName;
    }

    public String getAdType() {
        return getProductId();
    }

    /** 本轮加载的会话 id */
    public String getRequestId() {
        // Session id that loadAdWithConfig stored for the current round. LoadStartReport uses it.
        return sessionId;
    }

    public String getTraceId() {
        return sessionId;
    }

    /** 本广告位的加载器来源（按当前状态选的池） */
    public AdEntryProvider getLoaderSource() {
        return getEntryProvider();
    }

    public String getChannelName() {
        return adPositionTypeName;
    }

    public double getScale() {
        return getEcpm();
    }

    /** 统计用的广告位记录 */
    public AdPositionRecord getStatInfo() {
        return adStrategy3.getPositionRecord();
    }

    public String getStatusText2() {
        return getStateBits();
    }

    // ---- 按会话记录的计数 ----

    /** 又向一个广告源发出了请求 */
    public void track(String key) {
        AdRecord record = getOrCreateSlot(key);
        // Raises the record's request count, which isBlocked compares with the limit.
        record.setAdRequestCount(record.getAdRequestCount() + 1);
    }

    /** 会话有广告加载成功 */
    public void notifyLoaded(String key) {
        getOrCreateSlot(key).setLoadedAt(SystemClock.uptimeMillis());
    }

    /** 会话还能继续加载下一个广告源 */
    public boolean canLoadNext(String key) {
        // False after cancellation or when the session record is expired.
        return !isCancelled() && !getOrCreateSlot(key).isExpired();
    }

    /** 会话的请求数已达上限 */
    public boolean isBlocked(String key) {
        AdRecord record = getOrCreateSlot(key);
        // A limit of 0 or less never blocks. Example: with limit 3, counts 0 to 2 pass and 3
        // blocks.
        return record.getLimit() > 0 && record.getAdRequestCount() >= record.getLimit();
    }

    /** 记下会话用过的请求（预加载计数） */
    public void putRequestId(String requestId) {
        AdRecord record = getOrCreateSlot(requestId);
        // Raises the preload count that loadAd(String) copies into its report.
        record.setAdRequestPreloadCount(record.getAdRequestPreloadCount() + 1);
    }

    /** 加载器能否直接用于本请求（不必复制）：属于本请求的加载链 */
    public boolean accepts(String key, AdLoader loader) {
        // Decided by canUseLoader alone.
        return canUseLoader(loader);
    }

    /** 有出价底价（高价广告位配置给的竞价限价） */
    public boolean hasFloorPrice() {
        // True when the high-ecpm item gives a bid limit.
        return getBidLimitEcpm() != null;
    }

    /** 上报一轮加载开始：记下开始时间并上报该广告位的记录 */
    public static final class LoadStartReport {

        private final AdRequestManager manager;

        public LoadStartReport(AdRequestManager manager) {
            this.manager = manager;
        }

        /**
         * A null manager is ignored. Otherwise the controller starts a load under the manager's
         * current session id.
         */
        public void report() {
            if (manager != null) {
                timedGetController(manager).startLoad(manager.getRequestId());
            }
        }
    }

    /** 会话有没有拿到自动策略 */
    public void onStrategyStatus(String key, boolean hasStrategy) {
        // Overwrites the record's active flag, which getOrCreateSlot first set from sampling.
        getOrCreateSlot(key).setActive(hasStrategy);
    }
}
