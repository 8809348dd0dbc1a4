/*
 * Keeps one process-wide registry of ad request objects keyed by platform, built once from the
 * AdParams given to the first init call. Construction fills adRequests through registerPlatform
 * for a fixed list of platform keys, each with its credentials, then may preload some requests,
 * then adds suppliers from SupplierRegistry. registerExtraPlatforms later adds platforms from
 * source-id configs. Requests are initialised lazily, each guarded by a lock on its key string.
 * registeredPlatforms holds upper-cased keys of platforms that passed registration and is checked
 * before registering again.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.yao.guang.adcore.ad.loader.config.AdSourceIDConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;


public class AdSourceManager {

    /**
     * Set only by init; getInstance throws while it is still null.
     */
    private static AdSourceManager instance;
    /**
     * Maps a platform key to an AdRequest subclass that registerService creates by reflection;
     * registerExtraPlatforms checks it to choose between registerService and registerPlatform.
     */
    private static final Map<String, Class<? extends AdRequest>> serviceClasses = new HashMap<>();
    /**
     * Static, so configs stored before or after init are shared by every caller; keyed by
     * PlatformConfig.platformKey.
     */
    private static final Map<String, PlatformConfig> configs = new HashMap<>();

    /**
     * Keys come from two places: registerAdRequest uses the registration key, while
     * instantiateService and registerService use the created service's own getKey().
     */
    private Map<String, AdRequest> adRequests;
    /**
     * Keys whose requests preloadAdRequests starts early.
     */
    private final String[] preloadKeys = {
            StringDecoder.decode("")
    };
    /**
     * Makes preloadAdRequests do its work at most once per instance.
     */
    private boolean preloaded = false;
    private AdParams params;
    private Set<String> registeredPlatforms;

    /**
     * params and registeredPlatforms must be set before initAdRequests, because registration reads
     * both.
     */
    private AdSourceManager(AdParams params) {
        this.params = params;
        registeredPlatforms = new HashSet<>();
        initAdRequests();
    }

    /**
     * The class needs a public no-arg constructor; any failure is printed and nothing is stored.
     */
    private void instantiateService(String key, Class<? extends AdRequest> serviceClass) {
        AdRequest service;
        try {
            service = serviceClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            service = null;
        }
        if (service != null) {
            adRequests.put(service.getKey(), service);
            registeredPlatforms.add(key.toUpperCase());
        }
    }

    /**
     * Static bridge that lets the anonymous callback in initWithListener reach the private
     * initListener.
     */
    public static void notifyInitListener(AdSourceManager manager, InitListener listener, boolean success, String msg) {
        manager.initListener(listener, success, msg);
    }

    // Returns false when only the fallback request could be created
    private boolean registerAdRequest(String key) {
        // The request is stored even when it is the EmptyAdRequest placeholder, so getAdRequest
        // returns a placeholder rather than null for a key that was attempted.
        AdRequest adRequest = createAdRequest(key);
        adRequests.put(key, adRequest);
        return !(adRequest instanceof EmptyAdRequest);
    }

    /**
     * Throws IllegalArgumentException for a key missing from serviceClasses; if any id is empty it
     * only logs and registers nothing.
     */
    private void registerService(String key, String... adSourceId) {
        Class<? extends AdRequest> serviceClass = serviceClasses.get(key);
        if (serviceClass == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        if (!anyEmpty(adSourceId)) {
            AdRequest service;
            try {
                service = serviceClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.logErrorDefault(null, serviceClass.getSimpleName() + StringDecoder.decode(""));
                service = null;
            }
            if (service != null) {
                adRequests.put(service.getKey(), service);
                registeredPlatforms.add(key.toUpperCase());
                LogUtil.logAtLevel(null, StringDecoder.decode("") + service.getClass().getSimpleName(), 2);
            }
        } else {
            LogUtil.logErrorDefault(null, StringDecoder.decode("") + serviceClass.getSimpleName() + StringDecoder.decode(""));
        }
    }

    /**
     * A null or zero-length array counts as not empty, so a platform with no credentials still
     * registers. Example: ("123", "") gives true, ("123") gives false, () gives false.
     */
    private boolean anyEmpty(String... args) {
        if (args == null || args.length == 0) {
            return false;
        }
        for (String arg : args) {
            if (TextUtils.isEmpty(arg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws until init has created the instance.
     */
    public static AdSourceManager getInstance() {
        if (instance == null) throw new RuntimeException(StringDecoder.decode(""));
        return instance;
    }

    private void initListener(InitListener listener, boolean success, String msg) {
        if (listener == null) return;
        listener.onInitResult(success, msg);
    }

    /**
     * Registers each supplier with a non-empty key unless the same key, ignoring case, is already
     * registered; blank keys only log the supplier's class name.
     */
    private void registerSuppliers() {
        for (AdSupplier item : SupplierRegistry.getSuppliers()) {
            String supplierKey = item.getSupplierKey();
            if (!TextUtils.isEmpty(supplierKey)) {
                if (!registeredPlatforms.contains(supplierKey.toUpperCase())) {
                    registerPlatform(supplierKey, StringDecoder.decode(""));
                } else {
                    LogUtil.logErrorDefault(StringDecoder.decode(""), "");
                }
            } else {
                LogUtil.logErrorDefault(StringDecoder.decode(""),
                        StringDecoder.decode("") + item.getClass().getCanonicalName() + StringDecoder.decode(""));
            }
        }
    }

    /**
     * Only checks in debug mode, throwing when the installed version code is below the minimum; in
     * every other case it returns true, so it never returns false.
     */
    private boolean checkSdkVersion(String key) {
        if (SdkCore.isDebugEnabled()) {
            AdInfoLookup.AdInfo ret = AdInfoLookup.getCurrentVersion(key);
            AdInfoLookup.AdInfo retBoot = AdInfoLookup.getMinVersion(key);
            if (ret != null && ret.getVersionCode() < retBoot.getVersionCode()) {
                throw new RuntimeException(StringDecoder.decode("") + key + StringDecoder.decode("") + retBoot.getVersionName());
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Preloading needs a config object and is skipped in offline mode.
     */
    private boolean shouldPreload() {
        if (SdkCore.getConfigObject() == null) {
            return false;
        } else if (SdkCore.isOfflineMode()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Double-checked locking creates the instance once; params passed on any later call are
     * ignored.
     */
    public static AdSourceManager init(AdParams params) {
        if (instance == null) {
            synchronized (AdSourceManager.class) {
                if (instance == null) {
                    instance = new AdSourceManager(params);
                }
            }
        }
        return instance;
    }

    /**
     * Ignores a null config or one with an empty key; a later config with the same key replaces
     * the earlier one.
     */
    public static void putPlatformConfig(PlatformConfig config) {
        if (config != null && !TextUtils.isEmpty(config.platformKey)) {
            configs.put(config.platformKey, config);
        }
    }

    @Nullable
    public static PlatformConfig getPlatformConfig(String key) {
        return configs.get(key);
    }

    /**
     * Returns false without storing anything when any credential is empty. Otherwise the request
     * is stored, and the key is marked registered only if a real request was found and the version
     * check passed. Example: id "a1" with key "" returns false and leaves adRequests unchanged.
     */
    private boolean registerPlatform(String key, String... adSourceId) {
        if (anyEmpty(adSourceId)) {
            return false;
        }
        boolean is3rdAdSupport = registerAdRequest(key);
        if (is3rdAdSupport) {
            boolean isSup = checkSdkVersion(key);
            if (isSup) {
                registeredPlatforms.add(key.toUpperCase());
            }
        }
        return is3rdAdSupport;
    }

    private void initAdRequests() {
        // Clears an existing map so a rebuild starts empty.
        if (adRequests == null) {
            adRequests = new HashMap<>();
        } else {
            adRequests.clear();
        }
        // Each platform key is followed by the credentials it needs
        registerPlatform(StringDecoder.decode(""), params.getAlphaAppId());
        registerPlatform(StringDecoder.decode(""), params.getBetaAppId());
        registerPlatform(StringDecoder.decode(""), params.getGammaAppId());
        registerPlatform(StringDecoder.decode(""), params.getDeltaAppId(), params.getDeltaAppKey());
        registerPlatform(StringDecoder.decode(""), params.getEpsilonAppId());
        registerPlatform(StringDecoder.decode(""), params.getZetaAppId(), params.getZetaAppKey());
        registerPlatform(StringDecoder.decode(""), params.getEtaAppId());
        registerPlatform(StringDecoder.decode(""), params.getThetaAppId());
        registerPlatform(StringDecoder.decode(""), params.getIotaAppId());
        registerPlatform(StringDecoder.decode(""), params.getKappaAppId(), params.getKappaAppKey());
        registerPlatform(StringDecoder.decode(""), params.getLambdaAppId());
        registerPlatform(StringDecoder.decode(""), params.getMuAppId());
        registerPlatform(StringDecoder.decode(""), StringDecoder.decode(""));
        registerPlatform(StringDecoder.decode(""), params.getNuAppId());
        registerPlatform(StringDecoder.decode(""), params.getXiAppId());
        registerPlatform(StringDecoder.decode(""), params.getOmicronAppId(), params.getOmicronAppKey());
        registerPlatform(StringDecoder.decode(""), params.getPiAppId());
        registerPlatform(StringDecoder.decode(""), params.getRhoAppId());
        registerPlatform(StringDecoder.decode(""), params.getSigmaAppId(), params.getSigmaAppKey());

        // Runs after the fixed platforms are stored so getAdRequest can find the preload keys.
        if (shouldPreload()) {
            preloadAdRequests();
        }

        // Suppliers come last, so a supplier whose key the fixed list already registered is only
        // logged.
        registerSuppliers();
    }

    /**
     * For each config whose key is not yet registered, gathers the non-empty appId, appKey and
     * appSecret in that order. Dropping empty fields means anyEmpty sees only present values.
     * Example: appId "123", appKey "", appSecret null gives args ["123"].
     */
    public void registerExtraPlatforms() {
        Map<String, AdSourceIDConfig> adS2IdMap = SdkInitializer.getInstance().getAdSourceIdConfigs();
        for (String key : adS2IdMap.keySet()) {
            AdSourceIDConfig holder = adS2IdMap.get(key);
            if (!registeredPlatforms.contains(key) && holder != null) {
                List<String> argsList = new ArrayList<>();
                if (!TextUtils.isEmpty(holder.appId)) {
                    argsList.add(holder.appId);
                }
                if (!TextUtils.isEmpty(holder.appKey)) {
                    argsList.add(holder.appKey);
                }
                if (!TextUtils.isEmpty(holder.appSecret)) {
                    argsList.add(holder.appSecret);
                }
                String[] args = argsList.toArray(new String[0]);
                if (SdkCore.isDebugEnabled()) {
                    LogUtil.debug(StringDecoder.decode(""), StringDecoder.decode("") + key + " " + holder.toString());
                    LogUtil.debug(StringDecoder.decode(""), StringDecoder.decode("") + key + " " + args.length);
                }
                // The lookup uses the map key, while registration uses holder.platform.
                if (serviceClasses.containsKey(key)) {
                    LogUtil.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                    registerService(holder.platform, args);
                } else {
                    LogUtil.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                    registerPlatform(holder.platform, args);
                }
            } else {
                LogUtil.debug(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode(""));
            }
        }
    }

    /**
     * Checks isInitialized again inside the lock so two callers for the same key object do not
     * both run init.
     */
    public void initAdRequest(final String key) {
        final AdRequest adRequest = getAdRequest(key);
        if (adRequest != null && !adRequest.isInitialized()) {
            synchronized (key) {
                if (!adRequest.isInitialized()) {
                    adRequest.init(SdkCore.getApplication(), SdkCore.getConfigObject());
                }
            }
        }
    }

    /**
     * Looks in AppCache first, then wraps a matching supplier, and otherwise falls back to an
     * EmptyAdRequest. Each branch yields an object, so it never returns null.
     */
    public AdRequest createAdRequest(String key) {
        AdRequest service = AppCache.find(key);
        if (service != null) {
            LogUtil.logAtLevel(StringDecoder.decode(""), StringDecoder.decode("") + key, 2);
        } else {
            AdSupplier supplier = SupplierRegistry.findSupplier(key);
            if (supplier != null) {
                LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + key);
                service = new SupplierAdRequest(supplier);
            } else {
                LogUtil.logWarnDefault(StringDecoder.decode(""), StringDecoder.decode("") + key + StringDecoder.decode("") + key
                        + StringDecoder.decode("") + key + StringDecoder.decode(""));
                service = new EmptyAdRequest(key);
            }
        }
        return service;
    }

    public List<AdRequest> getAdRequests() {
        // Returns a copy, so changing the list leaves the registry untouched.
        return new ArrayList<>(adRequests.values());
    }

    /**
     * Sets the started flag on every stored request, placeholders included; it only logs if the
     * map was never created.
     */
    public void dispatchStarted(boolean isStarted) {
        if (adRequests == null) {
            LogUtil.logErrorDefault(null, StringDecoder.decode(""));
            return;
        }
        for (AdRequest adRequest : adRequests.values()) {
            adRequest.setStarted(isStarted);
        }
    }

    public void preloadAdRequests() {
        if (preloaded) return;
        for (String key : preloadKeys) {
            final AdRequest adRequest = getAdRequest(key);
            if (adRequest != null && !adRequest.isInitialized()) {
                synchronized (key) {
                    // Also skips requests still initializing, so a preload does not start a second
                    // init.
                    if (!adRequest.isInitialized() && !adRequest.isInitializing()) {
                        adRequest.init(SdkCore.getApplication(), SdkCore.getConfigObject());
                    }
                }
            }
        }
        // Set even when some preload keys had no request, so missing keys are not retried.
        preloaded = true;
    }

    /**
     * A missing request reports failure, and an already-initialised one reports success with an
     * empty message. Otherwise initAsync runs and its result is passed on to the listener. The
     * check inside the lock covers another thread finishing init in the meantime.
     */
    public void initWithListener(String key, final InitListener listener) {
        AdRequest adRequest = getAdRequest(key);
        if (adRequest == null) {
            initListener(listener, false, StringDecoder.decode(""));
        } else if (!adRequest.isInitialized()) {
            synchronized (key) {
                if (!adRequest.isInitialized()) {
                    adRequest.initAsync(SdkCore.getApplication(), SdkCore.getConfigObject(), new AdRequest.InitCallback() {
                        @Override
                        public void onInitResult(boolean success, String msg) {
                            AdSourceManager.notifyInitListener(AdSourceManager.this, listener, success, msg);
                        }
                    });
                } else {
                    initListener(listener, true, "");
                }
            }
        } else {
            initListener(listener, true, "");
        }
    }


    public Set<String> getRegisteredPlatforms() {
        // Read-only view, so later registrations still show through it.
        return Collections.unmodifiableSet(registeredPlatforms);
    }

    /**
     * Null for keys never attempted; attempted but unsupported keys give the placeholder.
     */
    public AdRequest getAdRequest(String key) {
        return adRequests.get(key);
    }
}
