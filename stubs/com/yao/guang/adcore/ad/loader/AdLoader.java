// Stand-in for the ad SDK's ad loader base class (com.yao.guang.adcore.ad.loader.AdLoader), the base of the app's
// per-network loaders (unnamed.*). It holds what a loader is made with (position config, listener, container), its
// place in the waterfall (prev/next, priority, weight), its price and bidding state, and its load state; load()
// starts the subclass's loadAd(), and the failure calls mark the load failed and tell the listener (onAdFailed).
// Members whose types are the mediation layer's own classes (request manager, waterfall, ad info, ...) are added
// as those classes come into the build.
package com.yao.guang.adcore.ad.loader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Map;

import unnamed.AdAppInfo;
import unnamed.AdContainer;
import unnamed.AdShowStat;
import unnamed.AdSourceTypeResolver;
import unnamed.AdListener2;

public abstract class AdLoader {
    /** The log tag of the loaders. */
    protected static final String TAG = "AdLoader";

    // ---- state the mediation reads and writes directly ----
    public boolean active;
    public boolean enabled = true;
    public boolean bidFallback;
    public boolean consumed;
    public boolean filtered;
    public boolean loadStarted;
    public boolean loadFinished;
    public boolean loadSucceeded;
    public boolean loaded;
    public boolean ready;
    public Double bidPrice;
    public int level;
    public int rank;
    public String sourceId;

    // ---- what the loader is made with ----
    protected final Context context;
    protected final Object adRequest;
    public final unnamed.AdRequest adSource;
    protected PositionConfigBean.PositionConfigItem positionConfig;
    protected PositionConfigBean positionConfigBean;
    protected AdListener2 adListener;
    protected AdListener2 adCallback;
    protected AdListener2 callback;
    protected AdContainer adContainer;
    protected AdContainer container;
    protected String positionKey;
    protected String posKey;

    // the ad network's unit id, under the names the loaders use
    protected String codeId;
    protected String placementId;
    protected String posId;
    protected String slotId;
    protected String unitId;
    protected String adPlaceId;
    protected String adPositionId;
    protected String positionId;
    protected String appId;
    protected String adName;
    protected int adType;
    protected int adPosition;

    protected String logTag;
    protected String tag;
    protected String adTag;
    protected String prefix;
    protected String methodName;
    protected String detail;

    // ---- bidding ----
    protected String bidToken;
    protected String token;
    protected String tokenPlaceholder;
    protected int bidType;
    protected double bidEcpm;
    protected boolean bidInProgress;
    protected long floorPrice;
    protected String ratio2;
    protected Object cachedBidResult;
    protected Double cachedPrice;
    protected String winNoticeUrl;
    protected String lossNoticeTemplate;
    protected String winUrlTemplate;
    protected String lowerPriceList;
    protected String reportUrlsJson;
    protected int winPrice;
    protected String primeRit;
    protected int adloadSeq;
    protected String extraPosId;
    protected int loadStage;
    protected int state;
    protected int videoMuteMode;
    protected int soundMode;
    protected boolean timingEnabled;

    /** The network's ad object, under the names the loaders use. */
    protected unnamed.BaseNativeAd<?> ad;
    protected unnamed.BaseNativeAd<?> adWrapper;
    protected unnamed.BaseNativeAd<?> presenter;
    /** The loader this one competed with (winner or loser). */
    protected AdLoader adLoader;

    // the listener and container under the other names the loaders use
    protected AdListener2 listener;
    protected AdListener2 eventListener;
    protected AdContainer baseListener;
    protected AdContainer adConfig;
    protected String toastPrefix;
    protected String eventTag;
    protected AdContainer requestParams;
    protected String extraToken;
    protected Application application;
    protected Application appContext;
    protected String adMeta;
    protected String slotKey;
    protected String sourceName;
    protected boolean fetching;
    protected boolean adLoaded;

    // ---- waterfall place and order ----
    private AdLoader prev;
    private AdLoader next;
    private AdLoader secondLoader;
    private AdLoader fallback;
    private Object owner;
    private Object waterfall;
    private Object manager;
    private int priority;
    private int weight;
    private int order;
    private int index;
    private int retryCount;
    private long timeout;
    private boolean strictMode;
    private boolean capped;
    private boolean intercepted;
    private boolean reserved;
    private boolean activated;
    private boolean autoRefresh;
    private boolean released;
    private boolean shown;
    private boolean used;
    private boolean selected;
    private boolean requested;
    private boolean fromPool;

    // ---- price, status and times ----
    private double ecpm;
    private double biddingPrice;
    private int status;
    private int flags;
    private int showCount;
    private String failReason;
    private Object extraData;
    private long cacheTime;
    private long requestTime;
    private long loadedTime;
    private long expireTime;

    public AdLoader(Context context, Object adRequest, PositionConfigBean.PositionConfigItem positionConfig,
                    Object adListener, Object container, String positionKey) {
        this.context = context;
        this.adRequest = adRequest;
        this.adSource = adRequest instanceof unnamed.AdRequest ? (unnamed.AdRequest) adRequest : null;
        this.positionConfig = positionConfig;
        this.adListener = adListener instanceof AdListener2 ? (AdListener2) adListener : null;
        this.adCallback = this.adListener;
        this.callback = this.adListener;
        this.listener = this.adListener;
        this.eventListener = this.adListener;
        this.adContainer = container instanceof AdContainer ? (AdContainer) container : null;
        this.container = this.adContainer;
        this.baseListener = this.adContainer;
        this.adConfig = this.adContainer;
        this.requestParams = this.adContainer;
        this.application = context != null ? (Application) context.getApplicationContext() : null;
        this.appContext = this.application;
        this.positionKey = positionKey;
        this.posKey = positionKey;
        this.logTag = positionKey;
        this.tag = positionKey;
        this.adTag = positionKey;
        this.prefix = positionKey;
        String unit = positionConfig != null ? positionConfig.getAdId() : null;
        this.codeId = unit;
        this.placementId = unit;
        this.posId = unit;
        this.slotId = unit;
        this.unitId = unit;
        this.adPlaceId = unit;
        this.adPositionId = unit;
        this.positionId = unit;
        if (positionConfig != null) {
            this.adName = positionConfig.getAdName();
            this.toastPrefix = this.adName;
            this.eventTag = this.adName;
            this.adType = positionConfig.getAdType();
            this.adPosition = positionConfig.getAdPositionType();
            if (positionConfig.getThirdEcpm() != null) this.ecpm = positionConfig.getThirdEcpm();
            this.priority = positionConfig.getPriorityS();
            this.sourceName = positionConfig.getAdPlatform();
        }
        this.slotKey = positionKey + "_" + unit;
    }

    // ---- what each network loader does ----

    /** Requests the ad from the network. */
    public abstract void loadAd();

    /** Shows the loaded ad. */
    public abstract void showAd(Activity activity);

    /** The ad format this loader serves; by default the one its source config names. */
    public AdSourceType getAdSourceType() {
        return AdSourceTypeResolver.resolve(this);
    }

    // ---- members the network adapters (unnamed.*Adapter, *Controller, ...) use ----

    /** The ad format's name, for the adapters' log lines. */
    protected String adFormatName;

    /** This loader's show record (rewarded videos), under the two names the adapters use. */
    protected final AdShowStat displayController = new AdShowStat(Integer.toHexString(System.identityHashCode(this)));
    protected final AdShowStat adStatistics = displayController;

    /** The network's own ad object (or its JSON) once loaded; the adapters override it. */
    public Object fetchSdkAd() throws Throwable {
        return null;
    }

    /** The app the ad promotes, as the network describes it. */
    protected final AdAppInfo appInfoSetter = new AdAppInfo();

    /** The strategy's description, for the adapters' log lines. */
    protected String strategyText;

    public void releaseAd() {
        cleanupAfterError();
    }

    public void failLoad(String message) {
        loadFailed(message);
    }

    public void completeLoad() {
        loadSucceeded();
    }

    public boolean isBiddingSupported() {
        return supportsBidding();
    }

    /** Whether a loaded ad of this loader may be kept in the cache pool. */
    public boolean isCacheable() {
        return false;
    }

    /** Reads the network plugin's settings into the loader; nothing to read by default. */
    public void initPluginInfo() {
    }

    // what a network's loader says about itself (the adapters override what differs)
    public boolean isSupported() {
        return true;
    }

    public boolean canShow() {
        return true;
    }

    public boolean canPlay() {
        return true;
    }

    public boolean isAutoPlay() {
        return false;
    }

    public boolean isSelfRendering() {
        return false;
    }

    public boolean needsPreload() {
        return false;
    }

    public boolean isPreloadable() {
        return false;
    }

    /** Whether this loader's price comes from a server-side bid. */
    public boolean isBidMode() {
        return false;
    }

    /** Whether the network needs an activity to load. */
    public boolean hasActivity() {
        return false;
    }

    /** Drops the bid state kept between rounds; nothing is kept by default. */
    public void clearState() {
    }

    /** Hands the device fields the network asks for to its SDK; none by default. */
    public void reportDeviceInfo() {
    }

    /** The callback the loader hands on for a shown ad; a network wrapping it answers its own, the default none. */
    public unnamed.BaseCallback wrapCallback(unnamed.BaseCallback callback) {
        return callback;
    }

    /** The view holder a native ad of this loader is shown in; a network wrapping it answers its own. */
    public unnamed.AdViewHolderBase wrapListener(unnamed.AdViewHolderBase holder) {
        return holder;
    }

    /** The network's token for a server-side bid; none by default. */
    public String getBiddingToken() {
        return null;
    }

    /** A rewarded video failed while playing: the reason is kept for the report. */
    public void notifyRewardError(String message) {
        setErrorMessage(message);
    }

    public AdSourceType getSourceType() {
        return getAdSourceType();
    }

    public AdSourceType getAdType() {
        return getAdSourceType();
    }

    // ---- loading ----

    public void load() {
        if (loadStarted && !loadFinished) return;
        loadStarted = true;
        loadFinished = false;
        loadSucceeded = false;
        requestTime = SystemClock.uptimeMillis();
        loadAd();
    }

    public void load(JSONObject params) {
        prepareLoad(params);
        load();
    }

    public void prepareLoad() {
        loadStarted = false;
        loadFinished = false;
        loadSucceeded = false;
    }

    /** Takes the request's parameters and resets the load state; answers whether the loader may load. */
    public boolean prepareLoad(JSONObject params) {
        extraData = params;
        prepareLoad();
        return true;
    }

    public void startLoading() {
        load();
    }

    public void stop() {
        loadFinished = true;
    }

    /** The ad arrived: marks the load done and tells the listener. */
    protected void loadSucceeded() {
        loadFinished = true;
        loadSucceeded = true;
        loaded = true;
        ready = true;
        loadedTime = SystemClock.uptimeMillis();
        if (adListener != null) adListener.onAdLoaded();
    }

    /** The load failed: marks it done and tells the listener why. */
    protected void loadFailed(String message) {
        if (message != null) failReason = message;
        loadFinished = true;
        loadSucceeded = false;
        ready = false;
        if (adListener != null) adListener.onAdFailed(failReason);
    }

    public void callbackError(int code, String message) {
        loadFailed(code + " " + message);
    }

    public void notifyFailure(String message) {
        loadFailed(message);
    }

    public void notifyFailure() {
        loadFailed(null);
    }

    public void reportError(String message) {
        loadFailed(message);
    }

    public void recordError(String message) {
        loadFailed(message);
    }

    public void fallbackLoad(String message) {
        loadFailed(message);
    }

    public void onLoadFailed() {
        loadFailed(null);
    }

    public void onLoadFailed(String message) {
        loadFailed(message);
    }

    public void notifyAdFailed() {
        loadFailed(null);
    }

    public void notifyError(String message) {
        loadFailed(message);
    }

    public void handleError(String message) {
        loadFailed(message);
    }

    public void reportAdFailure(String message) {
        loadFailed(message);
    }

    public void reportErrorMessage(String message) {
        reportAdFailure(message);
    }

    public void reportLoadError(String message) {
        loadFailed(message);
    }

    public void setErrorMessage(String message) {
        failReason = message;
    }

    /** Asks again after a failure: the waterfall goes on with the next source, so this reports the failure. */
    public void retryRequest() {
        loadFailed(null);
    }

    public void reloadAd() {
        loadFailed(null);
    }

    /** Drops the network's ad object after a failed load. */
    public void cleanupAfterError() {
        ad = null;
        adWrapper = null;
        presenter = null;
        ready = false;
    }

    public void triggerLoadCallback() {
        cleanupAfterError();
    }

    public void reportLoadFailure() {
        cleanupAfterError();
    }

    public void resetAdState() {
        loaded = false;
        adLoaded = false;
        ready = false;
    }

    public void logAdMessage(String message) {
        android.util.Log.d(TAG, getLoaderKey() + ": " + message);
    }

    public void notifyFail() {
        loadFailed(null);
    }

    public void dispatchLoadFail() {
        loadFailed(null);
    }

    public void markLoadFailed() {
        loadFailed(null);
    }

    public void handleLoadError(int code, String message) {
        loadFailed(code + " " + message);
    }

    public void handleLoadError(String message) {
        loadFailed(message);
    }

    public void handleLoadFailure(String message) {
        loadFailed(message);
    }

    public void onLoadError(String message) {
        loadFailed(message);
    }

    /** The load of this source failed: the waterfall goes on with the next one. */
    public void loadNext() {
        loadFailed(null);
    }

    public void loadNextSource() {
        loadFailed(null);
    }

    public void setFailMessage(String message) {
        failReason = message;
    }

    public void reportMessage(String message) {
        failReason = message;
    }

    public void logError(String message) {
        android.util.Log.w(TAG, getLoaderKey() + ": " + message);
    }

    public void setFailReason(String reason) {
        failReason = reason;
    }

    public boolean isLoading() {
        return loadStarted && !loadFinished;
    }

    public boolean isRunning() {
        return isLoading();
    }

    public boolean isBusy() {
        return isLoading();
    }

    public boolean isLoaded() {
        return loadSucceeded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
        this.loadSucceeded = loaded;
    }

    public boolean isFinished() {
        return loadFinished;
    }

    public boolean isFailed() {
        return loadFinished && !loadSucceeded;
    }

    public boolean isReady() {
        return ready && loadSucceeded && !released;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isAdReady() {
        return isReady();
    }

    public boolean isAvailable() {
        return isReady() && !isExpired();
    }

    public boolean checkAvailable() {
        return isAvailable();
    }

    public boolean isUsable() {
        return isAvailable() && !used;
    }

    public boolean isValid() {
        return !released;
    }

    public boolean isInvalid() {
        return !isValid();
    }

    public int getAvailableCount() {
        return isAvailable() ? 1 : 0;
    }

    public boolean isTimeout() {
        return timeout > 0 && isLoading() && SystemClock.uptimeMillis() - requestTime > timeout;
    }

    public boolean isTimedOut() {
        return isTimeout();
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public boolean isExpired() {
        return expireTime > 0 && SystemClock.uptimeMillis() > expireTime;
    }

    public void refreshExpireTime() {
        expireTime = cacheTime > 0 ? SystemClock.uptimeMillis() + cacheTime : 0;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public long getLoadTime() {
        return requestTime;
    }

    public long getLoadedTime() {
        return loadedTime;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        refreshExpireTime();
    }

    public int getLoadState() {
        return !loadStarted ? 0 : !loadFinished ? 1 : loadSucceeded ? 2 : 3;
    }

    // ---- showing ----

    public void show(Activity activity, int activityHash) {
        showAd(activity);
        onShown();
    }

    public void show(Activity activity, int activityHash, boolean fromCache) {
        show(activity, activityHash);
    }

    public void onAdShow() {
        onShown();
    }

    public void trackShow(Activity activity) {
        onShown();
    }

    /** Shows the loader's default rendering (nothing in the stand-in: no ad is ever loaded). */
    public void renderDefault() {
    }

    /** Hides the loading view of a full-screen ad (none in the stand-in). */
    public void dismissLoading() {
    }

    /** Runs the work that waited for the ad (none in the stand-in). */
    public void executePendingTask() {
    }

    /** Called when a loader of the pool finished loading. */
    public void onLoaded(AdLoader loader) {
    }

    public void onLoadSuccess(AdLoader loader) {
    }

    public void finishRequest() {
        loadFinished = true;
    }

    public void closeSplash() {
        if (adListener != null) adListener.onAdClosed();
    }

    public void finishSplashWithTag(String tag) {
        closeSplash();
    }

    public void onShown() {
        shown = true;
        showCount++;
    }

    public boolean isShown() {
        return shown;
    }

    public int getShowCount() {
        return showCount;
    }

    public void onShowFailed(Object requestManager, String message) {
        if (adListener != null) adListener.onAdShowFailed();
    }

    public void reportShowFailure(Object config, String message) {
        onShowFailed(config, message);
    }

    public void markUsed() {
        used = true;
    }

    public void markSelected() {
        selected = true;
    }

    public void markRequested() {
        requested = true;
    }

    // ---- life ----

    public void activate() {
        active = true;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
        this.active = activated;
    }

    public boolean isActive() {
        return active;
    }

    public void destroy() {
        release();
    }

    public void release() {
        released = true;
        ready = false;
    }

    public boolean isReleased() {
        return released;
    }

    public void discard() {
        release();
    }

    public void reset() {
        prepareLoad();
        released = false;
        used = false;
        shown = false;
        status = 0;
        flags = 0;
    }

    public void resetState() {
        reset();
    }

    public void resetStatus() {
        status = 0;
    }

    public void prepareForCache() {
        refreshExpireTime();
    }

    public void prepareForReuse() {
        used = false;
        shown = false;
    }

    // ---- place in the waterfall ----

    public AdLoader getNext() {
        return next;
    }

    public void setNext(AdLoader next) {
        this.next = next;
    }

    public AdLoader getNextLoader() {
        return next;
    }

    public AdLoader getPrev() {
        return prev;
    }

    public void setPrev(AdLoader prev) {
        this.prev = prev;
    }

    public AdLoader getHeadLoader() {
        AdLoader head = this;
        while (head.prev != null) head = head.prev;
        return head;
    }

    public void attachNext(AdLoader loader) {
        next = loader;
        if (loader != null) loader.prev = this;
    }

    public void attachFallback(AdLoader loader) {
        fallback = loader;
    }

    public AdLoader getBackupLoader() {
        return fallback;
    }

    public AdLoader getChainedLoader() {
        return this;
    }

    public void setSecondLoader(AdLoader loader) {
        secondLoader = loader;
    }

    /** The first loader from this one on whose ad is ready. */
    public AdLoader findReadyLoader() {
        for (AdLoader l = this; l != null; l = l.next) {
            if (l.isReady()) return l;
        }
        return null;
    }

    public AdLoader getShowableLoader() {
        AdLoader ready = findReadyLoader();
        return ready != null ? ready : secondLoader != null && secondLoader.isReady() ? secondLoader : null;
    }

    public Object getOwner() {
        return owner;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public void setWaterfall(Object waterfall) {
        this.waterfall = waterfall;
    }

    public void attachTo(Object waterfallManager) {
        this.waterfall = waterfallManager;
    }

    public void setManager(Object manager, String scene) {
        this.manager = manager;
        this.logTag = scene;
    }

    public void setRequestListener(Object listener) {
        if (listener instanceof unnamed.AdRequest2) {
            requestListener = (unnamed.AdRequest2) listener;
        }
        if (listener instanceof AdListener2) {
            adListener = (AdListener2) listener;
            adCallback = adListener;
        }
    }

    private unnamed.AdRequest2 requestListener;

    /** The ad request this loader was made for (handed over with setRequestListener). */
    public unnamed.AdRequest2 getRequestListener() {
        return requestListener;
    }

    public Object getFailureHandler() {
        return adCallback;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getWeight() {
        return weight;
    }

    public int getOrder() {
        return order;
    }

    public int getRank() {
        return rank;
    }

    public int getLevel() {
        return level;
    }

    public int getLayerIndex() {
        return index;
    }

    public int getSortIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        this.order = index;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setStrictMode(boolean strictMode) {
        this.strictMode = strictMode;
    }

    public void setCapped(boolean capped) {
        this.capped = capped;
        if (capped) enabled = false;
    }

    public void setIntercepted(boolean intercepted) {
        this.intercepted = intercepted;
    }

    public void setReserved(boolean reserved) {
        this.reserved = reserved;
    }

    public boolean isLocked() {
        return reserved;
    }

    public boolean isExcluded() {
        return capped || intercepted || !enabled;
    }

    public boolean isDisabled() {
        return !enabled;
    }

    public boolean isBlocked() {
        return intercepted;
    }

    public boolean isCancelled() {
        return released && !loadFinished;
    }

    public void enableAutoRefresh() {
        autoRefresh = true;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    public void setPositionConfig(PositionConfigBean config) {
        this.positionConfigBean = config;
    }

    public PositionConfigBean.PositionConfigItem getPositionConfig() {
        return positionConfig;
    }

    public AdContainer getContainer() {
        return adContainer;
    }

    // ---- status and flags ----

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public boolean hasStatus(int status) {
        return (this.status & status) != 0;
    }

    public void addFlag(int flag) {
        flags |= flag;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean shouldProcess() {
        return !released;
    }

    // ---- price and bidding ----

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public double getPrice() {
        return bidPrice != null ? bidPrice : ecpm;
    }

    public AdLoader getBidInfo() {
        return this;
    }

    public double getBasePrice() {
        return ecpm;
    }

    public double getGroupPrice() {
        return getPrice();
    }

    public double getMinEcpm() {
        return ecpm;
    }

    public double getScore() {
        return getPrice();
    }

    public double getBidPrice() {
        return bidPrice != null ? bidPrice : 0d;
    }

    public void setBidPrice(Double price) {
        this.bidPrice = price;
    }

    public void setBiddingPrice(double price) {
        this.biddingPrice = price;
        this.bidPrice = price;
    }

    public double getPriceRatio() {
        return 1d;
    }

    public boolean supportsBidding() {
        return false;
    }

    public boolean isBidding() {
        return supportsBidding();
    }

    public boolean isBidLoader() {
        return supportsBidding();
    }

    public boolean isClientBidding() {
        return supportsBidding();
    }

    public boolean isHeaderBidding() {
        return false;
    }

    public boolean isLegacyBid() {
        return false;
    }

    public boolean isBiddingEnabled() {
        return supportsBidding();
    }

    public boolean isBiddingInProgress() {
        return bidInProgress;
    }

    public boolean hasBid() {
        return bidPrice != null;
    }

    public boolean isBidValid() {
        return bidPrice != null && bidPrice > 0;
    }

    public boolean isBidReady() {
        return isBidValid() && isReady();
    }

    public boolean canBid() {
        return supportsBidding() && !bidInProgress;
    }

    public double getCurrentPrice() {
        return getPrice();
    }

    /** Reports the win notice urls of a shown ad (the stand-in reports to no server). */
    public void reportShowUrls() {
    }

    public AdLoader fallbackLoader() {
        return fallback;
    }

    /** Bidding of this source ended without a bid. */
    public void onBidFailed() {
        bidInProgress = false;
        bidPrice = null;
    }

    public void onNoBid() {
        onBidFailed();
    }

    public void skipBidding() {
        bidInProgress = false;
    }

    public void prepareBidState() {
        bidInProgress = true;
        bidPrice = null;
    }

    public void logBidRequest(String message) {
        android.util.Log.d(TAG, getLoaderKey() + ": " + message);
    }

    public void startCompare() {
        bidInProgress = true;
    }

    public void recordEvent(String event) {
        android.util.Log.d(TAG, getLoaderKey() + ": " + event);
    }

    /** Reports the bid result of this source (the stand-in reports to no server). */
    public void submitReport() {
    }

    public void sendReport() {
    }

    public void dispatchWin() {
        onWin(this);
    }

    public void dispatchLossNotice(String reason) {
        setFailReason(reason);
    }

    public void clearStateInternal() {
        bidPrice = null;
        cachedPrice = null;
        cachedBidResult = null;
    }

    public boolean isLoadReady() {
        return isReady();
    }

    public void applyPrice(Double price) {
        bidPrice = price;
        if (price != null) ecpm = price;
    }

    /** Sets the price a network answered: eCPM in cents and its level. */
    public void setPrice(int ecpmCents, String ecpmLevel) {
        if (ecpmCents > 0) ecpm = ecpmCents / 100d;
    }

    /** Sets the price a network answered as text (yuan), falling back to the level's text. */
    public void updateEcpm(String ecpmText, String ecpmLevel) {
        try {
            ecpm = new BigDecimal(ecpmText != null && !ecpmText.isEmpty() ? ecpmText : ecpmLevel).doubleValue();
        } catch (RuntimeException e) {
            ecpm = 0d;
        }
    }

    public double getPlatformPrice() {
        return getPrice();
    }

    public Object getCachedResponse() {
        return cachedBidResult;
    }

    public boolean isFallbackReady() {
        return fallback != null && fallback.isReady();
    }

    /** Parses the bid of the network's answer; the stand-in networks never bid. */
    public void parseBidInfo() {
    }

    public void notifyBiddingSuccess(AdLoader nextLoader) {
    }

    public void notifyBiddingFail(AdLoader nextLoader) {
    }

    public boolean needNotifyWinner() {
        return isBidLoader();
    }

    public void notifyWinner(AdLoader winner) {
        if (winner == this) onWin(winner);
        else onLose(winner);
    }

    public void onWin(AdLoader winLoader) {
        adLoader = winLoader;
    }

    public void onLose(AdLoader winLoader) {
        adLoader = winLoader;
    }

    // ---- names and ids ----

    public String getPositionId() {
        return positionId;
    }

    public String getPosId() {
        return posId;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getAdUnitId() {
        return unitId;
    }

    public String getAdId() {
        return unitId;
    }

    public String getCpPosId() {
        return positionConfig != null ? positionConfig.getCpAdPosId() : null;
    }

    public String getVAdPosId() {
        return positionConfig != null ? positionConfig.getVAdPosId() : null;
    }

    public String getStrategyId() {
        return positionConfig != null ? positionConfig.getStgId() : null;
    }

    public int getAdPosType() {
        return adPosition;
    }

    public String getSourceName() {
        return positionConfig != null ? positionConfig.getAdPlatform() : null;
    }

    public String getAdPlatform() {
        return getSourceName();
    }

    public String getPlatform() {
        return getSourceName();
    }

    public String getChannel() {
        return getSourceName();
    }

    public String getChannelId() {
        return getSourceName();
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getName() {
        return adName;
    }

    public String getTitle() {
        return adName;
    }

    public String getLoaderName() {
        return getClass().getSimpleName();
    }

    public String getDescription() {
        return getSourceName() + " " + unitId + " " + getEcpm();
    }

    public String getId() {
        return getLoaderKey();
    }

    public String getLoaderId() {
        return getLoaderKey();
    }

    public String getKey() {
        return getLoaderKey();
    }

    public String getPrimaryKey() {
        return getLoaderKey();
    }

    public String getSourceKey() {
        return getSourceName() + "_" + unitId;
    }

    public String getLoaderKey() {
        return positionKey + "_" + getSourceName() + "_" + unitId;
    }

    public String getRequestKey() {
        return positionKey;
    }

    public String getWaterfallKey() {
        return positionKey;
    }

    public String getGroupName() {
        return positionKey;
    }

    public String getCustomId() {
        return null;
    }

    public String getFlowId() {
        return positionKey;
    }

    public String getSessionId() {
        return positionConfig != null ? positionConfig.getStgId() : null;
    }

    public String getLogTag() {
        return logTag;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public String getCacheInfo() {
        return getLoaderKey() + " cached=" + isCached();
    }

    public String getLoadInfo() {
        return getLoaderKey() + " state=" + getLoadState();
    }

    public int getAdStyle() {
        return 0;
    }

    public int getLoaderType() {
        return adType;
    }

    public int getType() {
        return adType;
    }

    public int getPreloadStrategy() {
        return 0;
    }

    public int getIntervalMinutes() {
        return 0;
    }

    public String getPlacementType() {
        return String.valueOf(adPosition);
    }

    public void setLocalExtra(Map<String, Object> extra) {
        extraData = extra;
    }

    public void setExtraParams(Map<String, Object> extra) {
        extraData = extra;
    }

    public void setExtraInfo(Map<String, Object> extra) {
        extraData = extra;
    }

    public String buildExtraInfo(boolean withUser) {
        return extraData != null ? String.valueOf(extraData) : "";
    }

    public String getMediaExtra() {
        return buildExtraInfo(true);
    }

    public String getCustomData() {
        return buildExtraInfo(true);
    }

    public Map<String, Object> getExtraParams() {
        Map<String, Object> params = new java.util.HashMap<>();
        if (extraData instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) extraData).entrySet()) params.put(String.valueOf(e.getKey()), e.getValue());
        }
        return params;
    }

    public String getUserData() {
        return getUserId();
    }

    public String getRequestId() {
        return positionConfig != null ? positionConfig.getStgId() : null;
    }

    public void setPlacementInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getAdTag() {
        return adTag;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppLabel() {
        return application != null ? String.valueOf(application.getApplicationInfo().loadLabel(application.getPackageManager())) : null;
    }

    public String getSourceCode() {
        return getSourceName();
    }

    /** Loads the network plugin's settings (none in the stand-in). */
    public Object loadPluginConfig() {
        return null;
    }

    /** The app's object that set the SDKs up; the stand-in has none. */
    public Object getSdkInitializer() {
        return null;
    }

    /** The Pangle loader of this source. */
    public com.bytedance.sdk.openadsdk.TTAdNative getAdNative() {
        return com.bytedance.sdk.openadsdk.TTAdSdk.getAdManager().createAdNative(context);
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public String getUserId() {
        return null;
    }

    // ---- cache ----

    public boolean isCached() {
        return cacheTime > 0 && loadSucceeded;
    }

    public boolean isFromCache() {
        return isCached();
    }

    public boolean isLocal() {
        return false;
    }

    public boolean isPreloaded() {
        return false;
    }

    public boolean isRegistered() {
        return manager != null;
    }

    public boolean isHighest() {
        return prev == null;
    }

    public boolean isFallback() {
        return false;
    }

    public boolean isSecondary() {
        return false;
    }

    public boolean isTertiary() {
        return false;
    }

    public void removeFromCache() {
        cacheTime = 0;
        fromPool = false;
    }

    /** Called when the loader's ad went into a cache pool. */
    public void onCached() {
        fromPool = true;
        prepareForCache();
    }

    /** Takes a cached loader over for a new request: its manager, container and listener. */
    public AdLoader rebind(Activity activity, Object requestManager, AdContainer container, String source,
                           AdListener2 listener) {
        this.manager = requestManager;
        this.adContainer = container;
        this.container = container;
        this.baseListener = container;
        this.adConfig = container;
        this.requestParams = container;
        setRequestListener(listener);
        this.listener = listener;
        this.eventListener = listener;
        fromPool = false;
        return this;
    }

    public void detachFromPool() {
        fromPool = false;
    }

    public boolean isFromGlobalPool() {
        return fromPool;
    }

    public boolean isFromWrapperPool() {
        return fromPool;
    }

    public String getCacheKey() {
        return getSourceKey();
    }

    public boolean needsRebind() {
        return fromPool;
    }

    public boolean needsCloseHandling() {
        return shown;
    }

    public boolean isReported() {
        return shown;
    }

    public int getDepthValue() {
        return index;
    }

    public int getLoadMode() {
        return isBidLoader() ? 1 : 0;
    }

    /** Binds the loader to the strategy (waterfall) it runs in. */
    public void bindStrategy(Object waterfall) {
        this.waterfall = waterfall;
    }

    /** The session id of the loader's ad, for revenue tracking. */
    public String 玩玩转想玩想想畅转() {
        return getSessionId();
    }

    /** The eCPM of the loader's ad, for revenue tracking. */
    public double 玩畅转想畅玩想() {
        return getEcpm();
    }

    @Override
    public String toString() {
        return getLoaderName() + "{" + getLoaderKey() + ", ecpm=" + ecpm + ", state=" + getLoadState() + "}";
    }

    // ---- members the mediation names that need no class of its own ----

    /** The loader (this one or the one after it) whose ad is ready to show. */
    public AdLoader getAdData() {
        return getShowableLoader();
    }

    public AdLoader getLoadedLoader() {
        return getAdData();
    }

    /** The network's ad object. */
    public Object getAdTemplate() {
        return ad;
    }

    /** The per-platform app ids of this loader's network. */
    public com.yao.guang.adcore.ad.loader.config.AdSourceIDConfig getSourceConfig() {
        if (sourceConfig == null) {
            sourceConfig = new com.yao.guang.adcore.ad.loader.config.AdSourceIDConfig();
            sourceConfig.platform = getSourceName();
            sourceConfig.appId = appId;
        }
        return sourceConfig;
    }

    private com.yao.guang.adcore.ad.loader.config.AdSourceIDConfig sourceConfig;

    /** The request manager hands this loader the ad unit to fill once the position config is in: it loads. */
    public void showAdObject(String adId) {
        load();
    }

    public boolean isUnavailable() {
        return !isAvailable();
    }

    public boolean isServerBidding() {
        return false;
    }

    public boolean isMultiBidding() {
        return false;
    }

    // Members typed with the mediation's own classes (unnamed.AdRequestManager, AdWaterfall2, ...). They compile
    // once those classes are in the build: when the ad request chain comes in (and for an everything-in preview),
    // delete the two marker lines, the one above and the one at the end of the block.

    // The source (ad network) this loader belongs to.
    public unnamed.AdRequest getSource() {
        return (unnamed.AdRequest) adRequest;
    }

    public unnamed.AdRequest getAdSource() {
        return getSource();
    }

    public unnamed.AdRequest getRequestContext() {
        return getSource();
    }

    // The request manager that runs this loader's request.
    public unnamed.AdRequestManager getRequestManager() {
        return (unnamed.AdRequestManager) manager;
    }

    public unnamed.AdRequestManager getRequest() {
        return getRequestManager();
    }

    public unnamed.AdRequestManager getFallbackManager() {
        return getRequestManager();
    }

    public unnamed.AdRequestManager getParentConfig() {
        return getRequestManager();
    }

    // The waterfall layer this loader sits in.
    public unnamed.AdWaterfall2 getWaterfall() {
        return waterfall instanceof unnamed.AdWaterfall2 ? (unnamed.AdWaterfall2) waterfall : null;
    }

    public unnamed.AdWaterfall2 getSession() {
        return getWaterfall();
    }

    public unnamed.AdWaterfall2 getAdNode() {
        return getWaterfall();
    }

    public unnamed.AdWaterfall2 getPrimarySession() {
        return getWaterfall();
    }

    private unnamed.AdPositionConfig statBean;

    // This loader's statistics record (position, strategy, load result and times), reported by AdReporter3.
    public unnamed.AdPositionConfig getStatBean() {
        if (statBean == null) {
            statBean = unnamed.AdPositionConfig.createFrom(positionConfigBean);
        }
        return statBean;
    }

    public unnamed.AdPositionConfig getLoaderInfo() {
        return getStatBean();
    }

    public unnamed.AdPositionConfig getReportData() {
        return getStatBean();
    }

    public unnamed.AdPositionConfig getStatInfo() {
        return getStatBean();
    }

    public unnamed.AdPositionConfig getAdPositionConfig() {
        return getStatBean();
    }

    public unnamed.AdPositionConfig getSourceInfo() {
        return getStatBean();
    }

    public unnamed.AdPositionConfig getConfig() {
        return getStatBean();
    }

    private unnamed.AdSourceInfo adInfo;

    // The ad source this loader loads from: platform, source id, ad type, unit id, style, loaded ad's texts.
    public unnamed.AdSourceInfo getAdInfo() {
        if (adInfo == null) {
            adInfo = new unnamed.AdSourceInfo(getSourceName(), getSourceId(), adType, getCodeId(), getAdStyle());
        }
        return adInfo;
    }

    public unnamed.AdSourceInfo getPlatformInfo() {
        return getAdInfo();
    }

    public unnamed.AdSourceInfo getRequestInfo() {
        return getAdInfo();
    }

    public unnamed.AdSourceInfo getPositionInfo() {
        return getAdInfo();
    }

    public AdContainer getItem() {
        return adContainer;
    }

    private unnamed.AdLoaderEntry entry;

    // This loader's entry in the loader pool (when it was put there).
    public unnamed.AdLoaderEntry getEntry() {
        if (entry == null) {
            entry = unnamed.AdLoaderEntry.createNow(this);
        }
        return entry;
    }

    private unnamed.AdPriceBook priceBook;

    // The prices this loader's ad won and lost at.
    public unnamed.AdPriceBook getPriceBook() {
        if (priceBook == null) {
            priceBook = new unnamed.AdPriceBook();
        }
        return priceBook;
    }

    private unnamed.PlaybackSegments.Segment priceSegment;

    // The price band (floor and ceiling) this loader bids in.
    public void applyPriceSegment(unnamed.PlaybackSegments.Segment segment, Object extra) {
        priceSegment = segment;
        if (segment != null) {
            floorPrice = (long) segment.minValue;
        }
    }

    // A cached loader taken over by a new request: its manager, container, source and failure handler.
    public AdLoader duplicate(Context context, unnamed.AdRequestManager requestManager, AdContainer container,
                              String source, unnamed.AdFailureHandler handler) {
        this.manager = requestManager;
        this.adContainer = container;
        this.container = container;
        this.baseListener = container;
        this.adConfig = container;
        this.requestParams = container;
        if (handler != null) {
            this.adCallback = handler;
            setRequestListener(handler);
            this.listener = handler;
            this.eventListener = handler;
        }
        fromPool = false;
        return this;
    }

    public AdLoader copy(Context context, unnamed.AdRequestManager requestManager, AdContainer container,
                         String source, unnamed.AdFailureHandler handler) {
        return duplicate(context, requestManager, container, source, handler);
    }
}
