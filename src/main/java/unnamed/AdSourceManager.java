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

    private static AdSourceManager instance;
    private static final Map<String, Class<? extends AdRequest>> serviceClasses = new HashMap<>();
    private static final Map<String, PlatformConfig> configs = new HashMap<>();

    private Map<String, AdRequest> adRequests;
    private final String[] preloadKeys = {
            StringCipher.decode("")
    };
    private boolean preloaded = false;
    private AdParams params;
    private Set<String> registeredPlatforms;

    private AdSourceManager(AdParams params) {
        this.params = params;
        registeredPlatforms = new HashSet<>();
        initAdRequests();
    }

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

    public static void notifyInitListener(AdSourceManager manager, InitListener listener, boolean success, String msg) {
        manager.initListener(listener, success, msg);
    }

    // Returns false when only the fallback request could be created
    private boolean registerAdRequest(String key) {
        AdRequest adRequest = createAdRequest(key);
        adRequests.put(key, adRequest);
        return !(adRequest instanceof EmptyAdRequest);
    }

    private void registerService(String key, String... adSourceId) {
        Class<? extends AdRequest> serviceClass = serviceClasses.get(key);
        if (serviceClass == null) {
            throw new IllegalArgumentException(StringCipher.decode(""));
        }
        if (!anyEmpty(adSourceId)) {
            AdRequest service;
            try {
                service = serviceClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(null, serviceClass.getSimpleName() + StringCipher.decode(""));
                service = null;
            }
            if (service != null) {
                adRequests.put(service.getKey(), service);
                registeredPlatforms.add(key.toUpperCase());
                Logger.log(null, StringCipher.decode("") + service.getClass().getSimpleName(), 2);
            }
        } else {
            Logger.error(null, StringCipher.decode("") + serviceClass.getSimpleName() + StringCipher.decode(""));
        }
    }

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

    public static AdSourceManager getInstance() {
        if (instance == null) throw new RuntimeException(StringCipher.decode(""));
        return instance;
    }

    private void initListener(InitListener listener, boolean success, String msg) {
        if (listener == null) return;
        listener.onInitResult(success, msg);
    }

    private void registerSuppliers() {
        for (AdSupplier item : SupplierRegistry.getSuppliers()) {
            String supplierKey = item.getSupplierKey();
            if (!TextUtils.isEmpty(supplierKey)) {
                if (!registeredPlatforms.contains(supplierKey.toUpperCase())) {
                    registerPlatform(supplierKey, StringCipher.decode(""));
                } else {
                    Logger.error(StringCipher.decode(""), "");
                }
            } else {
                Logger.error(StringCipher.decode(""),
                        StringCipher.decode("") + item.getClass().getCanonicalName() + StringCipher.decode(""));
            }
        }
    }

    private boolean checkSdkVersion(String key) {
        if (SdkCore.isDebug()) {
            AdInfoLookup.VersionInfo ret = AdInfoLookup.getCurrentVersion(key);
            AdInfoLookup.VersionInfo retBoot = AdInfoLookup.getMinVersion(key);
            if (ret != null && ret.getVersionCode() < retBoot.getVersionCode()) {
                throw new RuntimeException(StringCipher.decode("") + key + StringCipher.decode("") + retBoot.getVersionName());
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    private boolean shouldPreload() {
        if (SdkCore.getParams() == null) {
            return false;
        } else if (ConfigManager.getInstance().isLimitedMode()) {
            return false;
        } else {
            return true;
        }
    }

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

    public static void putPlatformConfig(PlatformConfig config) {
        if (config != null && !TextUtils.isEmpty(config.platformKey)) {
            configs.put(config.platformKey, config);
        }
    }

    @Nullable
    public static PlatformConfig getPlatformConfig(String key) {
        return configs.get(key);
    }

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
        if (adRequests == null) {
            adRequests = new HashMap<>();
        } else {
            adRequests.clear();
        }
        // Each platform key is followed by the credentials it needs
        registerPlatform(StringCipher.decode(""), params.getAlphaAppId());
        registerPlatform(StringCipher.decode(""), params.getBetaAppId());
        registerPlatform(StringCipher.decode(""), params.getGammaAppId());
        registerPlatform(StringCipher.decode(""), params.getDeltaAppId(), params.getDeltaAppKey());
        registerPlatform(StringCipher.decode(""), params.getEpsilonAppId());
        registerPlatform(StringCipher.decode(""), params.getZetaAppId(), params.getZetaAppKey());
        registerPlatform(StringCipher.decode(""), params.getEtaAppId());
        registerPlatform(StringCipher.decode(""), params.getThetaAppId());
        registerPlatform(StringCipher.decode(""), params.getIotaAppId());
        registerPlatform(StringCipher.decode(""), params.getKappaAppId(), params.getKappaAppKey());
        registerPlatform(StringCipher.decode(""), params.getLambdaAppId());
        registerPlatform(StringCipher.decode(""), params.getMuAppId());
        registerPlatform(StringCipher.decode(""), StringCipher.decode(""));
        registerPlatform(StringCipher.decode(""), params.getNuAppId());
        registerPlatform(StringCipher.decode(""), params.getXiAppId());
        registerPlatform(StringCipher.decode(""), params.getOmicronAppId(), params.getOmicronAppKey());
        registerPlatform(StringCipher.decode(""), params.getPiAppId());
        registerPlatform(StringCipher.decode(""), params.getRhoAppId());
        registerPlatform(StringCipher.decode(""), params.getSigmaAppId(), params.getSigmaAppKey());

        if (shouldPreload()) {
            preloadAdRequests();
        }

        registerSuppliers();
    }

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
                if (SdkCore.isDebug()) {
                    Logger.debug(StringCipher.decode(""), StringCipher.decode("") + key + " " + holder.toString());
                    Logger.debug(StringCipher.decode(""), StringCipher.decode("") + key + " " + args.length);
                }
                if (serviceClasses.containsKey(key)) {
                    Logger.debug(StringCipher.decode(""), StringCipher.decode(""));
                    registerService(holder.platform, args);
                } else {
                    Logger.debug(StringCipher.decode(""), StringCipher.decode(""));
                    registerPlatform(holder.platform, args);
                }
            } else {
                Logger.debug(StringCipher.decode(""), StringCipher.decode("") + key + StringCipher.decode(""));
            }
        }
    }

    public void initAdRequest(final String key) {
        final AdRequest adRequest = getAdRequest(key);
        if (adRequest != null && !adRequest.isInitialized()) {
            synchronized (key) {
                if (!adRequest.isInitialized()) {
                    adRequest.init(SdkCore.getApplication(), SdkCore.getParams());
                }
            }
        }
    }

    public AdRequest createAdRequest(String key) {
        AdRequest service = AppCache.find(key);
        if (service != null) {
            Logger.log(StringCipher.decode(""), StringCipher.decode("") + key, 2);
        } else {
            AdSupplier supplier = SupplierRegistry.findSupplier(key);
            if (supplier != null) {
                Logger.info(StringCipher.decode(""), StringCipher.decode("") + key);
                service = new SupplierAdRequest(supplier);
            } else {
                Logger.warn(StringCipher.decode(""), StringCipher.decode("") + key + StringCipher.decode("") + key
                        + StringCipher.decode("") + key + StringCipher.decode(""));
                service = new EmptyAdRequest(key);
            }
        }
        return service;
    }

    public List<AdRequest> getAdRequests() {
        return new ArrayList<>(adRequests.values());
    }

    public void dispatchStarted(boolean isStarted) {
        if (adRequests == null) {
            Logger.error(null, StringCipher.decode(""));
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
                    if (!adRequest.isInitialized() && !adRequest.isInitializing()) {
                        adRequest.init(SdkCore.getApplication(), SdkCore.getParams());
                    }
                }
            }
        }
        preloaded = true;
    }

    public void initWithListener(String key, final InitListener listener) {
        AdRequest adRequest = getAdRequest(key);
        if (adRequest == null) {
            initListener(listener, false, StringCipher.decode(""));
        } else if (!adRequest.isInitialized()) {
            synchronized (key) {
                if (!adRequest.isInitialized()) {
                    adRequest.initAsync(SdkCore.getApplication(), SdkCore.getParams(), new AdRequest.InitCallback() {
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
        return Collections.unmodifiableSet(registeredPlatforms);
    }

    public AdRequest getAdRequest(String key) {
        return adRequests.get(key);
    }
}
