/*
 * Keeps a token, an enabled flag, a mode and an allowed flag in memory and in a PrefStore, and
 * refreshes them from the network along three paths: loadRemoteConfig for requestConfig,
 * performUpdate for the gated daily update, and fetchRetryConfig for loadUserInfo. Each successful
 * response is parsed, reported through sendDetailedEvent, may have enabled forced on by a
 * TokenProvider token, may pass through the host's ConfigFilter, and is then applied, which stores
 * the values and drains one of two callback lists. The boolean guards loadingInProgress, updating
 * and requestInFlight keep each path to one request at a time, and they are cleared when the
 * result is applied or the request fails. performUpdate proceeds only once loggedIn,
 * permissionGranted and inForeground are all true, and refreshDue with lastSyncTime suppresses
 * further updates for the rest of that calendar day. The public static accessors that take a
 * ConfigManager let the anonymous callbacks read and write this private state.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.yao.guang.base.beans.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {

    /**
     * storeConfig overwrites this with the filter outcome it is given, so it becomes null again
     * whenever no ConfigFilter is installed.
     */
    public Boolean forceFlag; // null => follow the stored succeeded flag
    /**
     * Restored from prefs in loadStoredState and replaced by every storeConfig call; requestConfig
     * copies it into its cached answer.
     */
    public int mode;
    /**
     * markRefreshDue sets this together with lastSyncTime, and performUpdate and
     * scheduleDailyRefresh compare the two by calendar day. While it is true, requestUpdatedConfig
     * answers from cachedConfig without any request.
     */
    private boolean refreshDue; // set after a successful update, valid for the same day
    // Cached configuration and preferences
    private PrefStore prefs;
    private String token;
    /**
     * Defaults to true when prefs hold no value; each storeConfig call sets it to the result's
     * enabled value.
     */
    private boolean succeeded;
    /**
     * A change from false to true inside storeConfig triggers SdkCore.resetSession.
     */
    public boolean allowed;
    /**
     * Only read as zero or non-zero, and never reset here, so only the first loadRemoteConfig
     * failure in the instance's life is retried.
     */
    private int retryCount = 0;
    /**
     * Works like retryCount, but for performUpdate failures: one retry per instance, then 500
     * fallbacks.
     */
    private int failureCount = 0;
    /**
     * Makes loadStoredState read prefs only once per instance; later calls only push the token
     * again.
     */
    private boolean initialized = false;
    /**
     * Records that a session reset was deferred because SdkCore init was in progress. The next
     * storeConfig with allowed true then resets, even if allowed was already true.
     */
    private boolean refreshing = false;
    private long lastSyncTime; // epoch millis of last sync
    // Managed states
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guard for performUpdate. It is set before the fetch and cleared in applyUpdatedConfig or in
     * the error handler. It also makes loadUserInfo return early.
     */
    private boolean updating;
    /**
     * Guard for fetchRetryConfig, cleared in applyConfigResult or on error. While it is set,
     * performUpdate only records retryOnFail and returns.
     */
    private boolean requestInFlight;
    /**
     * Only ever set to true here, so once set, every later fetchRetryConfig completion, success or
     * failure, calls performUpdate.
     */
    private boolean retryOnFail;
    /**
     * Once set, requestUpdatedConfig answers -2 at once (when refreshDue is false and the network
     * is up); setLoggedIn(true) does not clear it.
     */
    private boolean logoutFlag; // set when login is declined
    /**
     * Guard for loadRemoteConfig, cleared in applyResult or on its final failure.
     */
    private boolean loadingInProgress;
    /**
     * Created on the first loadUserSession call and reused afterwards.
     */
    private SessionLoader userSessionLoader;
    /**
     * True while a delayed post-midnight update is posted, so repeated scheduleDailyRefresh calls
     * in the window don't post more.
     */
    private boolean refreshScheduled;
    /**
     * Per-device offset in minutes, 0 to 9, taken from the device id hash. A value of 0 is
     * recomputed on each call and gives the same result.
     */
    private int delayMinutes;
    /**
     * loggedIn, permissionGranted and inForeground are the three gates of performUpdate; nothing
     * in this class sets them back to false once true.
     */
    private boolean loggedIn = false;
    private boolean permissionGranted = false;
    private boolean inForeground = false;
    /**
     * Set by loadUserInfo when login or foreground is missing, so setLoggedIn and
     * onAppStateChanged call it again once both hold; cleared by notifyPendingCallbacks.
     */
    private boolean waitingForUser;
    /**
     * The last AppConfig parsed by performUpdate, null until the first successful update;
     * fetchRetryConfig results never land here.
     */
    private AppConfig cachedConfig;
    /**
     * requestConfig callers waiting for a ConfigResult; drained by notifyPendingCallbacks from the
     * loadRemoteConfig and fetchRetryConfig paths and by setLoggedIn(false).
     */
    private List<ConfigResultCallback> pendingCallbacks;
    /**
     * requestUpdatedConfig callers waiting for an AppConfig; drained by notifyResultCallbacks from
     * performUpdate and setLoggedIn(false).
     */
    private List<AppConfigCallback> resultCallbacks;

    private ConfigManager() {
        // From Android 10 (API 29) on, the permission counts as granted without a runtime check;
        // below that, states 1 or 2 in onAppStateChanged can grant it later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                ContextCompat.checkSelfPermission(SdkCore.getApplication(),
                        StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED) {
            permissionGranted = true;
        }
        // prefs must exist before loadStoredState runs below, which reads it straight away.
        prefs = new PrefStore(SdkCore.getApplication(), StringDecoder.decode(""));
        // Copy-on-write lists let the notify loops iterate over a snapshot while other code adds
        // callbacks.
        pendingCallbacks = new CopyOnWriteArrayList<>();
        resultCallbacks = new CopyOnWriteArrayList<>();
        loadStoredState();

    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ConfigManager instance;

    /**
     * The unlocked first check avoids synchronizing once the instance exists; the second check,
     * inside the lock, stops two threads from both constructing. Construction needs
     * SdkCore.getApplication() to be non-null.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reports the outcome to StatsTracker, then tells the callback true with an empty message or
     * false with the Volley error message. With no Application it returns without calling the
     * callback.
     */
    public void loadUserSession(String key, SessionCallback callback) {

        Application app = SdkCore.getApplication();
        if (app == null) {
            return;
        }
        if (userSessionLoader == null) {
            userSessionLoader = new SessionLoader(app);
        }
        userSessionLoader.load(key, new AsyncCallbacks.SuccessHandler() {
            public void handleResponse(JSONObject response) {
                StatsTracker.reportSession(key, true);
                if (callback != null) {
                    callback.onComplete(true, "");
                }
            }

            @Override
            public void onResponse(Object result) {
                // The cast assumes the loader always delivers a JSONObject.
                handleResponse((JSONObject) result);
            }
        }, new AsyncCallbacks.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                StatsTracker.reportSession(key, false);
                if (callback != null) {
                    callback.onComplete(false, error.getMessage());
                }
            }
        });
    }

    /**
     * Reached from loadUserInfo. Success goes through applyConfigResult, which drains
     * pendingCallbacks and clears requestInFlight; failure sends a 500 ConfigResult to
     * pendingCallbacks instead. cachedConfig is left untouched on both branches.
     */
    private void fetchRetryConfig() {

        if (requestInFlight) {
            return;
        }
        // Set before the fetch so that a second call, and performUpdate, see the request as
        // running.
        requestInFlight = true;
        ConfigLoader retryLoader = new ConfigLoader(SdkCore.getApplication().getApplicationContext());
        retryLoader.fetch(false, new AsyncCallbacks.SuccessHandler() {
            // A non-empty token from TokenProvider forces enabled to true whatever the server
            // sent. With a filter, delivery hops to the main thread after filtering; without one,
            // it is delivered directly.
            private void applyWithToken(AppConfig config, String tokenValue) {
                if (!TextUtils.isEmpty(tokenValue)) {
                    config.enabled = true;
                }
                if (SdkCore.getConfigObject().getConfigFilter() != null) {
                    SdkCore.getConfigObject().getConfigFilter()
                            .filter(config, new ConfigFilter.Callback() {
                                @Override
                                public void onFiltered(boolean filtered) {
                                    config.filtered = filtered;
                                    ThreadUtils.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            deliverConfigResult(ConfigManager.this, config, filtered);
                                        }
                                    });
                                }
                            });
                } else {
                    deliverConfigResult(ConfigManager.this, config, null);
                }
            }

            public void handleResponse(JSONObject response) {
                LogUtil.logInfo(StringDecoder.decode(""), StringDecoder.decode("") + response);
                AppConfig config = ConfigParser.parseConfig(response);
                // Code 200 marks success, as opposed to -1 (no network), -2 (logged out) and 500
                // (request failed) used elsewhere in this class.
                config.code = 200;
                String token = config.token;
                boolean enabled = config.enabled;
                // The event's message field carries the token, and the field sendDetailedEvent
                // calls code receives mode.
                reportDetails(ConfigManager.this, StringDecoder.decode(""), token, enabled,
                        config.mode, config.allowed);
                TokenProvider.getInstance().requestToken(SdkCore.getApplication().getApplicationContext(),
                        tokenValue -> applyWithToken(config, tokenValue));
            }

            @Override
            public void onResponse(Object result) {
                handleResponse((JSONObject) result);
            }
        }, new AsyncCallbacks.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.debug(StringDecoder.decode(""), StringDecoder.decode("") + error.getMessage());
                reportEvent(ConfigManager.this, StringDecoder.decode(""), error.getMessage());
                ConfigResult fallback = new ConfigResult();
                fallback.code = 500;
                deliverPendingResult(ConfigManager.this, fallback);
                // Cleared only after the pending callbacks have run; clearing it first lets the
                // performUpdate below get past its requestInFlight check.
                setRequestInFlight(ConfigManager.this, false);
                if (isRetryOnFail(ConfigManager.this)) {
                    performUpdate();
                }
            }
        });
    }

    /**
     * Serves requestConfig. The parsed result goes through dispatchResult and fetchFromServer
     * (filter) to applyResult, which stores it in memory only and drains pendingCallbacks.
     */
    private void loadRemoteConfig() {
        if (loadingInProgress) {
            return;
        }
        loadingInProgress = true;
        ApiClient loader = new ApiClient(SdkCore.getApplication().getApplicationContext());
        loader.fetchConfig(new AsyncCallbacks.SuccessHandler() {
            private void applyWithToken(ConfigResult result, String tokenValue) {
                if (!TextUtils.isEmpty(tokenValue)) {
                    result.enabled = true;
                }
                dispatchResult(ConfigManager.this, result);
            }

            public void handleResponse(JSONObject response) {
                LogUtil.logInfo(StringDecoder.decode(""), StringDecoder.decode("") + response);
                ConfigResult result = ConfigParser.parseResult(response);
                result.code = 200;
                String token = result.token;
                boolean enabled = result.enabled;
                reportDetails(ConfigManager.this, StringDecoder.decode(""), token, enabled,
                        result.mode, result.allowed);
                // With this switch on, no token is requested, so enabled keeps the server's value.
                if (SdkFeatures.Switches.skipTokenFetch()) {
                    dispatchResult(ConfigManager.this, result);
                } else {
                    TokenProvider retrieveToken = TokenProvider.getInstance();
                    retrieveToken.requestToken(SdkCore.getApplication().getApplicationContext(),
                            tokenValue -> applyWithToken(result, tokenValue));
                }
            }

            @Override
            public void onResponse(Object result) {
                handleResponse((JSONObject) result);
            }
        }, new AsyncCallbacks.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.debug(StringDecoder.decode(""), StringDecoder.decode("") + error.getMessage());
                reportEvent(ConfigManager.this, StringDecoder.decode(""), error.getMessage());
                // The first failure bumps retryCount from 0 to 1 and loads again; a second failure
                // sends a 500 result to the waiting callbacks. Because the counter is never reset,
                // any later failure goes straight to the fallback.
                if (getRetryCount(ConfigManager.this) == 0) {
                    incrementRetryCount(ConfigManager.this);
                    LogUtil.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                    // The guard has to be cleared before the retry, or loadRemoteConfig would
                    // return at once.
                    setLoadingInProgress(ConfigManager.this, false);
                    requestRemoteConfig(ConfigManager.this);
                } else {
                    ConfigResult fallback = new ConfigResult();
                    fallback.code = 500;
                    deliverPendingResult(ConfigManager.this, fallback);
                    setLoadingInProgress(ConfigManager.this, false);
                }
            }
        });
    }

    /**
     * The checks run in order: no update already running, not yet done today, all three gates
     * open, no fetchRetryConfig in flight. Each returns silently, so callers can't tell whether a
     * fetch started.
     */
    public void performUpdate() {


        if (updating) {

            return;
        }

        // Example: an update finished at 23:50. A call at 23:55 returns here; a call at 00:05 the
        // next day clears refreshDue and carries on.
        if (refreshDue) {
            if (isSameDay(System.currentTimeMillis(), lastSyncTime)) {

                return;
            } else {
                refreshDue = false;
            }
        }
        // setLoggedIn and onAppStateChanged call this again when they open a gate, so a call
        // blocked here is retried then.
        if (!loggedIn || !permissionGranted || !inForeground) {

            return;
        }
        // The update is deferred rather than run in parallel; retryOnFail makes fetchRetryConfig's
        // completion call this method again.
        if (requestInFlight) {
            retryOnFail = true;

            return;
        }

        LogUtil.logInfo(StringDecoder.decode(""), StringDecoder.decode(""));
        updating = true;
        ConfigLoader updateLoader = new ConfigLoader(SdkCore.getApplication().getApplicationContext());
        updateLoader.fetch(true, new AsyncCallbacks.SuccessHandler() {
            // Works on cachedConfig, which handleResponse has just replaced.
            // StatsTracker.reportToken runs once delivery is started; with a filter that is before
            // the config is applied on the main thread.
            private void applyWithToken(String tokenValue) {
                if (!TextUtils.isEmpty(tokenValue)) {
                    getCachedConfig(ConfigManager.this).enabled = true;
                }
                if (SdkCore.getConfigObject().getConfigFilter() != null) {
                    SdkCore.getConfigObject().getConfigFilter()
                            .filter(getCachedConfig(ConfigManager.this), new ConfigFilter.Callback() {
                                @Override
                                public void onFiltered(boolean filtered) {
                                    getCachedConfig(ConfigManager.this).filtered = filtered;
                                    ThreadUtils.runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            ConfigManager manager = ConfigManager.this;
                                            deliverUpdatedConfig(manager, getCachedConfig(manager), filtered);
                                        }
                                    });
                                }
                            });
                } else {
                    ConfigManager manager = ConfigManager.this;
                    deliverUpdatedConfig(manager, getCachedConfig(manager), null);
                }
                StatsTracker.reportToken(getCachedConfig(ConfigManager.this), tokenValue);
            }

            public void handleResponse(JSONObject response) {

                LogUtil.logInfo(StringDecoder.decode(""), StringDecoder.decode("") + response);
                // cachedConfig is replaced before the token step, so getConfig already returns the
                // new values while the token and filter steps are pending.
                setCachedConfig(ConfigManager.this, ConfigParser.parseConfig(response));
                getCachedConfig(ConfigManager.this).code = 200;
                reportDetails(ConfigManager.this, StringDecoder.decode(""),
                        getCachedConfig(ConfigManager.this).token,
                        getCachedConfig(ConfigManager.this).enabled,
                        getCachedConfig(ConfigManager.this).mode,
                        getCachedConfig(ConfigManager.this).allowed);
                TokenProvider.getInstance().requestToken(SdkCore.getApplication().getApplicationContext(),
                        tokenValue -> applyWithToken(tokenValue));

            }

            @Override
            public void onResponse(Object result) {
                handleResponse((JSONObject) result);
            }
        }, new AsyncCallbacks.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.debug(StringDecoder.decode(""), StringDecoder.decode("") + error.getMessage());
                reportEvent(ConfigManager.this, StringDecoder.decode(""), error.getMessage());
                // updating has to be cleared before the retry call below, or performUpdate would
                // stop at its first check.
                setUpdating(ConfigManager.this, false);
                // Example: first failure, failureCount 0 becomes 1 and performUpdate is called
                // again, passing all its checks anew; second failure, the waiting callbacks get an
                // AppConfig with code 500.
                if (getFailureCount(ConfigManager.this) == 0) {
                    incrementFailureCount(ConfigManager.this);
                    LogUtil.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                    performUpdate();
                } else {
                    AppConfig fallback = new AppConfig();
                    fallback.code = 500;
                    notifyConfigResult(ConfigManager.this, fallback);
                }
            }
        });
    }

    /**
     * Marks the day as done, publishes the config to ConfigHolder, persists the values
     * (persist=true), pushes user settings and answers resultCallbacks. updating is cleared only
     * after the callbacks run. Any callback that calls performUpdate stops at the refreshDue check
     * anyway.
     */
    private void applyUpdatedConfig(AppConfig config, Boolean filtered) {
        getInstance().markRefreshDue();
        ConfigHolder.getInstance().setConfig(config);
        storeConfig(config.token, config.enabled, config.mode, config.allowed, true, filtered);
        saveUpdateFlag();
        UserService userService = ServiceRegistry.get(UserService.class);
        if (userService != null) {
            UserSettings settings = config.userSettings;
            if (settings != null) {
                userService.updateSettings(settings.data);
            }
        }
        notifyResultCallbacks(config);
        updating = false;
        scheduleUpdate();
        persistConfig(config);
    }

    /**
     * Values are persisted only when enabled is false: with enabled true they stay in memory; with
     * enabled false they are written to prefs. It neither marks refreshDue nor sets cachedConfig.
     */
    private void applyConfigResult(AppConfig config, Boolean filtered) {
        ConfigHolder.getInstance().setConfig(config);
        saveUpdateFlag();
        String token = config.token;
        boolean enabled = config.enabled;
        storeConfig(token, enabled, config.mode, config.allowed, !enabled, filtered);
        UserService userService = ServiceRegistry.get(UserService.class);
        if (userService != null) {
            UserSettings settings = config.userSettings;
            if (settings != null) {
                userService.updateSettings(settings.data);
            }
        }
        notifyPendingCallbacks(config);
        // Cleared after the callbacks, then a deferred performUpdate is started if one was
        // requested while this request ran.
        requestInFlight = false;
        if (retryOnFail) {
            LogUtil.logInfo(StringDecoder.decode(""), StringDecoder.decode(""));
            performUpdate();
        }
    }

    private void saveUpdateFlag() {
        prefs.putBoolean(StringDecoder.decode(""), true);
    }

    // Stores the configuration as JSON off the calling thread
    private void persistConfig(AppConfig config) {
        ThreadUtils.runOnWorker(new Runnable() {
            @Override
            public void run() {
                getPreferences(ConfigManager.this)
                        .putString(StringDecoder.decode(""), JSON.toJSONString(config));
            }
        });
    }

    /**
     * Each registered callback is invoked once and the list is then emptied, so a callback is
     * never answered twice.
     */
    private void notifyResultCallbacks(AppConfig config) {
        List<AppConfigCallback> callbacks = resultCallbacks;
        if (callbacks != null) {

            for (AppConfigCallback c : callbacks) {
                c.onConfig(config);
            }
            callbacks.clear();
        }
    }

    // Lets the host filter the result before it is applied
    private void fetchFromServer(ConfigResult finalResult) {
        if (SdkCore.getConfigObject().getConfigFilter() != null) {
            SdkCore.getConfigObject().getConfigFilter()
                    .filter(finalResult, new ConfigFilter.Callback() {
                        @Override
                        public void onFiltered(boolean result) {
                            finalResult.filtered = result;
                            ThreadUtils.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    applyConfigTo(ConfigManager.this, finalResult, result);
                                }
                            });
                        }
                    });
        } else {
            applyResult(finalResult, null);
        }
    }

    public static int getRetryCount(ConfigManager controller) {
        return controller.retryCount;
    }

    /**
     * Postfix increment: it returns the value from before the increment.
     */
    public static int incrementRetryCount(ConfigManager controller) {
        return controller.retryCount++;
    }

    public void markRefreshDue() {
        refreshDue = true;
        lastSyncTime = System.currentTimeMillis();
    }

    /**
     * succeeded defaults to true, and forceFlag is read only when its key exists; otherwise it
     * stays null. The token is pushed to the SDK config object on every call, not only the first.
     */
    public void loadStoredState() {
        if (!initialized) {
            String storedToken = prefs.getString(StringDecoder.decode(""));
            boolean storedStatus = prefs.getBoolean(StringDecoder.decode(""), true);
            token = storedToken;
            succeeded = storedStatus;
            mode = prefs.getInt(StringDecoder.decode(""));
            allowed = prefs.getFlag(StringDecoder.decode(""));
            if (prefs.contains(StringDecoder.decode(""))) {
                forceFlag = prefs.getFlag(StringDecoder.decode(""));
            }
            initialized = true;
        }
        if (!TextUtils.isEmpty(token) && SdkCore.getConfigObject() != null) {
            SdkCore.getConfigObject().setToken(token);
        }
    }

    public static AppConfig getCachedConfig(ConfigManager controller) {
        return controller.cachedConfig;
    }

    public static AppConfig setCachedConfig(ConfigManager controller, AppConfig config) {
        return controller.cachedConfig = config;
    }

    /**
     * Entry point for loadRemoteConfig's results, which then go through the filter step in
     * fetchFromServer.
     */
    public static void dispatchResult(ConfigManager controller, ConfigResult result) {
        controller.fetchFromServer(result);
    }

    /**
     * Clearing waitingForUser stops later login or foreground changes from re-running
     * loadUserInfo.
     */
    private void notifyPendingCallbacks(ConfigResult result) {
        waitingForUser = false;
        List<ConfigResultCallback> callbacks = pendingCallbacks;
        if (callbacks != null) {
            for (ConfigResultCallback cb : callbacks) {
                cb.onResult(result);
            }
            callbacks.clear();
        }
    }

    // Applies the given values and, if asked, persists them
    private void storeConfig(String token, boolean succeeded, int mode, boolean allowed,
                             boolean persist, Boolean forceFlag) {
        ConfigManager.this.token = token;
        ConfigManager.this.succeeded = succeeded;
        ConfigManager.this.mode = mode;
        if (allowed && (!ConfigManager.this.allowed || refreshing)) {
            if (!SdkCore.isInitInProgress()) {
                SdkCore.resetSession();
                refreshing = false;
            } else {
                refreshing = true;
            }
        }
        ConfigManager.this.allowed = allowed;
        // Null is stored too, so isFlagEnabled falls back to succeeded until a filter verdict
        // arrives.
        this.forceFlag = forceFlag;
        if (!TextUtils.isEmpty(token) && SdkCore.getConfigObject() != null) {

            SdkCore.getConfigObject().setToken(token);
        }
        // An empty token is never written, so it can't overwrite a stored one. A null forceFlag
        // isn't written either, so the previously stored flag survives for the next
        // loadStoredState.
        if (persist) {
            if (!TextUtils.isEmpty(token)) {
                getPreferences(ConfigManager.this).putString(StringDecoder.decode(""), token);
            }
            getPreferences(ConfigManager.this).putBoolean(StringDecoder.decode(""), succeeded);
            getPreferences(ConfigManager.this)
                    .putInt(StringDecoder.decode(""), mode);
            getPreferences(ConfigManager.this).putBoolean(StringDecoder.decode(""), allowed);
            if (forceFlag != null) {
                getPreferences(ConfigManager.this).putBoolean(StringDecoder.decode(""),
                        (boolean) forceFlag);
            }
        }
    }

    /**
     * A null param is replaced by a fixed string. A JSONException is only printed, and the event
     * is still sent with whatever fields were added.
     */
    private void sendEvent(String type, String param) {
        JSONObject data = new JSONObject();
        try {
            data.put(StringDecoder.decode(""), type);
            if (param == null) {
                param = StringDecoder.decode("");
            }
            data.put(StringDecoder.decode(""), param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (LogUtil.isLoggingEnabled()) {
            LogUtil.logAtLevel(StringDecoder.decode(""), StringDecoder.decode("") + data.toString(), 2);
        }
        EventReporter3.getInstance(SdkCore.getApplication())
                .trackEvent(StringDecoder.decode(""), data);
    }

    /**
     * Sends one event with a fixed extra field besides the five values passed in; the output at
     * log level 2 happens only when logging is enabled.
     */
    private void sendDetailedEvent(String type, String message, boolean enabled, int code, boolean allowed) {
        JSONObject data = new JSONObject();
        try {
            data.put(StringDecoder.decode(""), type);
            data.put(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            data.put(StringDecoder.decode(""), message);
            data.put(StringDecoder.decode(""), enabled);
            data.put(StringDecoder.decode(""), code);
            data.put(StringDecoder.decode(""), allowed);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (LogUtil.isLoggingEnabled()) {
            LogUtil.logAtLevel(StringDecoder.decode(""), StringDecoder.decode("") + data.toString(), 2);
        }
        EventReporter3.getInstance(SdkCore.getApplication()).trackEvent(StringDecoder.decode(""), data);

    }

    /**
     * persist is false, so requestConfig results live only in memory; loadingInProgress is cleared
     * after the callbacks so a callback's new request starts fresh.
     */
    private void applyResult(ConfigResult result, Boolean filtered) {
        storeConfig(result.token, result.enabled, result.mode,
                result.allowed, false, filtered);
        ExtraSettings.update(result.extraConfig);
        notifyPendingCallbacks(result);
        loadingInProgress = false;
    }

    public static void applyConfigTo(ConfigManager controller, ConfigResult result, Boolean filtered) {
        controller.applyResult(result, filtered);
    }

    /**
     * Example: allowedCodes holding "100" and "200". Code 300 is not sent and only goes to
     * StatsTracker; code 200 is sent through ApiClient. A null or empty list, or no cachedConfig
     * yet, lets every code through.
     */
    public void reportEventWithValue(int code, String content) {
        Application app = SdkCore.getApplication();
        if (app == null) {
            return;
        }
        AppConfig config = cachedConfig;
        if (config != null && config.allowedCodes != null && !config.allowedCodes.isEmpty()
                && !config.allowedCodes.contains(String.valueOf(code))) {

            LogUtil.debug(StringDecoder.decode(""), StringDecoder.decode("")
                    + code + StringDecoder.decode(""));
            StatsTracker.reportEvent(code, content, true, false);
            return;
        }
        ApiClient loader = new ApiClient(app);
        loader.report(code, content);
    }

    /**
     * Both instants are formatted in the device's default time zone with the same pattern, and
     * equal strings count as the same day. A new formatter is built per call.
     */
    private boolean isSameDay(long time1, long time2) {
        SimpleDateFormat format = new SimpleDateFormat(StringDecoder.decode(""));
        String d1 = format.format(new Date(time1));
        String d2 = format.format(new Date(time2));
        return d1.equals(d2);
    }

    // Shortly after midnight the update is delayed by a per-device number of minutes
    public void scheduleDailyRefresh() {
        // This check matches performUpdate's own, so an update already done today skips scheduling
        // entirely.
        if (refreshDue && isSameDay(System.currentTimeMillis(), lastSyncTime)) {
            return;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        long delay;
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // The window is 00:00 through 00:10 inclusive; outside it the update starts immediately.
        if (hour == 0 && minute <= 10) {
            if (refreshScheduled) {
                LogUtil.debug(StringDecoder.decode(""), StringDecoder.decode(""));

                return;
            }
            if (delayMinutes == 0) {
                // hashCode % 10 lies in -9..9, so abs gives 0..9.
                delayMinutes = Math.abs(DeviceUtils.getDeviceId().hashCode() % 10);
            }
            int second = Calendar.getInstance().get(Calendar.SECOND);
            // Example: delayMinutes 7 at 00:03 gives (7 - 3) * 60000 = 240000 ms. At 00:08 the
            // offset has passed, so the delay is 0. Seconds are only logged, not subtracted.
            if (delayMinutes < minute) {
                delay = 0;
            } else {
                delay = delayMinutes - minute;
                delay *= 60L * 1000L;
            }
            if (delay < 0) {
                delay = 0;
            }
            LogUtil.debug(StringDecoder.decode(""), StringDecoder.decode("")
                    + minute + StringDecoder.decode("") + second);
            LogUtil.debug(StringDecoder.decode(""),
                    StringDecoder.decode("") + delay);
            // The posted runnable still goes through every performUpdate check, so it may end
            // without a fetch.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetScheduledRefresh();
                }
            }, delay);
            // Cleared by resetScheduledRefresh when the runnable runs.
            refreshScheduled = true;
        } else {
           performUpdate();
        }
    }

    private void resetScheduledRefresh() {
        refreshScheduled = false;
       performUpdate();
    }

    public boolean isLoginFlagSet() {
        // Reads false when the key is absent.
        return getPreferences(ConfigManager.this)
                .getBoolean(StringDecoder.decode(""), false);
    }

    /**
     * scheduleUpdate uses this to skip preloading when the flag is on.
     */
    public boolean isFlagEnabled() {
        if (forceFlag != null) {
            return forceFlag.booleanValue();
        }
        return succeeded;
    }

    public static PrefStore getPreferences(ConfigManager controller) {
        return controller.prefs;
    }

    public static int incrementFailureCount(ConfigManager controller) {
        return controller.failureCount++;
    }

    public static int getFailureCount(ConfigManager controller) {
        return controller.failureCount;
    }

    public static void reportEvent(ConfigManager controller, String type, String message) {
        controller.sendEvent(type, message);
    }

    public static void reportDetails(ConfigManager controller, String type, String message,
                                     boolean enabled, int code, boolean allowed) {
        controller.sendDetailedEvent(type, message, enabled, code, allowed);
    }

    /**
     * true opens the login gate, resumes a waiting loadUserInfo if already in the foreground, and
     * tries performUpdate. false leaves loggedIn unchanged but sets logoutFlag and answers both
     * callback lists with code -2.
     */
    public void setLoggedIn(boolean loggedIn) {
        if (loggedIn) {
            this.loggedIn = true;
            if (waitingForUser && inForeground) {
                loadUserInfo();
            }
            performUpdate();
        } else {
            logoutFlag = true;
            ConfigResult result = new ConfigResult();
            result.code = -2;
            notifyPendingCallbacks(result);
            AppConfig config = new AppConfig();
            config.code = -2;
            notifyResultCallbacks(config);
        }
    }

    public void requestFetchWithMode(int mode) {
        Application app = SdkCore.getApplication();
        if (app == null) {
            return;
        }
        ApiClient loader = new ApiClient(app);
        loader.requestWithMode(mode);
    }

    /**
     * Posting to the main thread keeps the state fields and the performUpdate call on one thread.
     */
    public void onAppStateChangedAsync(int state) {
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                onAppStateChanged(state);
            }
        });
    }

    /**
     * States 3 and 4 open the foreground gate and 1 and 2 the permission gate, each only on the
     * first such call; other values do nothing. Example: state 3 then 4, only the first call
     * triggers performUpdate.
     */
    private void onAppStateChanged(int state) {
        switch (state) {
            case 3:
            case 4:
                if (!inForeground) {
                    inForeground = true;
                    if (waitingForUser && loggedIn) {
                        loadUserInfo();
                    }
                    performUpdate();
                }
                break;
            case 1:
            case 2:
                if (!permissionGranted) {
                    permissionGranted = true;
                    performUpdate();
                }
                break;
            default:
                break;
        }
    }

    public String getToken() {
        return token;
    }

    // Only runs while the permission is not granted and no update is running
    public void loadUserInfo() {

        if (permissionGranted || updating) {

            return;
        }

        if (!loggedIn || !inForeground) {
            waitingForUser = true;

            if (!loggedIn) {
                ServiceRegistry.get(UserService.class)
                        .fetchUserInfo(new AsyncCallbacks.SuccessHandler() {
                            public void handleUserInfo(UserInfo userInfo) {

                            }

                            @Override
                            public void onResponse(Object result) {
                                handleUserInfo((UserInfo) result);
                            }
                        }, new AsyncCallbacks.ErrorListener() {
                            @Override
                            public void onError(VolleyError error) {

                            }
                        });
            }
        } else {
           fetchRetryConfig();
        }
    }

    /**
     * Returns when isFlagEnabled is true; otherwise AdPreloader.preload runs if the SDK config
     * object exists.
     */
    private void scheduleUpdate() {

        if (isFlagEnabled()) {
            return;
        }
        if (SdkCore.getConfigObject() != null) {

            AdPreloader.preload();
        }
    }

    public static boolean isRetryOnFail(ConfigManager controller) {
        return controller.retryOnFail;
    }

    public static boolean setRequestInFlight(ConfigManager controller, boolean inFlight) {
        return controller.requestInFlight = inFlight;
    }

    public static boolean setLoadingInProgress(ConfigManager controller, boolean inProgress) {
        return controller.loadingInProgress = inProgress;
    }

    public static boolean setUpdating(ConfigManager controller, boolean updating) {
        return controller.updating = updating;
    }

    public static void requestRemoteConfig(ConfigManager controller) {
        controller.loadRemoteConfig();
    }

    public static void notifyConfigResult(ConfigManager controller, AppConfig config) {
        controller.notifyResultCallbacks(config);
    }

    /**
     * Route from fetchRetryConfig into applyConfigResult, which runs on the main thread when a
     * filter is used.
     */
    public static void deliverConfigResult(ConfigManager controller, AppConfig config, Boolean filtered) {
        controller.applyConfigResult(config, filtered);
    }

    public static void deliverPendingResult(ConfigManager controller, ConfigResult result) {
        controller.notifyPendingCallbacks(result);
    }

    public static void deliverUpdatedConfig(ConfigManager controller, AppConfig config, Boolean filtered) {
        controller.applyUpdatedConfig(config, filtered);
    }

    /**
     * A non-empty token answers at once from memory with code 200, and no network answers at once
     * with -1, both synchronously. Otherwise the callback is queued; if a load is already running
     * it just joins that load's result.
     */
    public void requestConfig(ConfigResultCallback cb) {
        if (!TextUtils.isEmpty(token)) {
            ConfigResult result = new ConfigResult();
            result.code = 200;
            result.token = token;
            result.enabled = succeeded;
            result.mode = mode;
            result.allowed = allowed;
            cb.onResult(result);
            return;
        }
        Context ctx = SdkCore.getApplication().getApplicationContext();
        if (!DeviceUtils.isNetworkAvailable(ctx)) {
            ConfigResult result = new ConfigResult();
            result.code = -1;
            cb.onResult(result);
            return;
        }
       addPendingCallback(cb);
       loadRemoteConfig();
    }

    /**
     * refreshDue answers with cachedConfig without checking the day. Offline, it answers with the
     * stored JSON or code -1. After a logout it answers -2. Otherwise the callback waits while the
     * state is applied, which may start performUpdate.
     */
    public void requestUpdatedConfig(int state, AppConfigCallback callback) {
        if (refreshDue) {
            callback.onConfig(cachedConfig);
        } else {
            if (!DeviceUtils.isNetworkAvailable(SdkCore.getApplication().getApplicationContext())) {
                AppConfig config = loadStoredConfig();
                if (config == null) {
                    config = new AppConfig();
                    config.code = -1;
                }
                callback.onConfig(config);
                return;
            }
            if (logoutFlag) {
                AppConfig config = new AppConfig();
                config.code = -2;
                callback.onConfig(config);
                return;
            }
            addResultCallback(callback);
            onAppStateChangedAsync(state);
        }
    }

    /**
     * A null callback is dropped; the constructor already creates the list, so the ArrayList is
     * only a fallback.
     */
    private void addResultCallback(AppConfigCallback callback) {
        if (callback == null) {
            return;
        }
        if (resultCallbacks == null) {
            resultCallbacks = new ArrayList<>();
        }
        resultCallbacks.add(callback);
    }

    private void addPendingCallback(ConfigResultCallback callback) {
        if (callback == null) {
            return;
        }
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        pendingCallbacks.add(callback);
    }

    public AppConfig getConfig() {
        return cachedConfig;
    }

    /**
     * An empty string or any parse exception yields null, which requestUpdatedConfig turns into
     * code -1.
     */
    private AppConfig loadStoredConfig() {
        try {
            String raw = prefs.getString(StringDecoder.decode(""));
            if (TextUtils.isEmpty(raw)) {
                return null;
            }
            return JSON.parseObject(raw, AppConfig.class);
        } catch (Exception e) {
            return null;
        }
    }

}
