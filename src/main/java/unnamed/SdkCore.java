/*
 * Static facade that starts the SDK's subsystems and then forwards app calls to managers and to
 * services looked up through ServiceLocator. There are two start paths that share the static
 * flags: initialize() sets initInProgress and runs initLibraries, and init() skips initLibraries
 * in that case, finishes the remaining setup and sets initialized. Most public methods check those
 * two flags, then delegate, returning a fixed fallback (empty string, null, 0 or false) when a
 * service or the config is missing. Channel and user state live in static fields, so every caller
 * in the process sees the same values. Each method times its own body with the same elapsed-time
 * print block on every exit path.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;
import com.dalritro.pipi.wallpaper.base.ad.AdType;
import com.yao.guang.adcore.ad.cacheNoty.AdCacheMonitor;
import com.yao.guang.adcore.core.managers.ProcessLifecycleObserver;
import com.yao.guang.base.beans.UserInfo;
import com.yao.guang.base.log.LogConfigE;
import com.yao.guang.base.services.function.FunctionInnerBuy;
import com.yao.guang.convert.Convert;
import com.yao.guang.pack.activity.LogoutTipActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points of the SDK.
 * Each method measures its own run time and prints it when it exceeds the threshold.
 */
public class SdkCore {

    /**
     * Passed as the load code to AdConfigService.load, and used as the status code that
     * getStatusCode reports when no config exists and that isNormalState treats as not normal.
     */
    private static final int CODE_ONE = 1;
    private static final int CODE_TWO = 2;

    /**
     * Listener that fetchUserInfo's callbacks read at delivery time: it receives the loaded
     * UserInfo on success and null on error. setAdConfig stores it and also registers it with
     * AdConfigService.
     */
    private static UserInfoCallback adConfig;
    /**
     * Config stored by init, initialize or setConfig. Many getters fall back when it is null, but
     * getServerUrl, initLibraries, checkAndStartService and checkLoginStatus read it directly and
     * need it set first.
     */
    private static AdConfig2 sdkConfig;
    /**
     * Set to true only at the end of a full init() run in an allowed process. Gates that call
     * isInitDone or ensureInitialized test this flag.
     */
    private static boolean initialized = false;
    /**
     * True from initialize() until init() completes. This lets the isInitInProgress-or-isInitDone
     * gates accept calls after initialize() alone, and it stops init() from running initLibraries
     * a second time.
     */
    private static boolean initInProgress = false;
    private static boolean debugEnabled = false;
    /**
     * A single shared holder that the user setters change and return, so calls can be chained on
     * the value they return.
     */
    private static UserHolder userHolder = new UserHolder();
    /**
     * Null until setUserSession runs. hasSessionToken and getUserSession read it without any init
     * check.
     */
    private static UserSession userSession;
    /**
     * Set by init, initialize and initSdkWithFlags. getApplication falls back to the library's
     * global app while it is still null.
     */
    private static Application application;
    private static String channelName;
    /**
     * Filled lazily by getProcessName(Context). An empty result is not kept, so the next call
     * looks the name up again.
     */
    private static String cachedProcessName;
    /**
     * Channel stored by setChannelAndNotify before initialized is true. init() applies it once
     * through flushPendingChannel and then clears it.
     */
    private static String pendingChannel = null;
    /**
     * Once-only guard for postUserEventOnce. The shown code sets it to true and never resets it,
     * so at most one UserEvent is posted per process.
     */
    private static boolean eventSent = false;


    private SdkCore() {}

    /**
     * Full start path. Ad settings and FeatureController are configured before the
     * already-initialized check, so a repeated call re-applies those two steps and then returns
     * with nothing else redone.
     */
    @MainThread
    public static void init(Application app, AdConfig2 config) {
        long startTime = System.currentTimeMillis();
        // Runs before the early return, so a second init() call still pushes the new config's ad
        // settings.
        AdConfig3.configure(config.getAdSettings());
        // Stores app as application and initialises FeatureController with debuggable false and
        // enable true, through initSdkWithFlags.
        initSdk(app, false);

        if (initialized) {
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }

        // In debug builds a non-empty channel must parse as an int. For example "1001" passes,
        // while "abc" throws NumberFormatException out of init() before any state below is set. An
        // empty channel skips the check.
        if (config.isDebug()) {
            String channelCode = config.getChannel();
            if (!TextUtils.isEmpty(channelCode)) {
                // Fails fast when the channel code is not numeric
                Integer.parseInt(channelCode);
            }
        }

        // These steps run before the process check, so a disallowed process still gets
        // application, logging, sdkConfig, network flags and AppInitHelper, but none of the steps
        // after the check.
        Utils.init(app);
        application = app;
        LogUtil.setLoggingEnabled(config.isDebug());
        sdkConfig = config;
        NetworkFeatureFlags.init(app, config.getNetworkFlags());
        AppInitHelper.init(app);

        SystemClock.currentThreadTimeMillis();
        // In a disallowed process init() returns here with initialized still false, so the gates
        // keep rejecting calls in that process.
        if (!isAllowedProcess(app)) {
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }

        setReflectionFlag();
        // Needs application, which was assigned above. Tracker.init receives this field, not the
        // app parameter.
        initTracker();

        StatusManager.getInstance().init();
        DeviceInfo2.requestUserAgent(application);

        // initialize() has already run initLibraries when initInProgress is true. Skipping it here
        // keeps MMKV, ServiceLocator, the lifecycle callbacks and the NetworkEngine from being set
        // up twice.
        if (!initInProgress) {
            initLibraries();
        }

        PluginManager.getInstance().init(application, config);
        AdEventReporter.reportDeviceState(config);
        // initLibraries also calls AdPreloader.preload, so on the path that runs initLibraries
        // here, preload is called twice during one init().
        AdPreloader.preload();
        ModuleRegistry.getInstance().loadConfig();
        ModuleRegistry.getInstance().loadStrategies();
        ModuleRegistry.getInstance().loadReporters();
        AppMonitor.init(application);
        HandlerRegistry.forConfig(config);
        // Both flags change together. From here on, isInitDone is true and the in-progress state
        // is over.
        initialized = true;
        initInProgress = false;

        // Process statistics, the lifecycle observer and the background start-up jobs run only in
        // the process whose name equals the package name.
        if (isMainPackage(application)) {
            StatTracker.getInstance(app).start();
            ProcessLifecycleObserver.register();
            initAsync(app);
        }

        // A negative threshold leaves CacheConfig unchanged, while zero and any positive value are
        // applied.
        if (config.getThreshold() >= 0) {
            CacheConfig.getInstance().setThreshold(config.getThreshold());
        }

        // Must come after initialized is set to true. Otherwise setChannelAndNotify would see an
        // uninitialised SDK and put the channel back into pendingChannel.
        flushPendingChannel();
        DelayedTaskRunner.getInstance().run();

        // Debug tools start only when the stored config reports debug. isDebugEnabled returns
        // false when sdkConfig is null.
        if (isDebugEnabled()) {
            DebugTools.init(app);
            DebugChecker.init(app);
        }

        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Returns the config's app id, or an empty string before any config is stored.
     */
    public static String getAppId() {
        long startTime = System.currentTimeMillis();
        if (sdkConfig != null) {
            String appId = sdkConfig.getAppId();
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return appId;
        }
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return "";
    }

    /**
     * Returns null before init() completes or when no AdHandlerService is registered. The returned
     * service is used directly as the AdHandler.
     */
    @Nullable
    public static AdHandler getAdHandler() {
        long startTime = System.currentTimeMillis();
        if (initialized) {
            AdHandlerService handler = ServiceLocator.getService(AdHandlerService.class);
            if (handler != null) {
                long endTime = System.currentTimeMillis();
                long executeTime = (endTime - startTime);
                if (executeTime > 1751269107597L) {
                    System.out.println(executeTime + "");
                }
                return handler;
            }
        }
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return null;
    }

    /**
     * Needs the full init(). After initialize() alone the call is only logged as a warning and the
     * switch is left unchanged.
     */
    public static void setAdEnabled(boolean enable) {
        long startTime = System.currentTimeMillis();
        if (!isInitDone()) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }
        AdSwitch.getInstance().setEnabled(enable);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Unlike most entry points there is no init gate, so calling this early runs the preloader
     * against whatever state it has.
     */
    public static void preloadAds() {
        long startTime = System.currentTimeMillis();
        AdPreloader.preload();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Uses the static application, so it depends on init, initialize or initSdk having stored it
     * first.
     */
    public static void initTracker() {
        long startTime = System.currentTimeMillis();
        Tracker.getInstance().init(application);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /** The start-up permission request ({@link PermissionHelper2}): granted answers onGranted, refused onResult(true). */
    public static void requestPermission(Activity activity, PermissionCallback callback) {
        PermissionHelper2.getInstance().requestPermission(activity, null, callback::onGranted, () -> callback.onResult(true));
    }

    // Reflectively sets a boolean flag on an instance returned by a static accessor (API 28+)
    private static void setReflectionFlag() {
        long startTime = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT < 28) {
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }

        try {
            // Looks up a class and its String constructor and makes that constructor accessible.
            // The constructor object is not kept.
            Class.forName(StringDecoder.decode(""))
                    .getDeclaredConstructor(String.class).setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> targetClass = Class.forName(StringDecoder.decode(""));
            // The accessor is invoked with a null receiver, so it must be a static no-argument
            // method. Its result is the instance whose field is set below.
            Method accessorMethod = targetClass.getDeclaredMethod(StringDecoder.decode(""));
            accessorMethod.setAccessible(true);
            Object targetInstance = accessorMethod.invoke(null);

            Field flagField = targetClass.getDeclaredField(StringDecoder.decode(""));
            flagField.setAccessible(true);
            // A missing class, method or field, or an access failure, throws into the catch below,
            // and the flag is then left unchanged.
            flagField.setBoolean(targetInstance, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Early start path. It stores the config and runs initLibraries, but it does not set
     * initialized, so isInitDone stays false until init() also runs.
     */
    @MainThread
    public static void initialize(Application app, AdConfig2 config) {
        long startTime = System.currentTimeMillis();
        // application is assigned before the process check, so it is set even in a process that
        // this method then leaves.
        application = app;
        AdConfig3.configure(config.getAdSettings());

        // Here the process check comes before sdkConfig is stored. In a disallowed process,
        // sdkConfig stays as it was and is null on a first call.
        if (!isAllowedProcess(app)) {
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }

        sdkConfig = config;
        LogUtil.setLoggingEnabled(config.isDebug());
        NetworkFeatureFlags.init(app, config.getNetworkFlags());

        StatusManager.getInstance().init();

        // StartupFlags can suppress the user-agent request on this path, while init() always makes
        // it.
        if (!StartupFlags.State.skipDeviceInfo()) {
            DeviceInfo2.requestUserAgent(application);
        }

        // initInProgress is set before initLibraries so that the later init() skips them. The
        // check on initialized keeps a call made after a full init from running them again.
        if (!initialized) {
            initInProgress = true;
            initLibraries();
        }

        AdEventReporter.reportAdSwitch(FeatureController.getInstance().isFeatureEnabled());

        if (isMainPackage(application)) {
            // checkLoginStatus throws when login is disabled, so it is only called when the config
            // enables login and StartupFlags does not skip auto-login.
            if (config.isLoginEnabled()
                    && !StartupFlags.State.skipAutoLogin()) {
                checkLoginStatus();
            }
            fetchUserInfo();
        }

        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Builds the device JSON used as the device-id query body. The app id comes from sdkConfig, so
     * a config must be stored before this is called.
     */
    public static JSONObject buildDeviceInfo() {
        long startTime = System.currentTimeMillis();
        JSONObject root = new JSONObject();

        try {
            String deviceId = DeviceInfoUtils.getDeviceId(application);
            root.put(StringDecoder.decode(""), sdkConfig.getAppId());
            root.put(StringDecoder.decode(""), StringDecoder.decode(""));

            // The hashed and encoded ids default to empty strings, so both keys are still written
            // when the device id is empty.
            String hashedId = "";
            String encodedId = "";
            // The inner catch takes any exception from hashing or encoding. Keys added before the
            // failure stay, and the partly filled object is still returned.
            try {
                if (!TextUtils.isEmpty(deviceId)) {
                    hashedId = Hasher.hash(deviceId);
                }
                root.put(StringDecoder.decode(""), hashedId);

                if (!TextUtils.isEmpty(deviceId)) {
                    encodedId = Convert.encode(deviceId);
                }
                root.put(StringDecoder.decode(""), encodedId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return root;
    }

    /**
     * Sets up the shared libraries once per start. Utils and MMKV come first, then ServiceLocator,
     * so the services that later getters look up are registered here.
     */
    private static void initLibraries() {
        long startTime = System.currentTimeMillis();
        Utils.init(application);

        MMKV.initialize(application);
        // MMKV debug logging follows the stored config's debug flag. isDebugEnabled is false when
        // there is no config.
        if (isDebugEnabled()) {
            MMKV.setLogLevel(MMKVLogLevel.LevelDebug);
        }

        ServiceLocator.init(application);

        // sdkConfig is read without a null check here. The later null checks in this method do not
        // guard this line.
        LogConfigE[] logConfig = sdkConfig.getLogConfigs();
        // A config with no log configs gets the defaults from DebugTools.
        if (logConfig == null) {
            logConfig = DebugTools.getDefaultLogConfigs();
        }
        LogConfigManager.getInstance().setConfigs(logConfig);

        boolean mainPackage = isMainPackage(application);

        // Activity lifecycle callbacks and foreground monitoring are registered only in the
        // main-package process.
        if (mainPackage) {
            ActivityTracker callback = new ActivityTracker(sdkConfig);
            application.registerActivityLifecycleCallbacks(callback);
            application.registerActivityLifecycleCallbacks(ActivityCallbacks.getInstance());
            ForegroundMonitor.getInstance().init(application);
        }

        StatTracker.getInstance(application).init();

        // Page tracking needs the main process and the config's page-track flag. PageTracker is
        // initialised before it is started.
        if (mainPackage && sdkConfig != null && sdkConfig.isPageTrackEnabled()) {
            application.registerActivityLifecycleCallbacks(new PageTrackCallbacks());
            PageTracker.init();
            PageTracker.start();
        }

        if (sdkConfig != null) {
            DebugSettings.enabled = sdkConfig.isDebug();
        }

        ContextHolder.init(application);

        // A new engine is created and started on each run of this method. The reference is not
        // kept in any field.
        NetworkEngine networkEngine = new NetworkEngine();
        networkEngine.start();

        ModuleRegistry.getInstance().prepare();

        AdPreloader.preload();

        ExtraConfigHolder.set(sdkConfig.getExtraConfig());

        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Delegates to FeatureController with no init gate.
     */
    public static boolean isAdAllowed(AdType adType) {
        long startTime = System.currentTimeMillis();
        boolean allowed = FeatureController.getInstance().isAllowed(adType);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return allowed;
    }

    /**
     * Throws IllegalStateException when the config disables the service. initAsync calls this only
     * after checking the same flag.
     */
    public static void checkAndStartService() {
        long startTime = System.currentTimeMillis();
        if (!sdkConfig.isServiceEnabled()) {
            IllegalStateException ex = new IllegalStateException(StringDecoder.decode(""));
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            throw ex;
        }
        ServiceRunner.getInstance().start(application);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Accepts calls after either initialize() or init(). Otherwise it logs a warning and does not
     * open the page.
     */
    public static void openDebugPage(Activity act) {
        long startTime = System.currentTimeMillis();
        if (!isInitInProgress() && !isInitDone()) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }
        DebugTools.openDebugPage(act);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Replaces the stored config without re-running any start step. Later getters and gates read
     * the new object.
     */
    public static void setConfig(AdConfig2 config) {
        long startTime = System.currentTimeMillis();
        sdkConfig = config;
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Ignored until a config exists. It then sets the flag on the handler that HandlerRegistry
     * returns for the current config.
     */
    public static void setSomeFlag(boolean flag) {
        long startTime = System.currentTimeMillis();
        if (sdkConfig == null) {
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }
        HandlerRegistry.forConfig(sdkConfig).setFlag(flag);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Returns null before init() completes or when no InnerBuyService is registered.
     */
    @Nullable
    public static FunctionInnerBuy getInnerBuyFunction() {
        long startTime = System.currentTimeMillis();
        if (initialized) {
            InnerBuyService buyFunction = ServiceLocator.getService(InnerBuyService.class);
            if (buyFunction != null) {
                long endTime = System.currentTimeMillis();
                long executeTime = (endTime - startTime);
                if (executeTime > 1751269107597L) {
                    System.out.println(executeTime + "");
                }
                return buyFunction;
            }
        }
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return null;
    }

    /**
     * Returns the listener from setAdConfig, or null if none has been set.
     */
    public static UserInfoCallback getAdConfig() {
        long startTime = System.currentTimeMillis();
        UserInfoCallback config = adConfig;
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107598L) {
            System.out.println(executeTime + "");
        }
        return config;
    }

    /**
     * The field is stored first. AdConfigService must already be registered, because the call on
     * the looked-up service has no null check.
     */
    public static void setAdConfig(UserInfoCallback config) {
        long startTime = System.currentTimeMillis();
        adConfig = config;
        AdConfigService adManager = ServiceLocator.getService(AdConfigService.class);
        adManager.setListener(config);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Sets the tag on the shared holder and returns that holder so calls can be chained.
     */
    public static UserHolder setUserTag(String tag) {
        long startTime = System.currentTimeMillis();
        userHolder.setUserTag(tag);
        UserHolder holder = userHolder;
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return holder;
    }

    /**
     * Unlike setUserTag, this also posts a UserEvent, but only on the first call in the process.
     * Later calls update the holder without posting.
     */
    public static UserHolder setAndNotifyUser(String tag) {
        long startTime = System.currentTimeMillis();
        userHolder.setNotifiedTag(tag);
        postUserEventOnce(tag);
        UserHolder holder = userHolder;
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return holder;
    }

    public static UserHolder updateUserFlag(String flag) {
        long startTime = System.currentTimeMillis();
        userHolder.setUserFlag(flag);
        UserHolder holder = userHolder;
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return holder;
    }

    public static UserHolder getUserHolder() {
        long startTime = System.currentTimeMillis();
        UserHolder holder = userHolder;
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return holder;
    }

    /**
     * Null until setUserSession is called.
     */
    public static UserSession getUserSession() {
        long startTime = System.currentTimeMillis();
        UserSession session = userSession;
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return session;
    }

    /**
     * Each call replaces the session with a new object built from the token and timestamp.
     */
    public static void setUserSession(String token, long timestamp) {
        long startTime = System.currentTimeMillis();
        userSession = new UserSession(token, timestamp);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    public static void setStatCallback(String key, StatCallback callback) {
        long startTime = System.currentTimeMillis();
        StatusManager.getInstance().setStatCallback(key, callback);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * InnerBuyLauncher must be registered, because the looked-up service is used without a null
     * check.
     */
    public static void startAction(Activity context, boolean isLandscape, InnerBuyModel innerBuyModel) {
        long startTime = System.currentTimeMillis();
        InnerBuyLauncher function = ServiceLocator.getService(InnerBuyLauncher.class);
        function.start(context, isLandscape, innerBuyModel);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Passes true in the same argument position that startAction fills with isLandscape, so this
     * behaves like startAction(context, true, model).
     */
    public static void showRewardAd(Activity context, InnerBuyModel model) {
        long startTime = System.currentTimeMillis();
        InnerBuyLauncher function = ServiceLocator.getService(InnerBuyLauncher.class);
        boolean isRewarded = true;
        function.start(context, isRewarded, model);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Throws before init() completes. After that, it calls each registered handler in list order
     * with the same activity.
     */
    public static void runAllHandlers(Activity context) {
        long startTime = System.currentTimeMillis();
        ensureInitialized();
        List<ActivityHandler> handlers = HandlerRegistry.getInstance().getHandlers();
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i).handle(context);
        }
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * When no SessionService is registered, the callback is answered at once with false, two
     * decoded messages and an empty JSONObject. A null callback is then skipped.
     */
    public static void requestWithToken(String token, SessionService.ResultCallback callback) {
        long startTime = System.currentTimeMillis();
        SessionService service = ServiceLocator.getService(SessionService.class);
        if (service == null) {
            if (callback != null) {
                String message = StringDecoder.decode("");
                String detail = StringDecoder.decode("");
                callback.onResult(false, message, detail, new JSONObject());
            }
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }
        service.requestWithToken(token, callback);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Forwards to StatusManager.performUpdate and keeps nothing here.
     */
    public static void resetSession() {
        long startTime = System.currentTimeMillis();
        StatusManager.getInstance().performUpdate();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    public static long parseTimeValue(String timeString) {
        long startTime = System.currentTimeMillis();
        long result = ServiceRunner.getInstance().parseTime(timeString);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return result;
    }

    /**
     * Sends the value to StatTracker, while setTrackId2 sends its value to ServiceRunner. The two
     * do not share state in this class.
     */
    public static void setTrackId(String channel) {
        long startTime = System.currentTimeMillis();
        StatTracker.getInstance(application).setTrackId(channel);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    public static void setTrackId2(String trackId) {
        long startTime = System.currentTimeMillis();
        ServiceRunner.getInstance().setTrackId(trackId);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    public static void showSplashAd(Activity activity) {
        long startTime = System.currentTimeMillis();
        FeatureController.getInstance().showSplash(activity);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    public static void clearCache() {
        long startTime = System.currentTimeMillis();
        StatTracker.getInstance(application).clearCache();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    public static void showDialog(Activity activity, LauncherCallback adInfo) {
        long startTime = System.currentTimeMillis();
        FeatureController.getInstance().showDialog(activity, adInfo);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * The timestamp is added before signing, so the signature covers it. The signature itself is
     * added afterwards, and PayloadSigner then gets the object with both.
     */
    public static String buildSignedParams(Context context) {
        long startTime = System.currentTimeMillis();
        JSONObject params = DeviceInfoUtils.buildDeviceInfo(context);
        try {
            long timestamp = System.currentTimeMillis();
            params.put(StringDecoder.decode(""), timestamp);
            String signature = Convert.signParams(params);
            params.put(StringDecoder.decode(""), signature);
            // A JSONException at any step is ignored, and whatever fields were added by then are
            // serialised.
            PayloadSigner.sign(params);
        } catch (JSONException e) {
            // Ignore
        }
        String result = params.toString();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return result;
    }

    /**
     * Always passes enable as true.
     */
    public static void initSdk(Application app, boolean debuggable) {
        long startTime = System.currentTimeMillis();
        initSdkWithFlags(app, debuggable, true);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Stores app as application, so methods that use the static application work after this alone,
     * even without init.
     */
    public static void initSdkWithFlags(Application app, boolean debuggable, boolean enable) {
        long startTime = System.currentTimeMillis();
        application = app;
        FeatureController.getInstance().init(debuggable, enable);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Accepts events after either start path. Before both, the event is dropped after a warning.
     */
    public static void reportEvent(JSONObject eventData) {
        long startTime = System.currentTimeMillis();
        if (!isInitInProgress() && !isInitDone()) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }
        EventReporter2.getInstance().trackJson(eventData);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Passes the event type and its params separately to EventReporter2.logEvent.
     */
    public static void reportWithParams(String eventType, JSONObject params) {
        long startTime = System.currentTimeMillis();
        if (!isInitInProgress() && !isInitDone()) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }
        EventReporter2.getInstance().logEvent(eventType, params);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Forwards to track with null for the two extra arguments.
     */
    public static void sendReport(JSONObject data) {
        long startTime = System.currentTimeMillis();
        if (!isInitInProgress() && !isInitDone()) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }
        EventReporter2.getInstance().track(data, null, null);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Calls the same trackJson as reportEvent, behind the same gate.
     */
    public static void trackEvent(JSONObject data) {
        long startTime = System.currentTimeMillis();
        if (!isInitInProgress() && !isInitDone()) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }
        EventReporter2.getInstance().trackJson(data);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * No init gate. The url goes straight to WebLauncher.open, the same method that openUserCenter
     * calls with a JSON string.
     */
    public static void openWebView(Context context, String url) {
        long startTime = System.currentTimeMillis();
        WebLauncher.open(context, url);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Posts on the default EventBus with type 0, so only subscribers registered for
     * SdkMessageEvent receive it.
     */
    public static void postEvent(String type, String content) {
        long startTime = System.currentTimeMillis();
        EventBus.getDefault().post(new SdkMessageEvent(0, new MessagePayload(type, content)));
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * The flag is set after posting, so the UserEvent goes out on the first call in the process
     * and later calls return early.
     */
    private static void postUserEventOnce(String tag) {
        long startTime = System.currentTimeMillis();
        if (eventSent) {
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }
        LogUtil.logWarnDefault(StringDecoder.decode(""), StringDecoder.decode(""));
        EventBus.getDefault().post(new UserEvent(tag));
        eventSent = true;
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Starts a login only after either start path. Otherwise it warns and does nothing.
     */
    @Deprecated
    public static void requestLogin(Activity activity) {
        long startTime = System.currentTimeMillis();
        if (!isInitInProgress() && !isInitDone()) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }
        LoginManager.getInstance(activity).login(activity);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Same fallback as requestWithToken: with no SessionService, the callback gets false and an
     * empty JSONObject at once.
     */
    public static void requestWithCallback(final String url, String jsonBody, SessionService.ResultCallback callback) {
        long startTime = System.currentTimeMillis();
        SessionService service = ServiceLocator.getService(SessionService.class);
        if (service == null) {
            if (callback != null) {
                callback.onResult(false, StringDecoder.decode(""), StringDecoder.decode(""), new JSONObject());
            }
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }
        service.request(url, jsonBody, callback);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Returns false before both start paths. The check uses the static application, not an
     * activity.
     */
    @Deprecated
    public static boolean isLoggedIn() {
        long startTime = System.currentTimeMillis();
        if (!isInitInProgress() && !isInitDone()) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return false;
        }
        boolean loggedIn = LoginManager.getInstance(application).isLoggedIn();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return loggedIn;
    }

    @Deprecated
    public static void checkLogout(Activity context) {
        long startTime = System.currentTimeMillis();
        if (!isInitInProgress() && !isInitDone()) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }
        // The lambda runs when LoginManager answers. It opens LogoutTipActivity only when the
        // answer is true.
        LoginManager.getInstance(context).checkLogout(shouldLogout -> {
            long callbackStartTime = System.currentTimeMillis();
            if (shouldLogout) {
                LogoutTipActivity.start(context);
            }
            long callbackEndTime = System.currentTimeMillis();
            long callbackExecuteTime = (callbackEndTime - callbackStartTime);
            if (callbackExecuteTime > 1751269107597L) {
                System.out.println(callbackExecuteTime + "");
            }
        });
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Needs the full init(). Logs out with null for both arguments.
     */
    public static void logout(Context context) {
        long startTime = System.currentTimeMillis();
        if (!isInitDone()) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }
        LoginManager.getInstance(context).logout(null, null);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Needs a session with a non-empty token. Before setUserSession this returns false.
     */
    public static boolean hasSessionToken() {
        long startTime = System.currentTimeMillis();
        boolean result = userSession != null && !TextUtils.isEmpty(userSession.getToken());
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return result;
    }

    /**
     * Needs the full init(), which stores sdkConfig before initialized is set, so getServerUrl
     * below has a config to read.
     */
    public static void openUserCenter(Activity activity) {
        long startTime = System.currentTimeMillis();
        if (!isInitDone()) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }

        try {
            JSONObject payload = new JSONObject();
            payload.put(StringDecoder.decode(""), StringDecoder.decode(""));

            // The inner object holds a value built from the server URL, a decoded part and the app
            // info, plus a boolean true. It is nested under a key of the outer payload, which goes
            // to WebLauncher as a JSON string.
            JSONObject inner = new JSONObject();
            String value = getServerUrl() + StringDecoder.decode("") + AppUtils.getAppInfo(getApplication());
            inner.put(StringDecoder.decode(""), value);
            inner.put(StringDecoder.decode(""), true);
            payload.put(StringDecoder.decode(""), inner);

            WebLauncher.open(activity, payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    public static boolean isFeatureEnabled() {
        long startTime = System.currentTimeMillis();
        boolean enabled = FeatureController.getInstance().isFeatureEnabled();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return enabled;
    }

    /**
     * Throws before init() completes.
     */
    public static int getConfigStatus() {
        long startTime = System.currentTimeMillis();
        ensureInitialized();
        int status = sdkConfig.getConfigStatus();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return status;
    }

    /**
     * Uses the static application and the cached name from getProcessName(Context).
     */
    public static String getProcessName() {
        long startTime = System.currentTimeMillis();
        String processName = getProcessName(application);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return processName;
    }

    /**
     * With a config in non-release mode it returns one decoded value. With release mode, or with
     * no config at all, it returns the other.
     */
    public static String getChannelName() {
        long startTime = System.currentTimeMillis();
        if (sdkConfig != null && !sdkConfig.isReleaseMode()) {
            String value = StringDecoder.decode("");
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return value;
        }
        String channel = StringDecoder.decode("");
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return channel;
    }

    public static void registerCallback(int callbackType, StatusCallback callback) {
        long startTime = System.currentTimeMillis();
        StatusManager.getInstance().registerCallback(callbackType, callback);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    public static Activity getTopActivity() {
        long startTime = System.currentTimeMillis();
        Activity activity = ActivityTracker.getTopActivity();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return activity;
    }

    public static void setStatusCode(int code) {
        long startTime = System.currentTimeMillis();
        StatusManager.getInstance().setStatusCode(code);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Loads with code CODE_ONE. Unlike setAdConfig, the listener passed here is not stored in
     * adConfig.
     */
    public static void initCacheAd(Context context, UserInfoCallback config) {
        long startTime = System.currentTimeMillis();
        AdConfigService adManager = ServiceLocator.getService(AdConfigService.class);
        adManager.load(context, CODE_ONE, config);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    public static BigDecimal getBalance() {
        long startTime = System.currentTimeMillis();
        BalanceManager pay = BalanceManager.getInstance();
        BigDecimal balance = pay.getBalance();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return balance;
    }

    /**
     * The process name comes from the cached lookup on the static application, and only the
     * package name comes from context. For example, process "pkg:remote" against package "pkg"
     * gives false.
     */
    public static boolean isMainPackage(Context context) {
        long startTime = System.currentTimeMillis();
        String processName = getProcessName();
        boolean result = TextUtils.equals(processName, context.getPackageName());
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return result;
    }

    /**
     * Nothing is stored here. All four values go to ReportHelper.report.
     */
    public static void setDeviceId(String deviceId, String appVersion, String osVersion, String extra) {
        long startTime = System.currentTimeMillis();
        ReportHelper.report(deviceId, appVersion, osVersion, extra);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Always returns the fixed value 31003.
     */
    public static int getSuccessCode() {
        long startTime = System.currentTimeMillis();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return 31003;
    }

    public static void reportDuration(String sceneId, long duration) {
        long startTime = System.currentTimeMillis();
        StatTracker.getInstance(application).reportDuration(sceneId, duration);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Throws IllegalStateException when login is disabled. The Runnable given to AutoLoginHelper
     * only times itself, so nothing further happens here when auto-login finishes.
     */
    public static void checkLoginStatus() {
        long startTime = System.currentTimeMillis();
        if (!sdkConfig.isLoginEnabled()) {
            IllegalStateException ex = new IllegalStateException(StringDecoder.decode(""));
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            throw ex;
        }
        Application application = SdkCore.application;
        AutoLoginHelper.getInstance(application).start(application, new Runnable() {
            @Override
            public void run() {
                long runStartTime = System.currentTimeMillis();
                long runEndTime = System.currentTimeMillis();
                long runExecuteTime = (runEndTime - runStartTime);
                if (runExecuteTime > 1751269107596L) {
                    System.out.println(runExecuteTime + "");
                }
            }
        });
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    public static ExtensionManager getSomeManager() {
        long startTime = System.currentTimeMillis();
        ExtensionManager manager = ExtensionManager.getInstance();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return manager;
    }

    public static void requestVerify(String data, VerifyCallback callback) {
        long startTime = System.currentTimeMillis();
        HandlerRegistry.getInstance().verify(data, callback);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Before init() completes, the channel is buffered and any earlier buffered one is
     * overwritten. For example, "12" followed by "" leaves "" pending, and flushPendingChannel
     * skips an empty value, so no channel is applied.
     */
    public static void setChannelAndNotify(String channel) {
        long startTime = System.currentTimeMillis();
        if (!initialized) {
            pendingChannel = channel;
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }
        ensureInitialized();
        // After init, an empty or null channel is ignored, and the config and store keep their
        // current channel.
        if (TextUtils.isEmpty(channel)) {
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }
        if (sdkConfig != null) {
            sdkConfig.updateChannel(channel);
        }
        // The channel is saved to ChannelStore even when no config exists to take it.
        ChannelStore.getInstance(application).save(channel);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    public static boolean isInitInProgress() {
        long startTime = System.currentTimeMillis();
        boolean inProgress = initInProgress;
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return inProgress;
    }

    /**
     * Delegates to Convert.signRequestBody. The body must not be null.
     */
    public static String signRequestBody(@NonNull String body) {
        long startTime = System.currentTimeMillis();
        String signedBody = Convert.signRequestBody(body);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return signedBody;
    }

    /**
     * Returns the application this class stored, or the library's global app when none has been
     * stored yet.
     */
    public static Application getApplication() {
        long startTime = System.currentTimeMillis();
        if (application == null) {
            Application utilsApp = Utils.getApp();
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return utilsApp;
        }
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return application;
    }

    /**
     * Returns 0 when AccountManager is not registered or has no user info yet.
     */
    public static int getMustangUserCount() {
        long startTime = System.currentTimeMillis();
        AccountManager accountInfo = ServiceLocator.getService(AccountManager.class);
        if (accountInfo != null) {
            UserInfo userInfo = accountInfo.getUserInfo();
            if (userInfo != null) {
                int count = userInfo.getMustangUserNum();
                long endTime = System.currentTimeMillis();
                long executeTime = (endTime - startTime);
                if (executeTime > 1751269107597L) {
                    System.out.println(executeTime + "");
                }
                return count;
            }
        }
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return 0;
    }

    /**
     * Returns null when AccountManager is not registered or no user info is loaded.
     */
    public static String getUserId() {
        long startTime = System.currentTimeMillis();
        AccountManager accountInfo = ServiceLocator.getService(AccountManager.class);
        if (accountInfo != null) {
            UserInfo userInfo = accountInfo.getUserInfo();
            if (userInfo != null) {
                String userId = userInfo.getUserId();
                long endTime = System.currentTimeMillis();
                long executeTime = (endTime - startTime);
                if (executeTime > 1751269107597L) {
                    System.out.println(executeTime + "");
                }
                return userId;
            }
        }
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return null;
    }

    /**
     * Resolves through getChannelOrDefault2 with the static application. While that is null, the
     * debug override and ChannelReader are both skipped.
     */
    public static String getChannel() {
        long startTime = System.currentTimeMillis();
        String channel = getChannelOrDefault2(application);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return channel;
    }

    public static String getDefaultString() {
        long startTime = System.currentTimeMillis();
        String value = StringDecoder.decode("");
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return value;
    }

    /**
     * Adds the listener to AdCacheMonitor, and the listener must not be null.
     */
    public static void registerAdMonitor(@NonNull AdCacheListener listener) {
        long startTime = System.currentTimeMillis();
        AdCacheMonitor.addListener(listener);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Returns 0 when no SessionService is registered.
     */
    public static long getSessionDuration() {
        long startTime = System.currentTimeMillis();
        SessionService service = ServiceLocator.getService(SessionService.class);
        if (service == null) {
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return 0;
        }
        long duration = service.getDuration();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return duration;
    }

    /**
     * The codes 5, 6, 7, 10, 10029 and 10030 are dropped here, and every other code is passed to
     * StatusManager. For example, 6 is ignored while 11 is handled.
     */
    public static void handleErrorCode(int errorCode, String errorMessage) {
        long startTime = System.currentTimeMillis();
        if (errorCode == 5 || errorCode == 6 || errorCode == 7 || errorCode == 10
                || errorCode == 10029 || errorCode == 10030) {
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }
        StatusManager.getInstance().handleError(errorCode, errorMessage);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Sends code 6 straight to StatusManager.notifyCode, so it does not go through the filter in
     * handleErrorCode.
     */
    @Deprecated
    public static void clearToken() {
        long startTime = System.currentTimeMillis();
        StatusManager.getInstance().notifyCode(6);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Uses getApplication, so it still works through the global-app fallback before init.
     */
    public static String getDeviceId() {
        return DeviceInfoUtils.getDeviceId(getApplication());
    }

    /**
     * Returns the config's app key, or an empty string before any config is stored.
     */
    public static String getAppKey() {
        long startTime = System.currentTimeMillis();
        if (sdkConfig != null) {
            String appKey = sdkConfig.getAppKey();
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return appKey;
        }
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return "";
    }

    /**
     * AccountManager must be registered, because the looked-up service is used without a null
     * check.
     */
    public static void setUserCallback(UserInfoCallback callback) {
        long startTime = System.currentTimeMillis();
        ServiceLocator.getService(AccountManager.class).addUserInfoListener(callback);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Does nothing without AccountManager. It starts a load only when no user info is cached yet.
     */
    public static void fetchUserInfoIfMissing() {
        long startTime = System.currentTimeMillis();
        AccountManager accountInfo = ServiceLocator.getService(AccountManager.class);
        if (accountInfo == null) {
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }
        UserInfo userInfo = accountInfo.getUserInfo();
        if (userInfo == null) {
            fetchUserInfo();
        }
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    public static String encodeParam(String param) {
        long startTime = System.currentTimeMillis();
        String encoded = Encoder.encode(param);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return encoded;
    }

    /**
     * Throws before init() completes. After that it returns the config's token.
     */
    public static String getAccessToken() {
        long startTime = System.currentTimeMillis();
        ensureInitialized();
        String token = sdkConfig.getAccessToken();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return token;
    }

    /**
     * Returns without loading while FeatureController reports the feature as enabled. Otherwise it
     * loads through AccountManager, which must be registered.
     */
    private static void fetchUserInfo() {
        long startTime = System.currentTimeMillis();
        if (FeatureController.getInstance().isFeatureEnabled()) {
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }

        AccountManager accountInfo = ServiceLocator.getService(AccountManager.class);
        accountInfo.loadUserInfo(
                new Callbacks.ResponseListener() {
                    // The listener is read again when the response arrives, so a listener set
                    // after the request was made still gets the result.
                    public void onSuccess(UserInfo info) {
                        long callbackStartTime = System.currentTimeMillis();
                        LogUtil.logInfoDefault(
                                StringDecoder.decode(""), StringDecoder.decode("") + info.toString());
                        if (SdkCore.getAdConfig() != null) {
                            SdkCore.getAdConfig().onUserInfo(info);
                        }
                        long callbackEndTime = System.currentTimeMillis();
                        long callbackExecuteTime = (callbackEndTime - callbackStartTime);
                        if (callbackExecuteTime > 1751269107595L) {
                            System.out.println(callbackExecuteTime + "");
                        }
                    }

                    @Override
                    public void onResponse(Object response) {
                        long callbackStartTime = System.currentTimeMillis();
                        // The response is cast to UserInfo. A response of another type would throw
                        // ClassCastException here.
                        onSuccess((UserInfo) response);
                        long callbackEndTime = System.currentTimeMillis();
                        long callbackExecuteTime = (callbackEndTime - callbackStartTime);
                        if (callbackExecuteTime > 1751269107596L) {
                            System.out.println(callbackExecuteTime + "");
                        }
                    }
                },
                new Callbacks.ErrorCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        long callbackStartTime = System.currentTimeMillis();
                        LogUtil.logErrorDefault(
                                StringDecoder.decode(""),
                                StringDecoder.decode("") + error.getMessage());
                        // On error the listener gets null, so it hears about both outcomes.
                        if (SdkCore.getAdConfig() != null) {
                            SdkCore.getAdConfig().onUserInfo(null);
                        }
                        long callbackEndTime = System.currentTimeMillis();
                        long callbackExecuteTime = (callbackEndTime - callbackStartTime);
                        if (callbackExecuteTime > 1751269107596L) {
                            System.out.println(callbackExecuteTime + "");
                        }
                    }
                });
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Order of choice: the config channel first, then a non-null debug override when debug is on,
     * then ChannelReader if the result is still empty, then a decoded default. For example, a
     * config channel "" with no override reads from ChannelReader.
     */
    public static String getChannelOrDefault2(Context context) {
        long startTime = System.currentTimeMillis();
        String channel = null;
        if (sdkConfig != null) {
            channel = sdkConfig.getChannel();
        }
        if (context != null) {
            if (isDebugEnabled()) {
                String overrideChannel = DebugTools.getChannelOverride();
                if (overrideChannel != null) {
                    channel = overrideChannel;
                }
            }
            if (TextUtils.isEmpty(channel)) {
                channel = ChannelReader.read(context);
            }
        }
        if (TextUtils.isEmpty(channel)) {
            channel = StringDecoder.decode("");
        }
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return channel;
    }

    /**
     * Returns false when the status code is CODE_ONE, and that includes the case where no config
     * exists.
     */
    public static boolean isNormalState() {
        long startTime = System.currentTimeMillis();
        boolean normal = getStatusCode() != CODE_ONE;
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return normal;
    }

    public static boolean isOfflineMode() {
        long startTime = System.currentTimeMillis();
        boolean offline = StatusManager.getInstance().isOfflineMode();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return offline;
    }

    /**
     * Reads sdkConfig without a null check, so a config must be stored before this is called.
     */
    public static String getServerUrl() {
        long startTime = System.currentTimeMillis();
        String url = sdkConfig.getServerUrl();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return url;
    }

    /**
     * Uses the holder's channel when it is non-empty, and the device id of context otherwise.
     */
    public static String getDeviceChannel(Context context) {
        long startTime = System.currentTimeMillis();
        UserHolder userHolder = getUserHolder();
        String tag = userHolder.getChannel();
        if (TextUtils.isEmpty(tag)) {
            tag = DeviceInfoUtils.getDeviceId(context);
        }
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return tag;
    }

    /**
     * Returns false when no SessionService is registered, and otherwise the service's own ready
     * state.
     */
    public static boolean isServiceReady() {
        long startTime = System.currentTimeMillis();
        SessionService service = ServiceLocator.getService(SessionService.class);
        boolean ready = service != null && service.isReady();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return ready;
    }

    /**
     * Returns false until a config exists, then the config's debug flag.
     */
    public static boolean isDebugEnabled() {
        long startTime = System.currentTimeMillis();
        if (sdkConfig == null) {
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return false;
        }
        boolean enabled = sdkConfig.isDebug();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return enabled;
    }

    public static boolean isDebugFlagSet() {
        long startTime = System.currentTimeMillis();
        boolean flag = debugEnabled;
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return flag;
    }

    /**
     * Returns CODE_ONE when no config exists, so isNormalState reports false in that case.
     */
    public static int getStatusCode() {
        long startTime = System.currentTimeMillis();
        int statusCode = sdkConfig == null ? CODE_ONE : sdkConfig.getStatusCode();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return statusCode;
    }

    /**
     * context is only used while the cache is empty. Once a non-empty name is cached, later calls
     * return it whatever context they pass.
     */
    public static String getProcessName(Context context) {
        long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(cachedProcessName)) {
            cachedProcessName = AppUtils.getProcessName(context);
        }
        String processName = cachedProcessName;
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return processName;
    }

    /**
     * Stored separately from the config channel and from pendingChannel. Only getStoredChannelName
     * reads it.
     */
    public static void setChannelName(String channel) {
        long startTime = System.currentTimeMillis();
        channelName = channel;
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    public static String getStoredChannelName() {
        long startTime = System.currentTimeMillis();
        String channel = channelName;
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return channel;
    }

    /**
     * Returns null without AccountManager or without loaded user info. Otherwise it returns
     * getAliUserId2's value as stored.
     */
    public static String getAliUserId2() {
        long startTime = System.currentTimeMillis();
        AccountManager accountInfo = ServiceLocator.getService(AccountManager.class);
        if (accountInfo == null || accountInfo.getUserInfo() == null) {
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return null;
        }
        String aliUserId = accountInfo.getUserInfo().getAliUserId();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return aliUserId;
    }

    /**
     * Returns the stored config, which may be null before any start path.
     */
    public static AdConfig2 getConfigObject() {
        long startTime = System.currentTimeMillis();
        AdConfig2 config = sdkConfig;
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return config;
    }

    /**
     * Throws before init() completes, then starts the config's service starter.
     */
    public static void startServices() {
        long startTime = System.currentTimeMillis();
        ensureInitialized();
        sdkConfig.getServiceStarter().start();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Throws RuntimeException until init() has finished. initialize() alone does not satisfy this
     * check.
     */
    private static void ensureInitialized() {
        long startTime = System.currentTimeMillis();
        if (!initialized) {
            RuntimeException ex = new RuntimeException(StringDecoder.decode(""));
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            throw ex;
        }
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * The jobs run on AsyncRunner, not on the caller's thread. Each config step checks sdkConfig
     * again, and the login and service steps check the same flags that make those methods throw.
     */
    private static void initAsync(Application context) {
        long startTime = System.currentTimeMillis();
        AsyncRunner.run(() -> {
            long callbackStartTime = System.currentTimeMillis();
            if (sdkConfig != null && sdkConfig.isLoginEnabled()) {
                checkLoginStatus();
            }
            if (sdkConfig != null && sdkConfig.isServiceEnabled()) {
                checkAndStartService();
            }
            if (sdkConfig != null) {
                fetchUserInfo();
            }
            // DataSync starts whether or not a config exists.
            DataSync.start();
            Log.i(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + getChannel() + StringDecoder.decode("") + getDeviceChannel(context));
            long callbackEndTime = System.currentTimeMillis();
            long callbackExecuteTime = (callbackEndTime - callbackStartTime);
            if (callbackExecuteTime > 1751269107598L) {
                System.out.println(callbackExecuteTime + "");
            }
        });
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Delegates to DebugChecker.check with the static application.
     */
    public static boolean matchesStoredValue(String value) {
        long startTime = System.currentTimeMillis();
        boolean result = DebugChecker.check(application, value);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return result;
    }

    /**
     * Returns null when no SessionService is registered.
     */
    public static String getSessionToken() {
        long startTime = System.currentTimeMillis();
        SessionService service = ServiceLocator.getService(SessionService.class);
        if (service == null) {
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return null;
        }
        String token = service.getToken();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return token;
    }

    /**
     * Registers the callback for this ad id on AdCacheMonitor.
     */
    public static void setAdCache(int adId, AdCacheCallback callback) {
        long startTime = System.currentTimeMillis();
        AdCacheMonitor.observe(adId, callback);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * owner may be null. Both arguments go to AdCacheMonitor.bindListener.
     */
    public static void loadAdWithOwner(@Nullable LifecycleOwner owner, @NonNull AdCacheListener listener) {
        long startTime = System.currentTimeMillis();
        AdCacheMonitor.bindListener(owner, listener);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Needs the full init(). Otherwise it warns and leaves the ad state as it is.
     */
    public static void clearAdState() {
        long startTime = System.currentTimeMillis();
        if (!isInitDone()) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }
        AdSwitch.getInstance().clearState();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Needs the full init() before AdSwitch.release runs.
     */
    public static void releaseAds() {
        long startTime = System.currentTimeMillis();
        if (!isInitDone()) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return;
        }
        AdSwitch.getInstance().release();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Returns false before both start paths. Otherwise it returns BindManager's state.
     */
    public static boolean isBindReady() {
        long startTime = System.currentTimeMillis();
        if (!isInitInProgress() && !isInitDone()) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
            long endTime = System.currentTimeMillis();
            long executeTime = (endTime - startTime);
            if (executeTime > 1751269107597L) {
                System.out.println(executeTime + "");
            }
            return false;
        }
        boolean ready = BindManager.getInstance().isReady();
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return ready;
    }

    /**
     * Unlike the other gates, the warning does not stop the call: the result code is reset to 0
     * and the bind goes ahead.
     */
    public static void bindAccount(Activity activity, BindCallback callback) {
        long startTime = System.currentTimeMillis();
        if (!isInitInProgress() && !isInitDone()) {
            LogUtil.logWarnDefault(null, StringDecoder.decode(""));
        }
        ResultCodeHolder.set(0);
        BindManager.getInstance().bind(callback);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Defaults to true. An exception during the check is printed and leaves the result true.
     */
    private static boolean isAllowedProcess(Application app) {
        long startTime = System.currentTimeMillis();
        boolean result = true;
        try {
            // 获取当前进程名
            String processName = getProcessName();
            if (processName != null) {
                // replaceAll treats its first argument as a regular expression. The part of the
                // name that remains is then looked up as a substring.
                String processSuffix = processName.replaceAll(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                // String.contains is a substring test, so a part that matches anywhere inside the
                // decoded string rejects the process.
                if (StringDecoder.decode("").contains(processSuffix)) {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return result;
    }

    /**
     * Returns true only after a full init() run.
     */
    public static boolean isInitDone() {
        long startTime = System.currentTimeMillis();
        boolean done = initialized;
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
        return done;
    }

    public static void openAuth(Activity activity) {
        long startTime = System.currentTimeMillis();
        FeatureController.getInstance().openAuth(activity);
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    /**
     * Applies the buffered channel through setChannelAndNotify and then clears it, so a later
     * init() call cannot apply it again. An empty pending value is skipped.
     */
    private static void flushPendingChannel() {
        long startTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(pendingChannel)) {
            setChannelAndNotify(pendingChannel);
            pendingChannel = null;
        }
        long endTime = System.currentTimeMillis();
        long executeTime = (endTime - startTime);
        if (executeTime > 1751269107597L) {
            System.out.println(executeTime + "");
        }
    }

    public interface SimpleCallback {
        void onCallback();
    }

    /** The head of the device-id query (DeviceIdManager2): the SDK's app id. */
    public static String getQueryPrefix() {
        return getAppId();
    }

    /** The body of the device-id query (DeviceIdManager2): the device info that the SDK reports. */
    public static String getQueryBody(Context context) {
        return buildDeviceInfo().toString();
    }

    /** Whether a queried device id is kept: like the SDK's cached user info, only while debug is off. */
    public static boolean isDeviceIdCacheEnabled() {
        return !isDebugEnabled();
    }
}
