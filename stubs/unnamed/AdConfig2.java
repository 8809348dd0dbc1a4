// Stand-in for the maker's SDK configuration (what the app hands to SdkCore.initialize/initFull), built by
// SessionManager with AdConfig2.newBuilder(); the stand-in keeps the values and answers the SDK's defaults
// for the settings that the app does not set.
package unnamed;

import com.yao.guang.base.log.LogConfigE;

public class AdConfig2 {
    private String appId;
    private String remarkText;
    private boolean splashEnabled;
    private String deviceId;
    private boolean preloadEnabled;
    private int heightValue;
    private String title;
    private String channelCode;
    private String appName;
    private String versionName;
    private int width;
    private String preloadKey;
    private String appNameKey;
    private String channelName;
    private String posId;
    private boolean timeoutEnabled;
    private String platformName;
    private Class<?> activityClass;
    private String packageValue;
    private Runnable callback;
    private boolean trackEnabled;
    private String skipEnabled;
    private String pageTitle;
    private String subtitle;
    private String closeText;
    private String packageName;
    private String height;
    private String fallbackEnabled;
    private String sourceList;
    private String autoPlay;
    private String autoRefreshKey;
    private String extraText;
    private String token;

    private AdConfig2() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getAppId() {
        return appId;
    }

    /** {@link #getAppId} under the Pangle adapter's name. */
    public String getRemarkText() { return getAppId(); }

    public String getChannel() {
        return channelCode;
    }

    public void updateChannel(String channel) {
        this.channelCode = channel;
    }

    public String getPlatformName() {
        return platformName;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public boolean isDebug() {
        return false;
    }

    public boolean isDebugEnabled() { return isDebug(); }

    public boolean isDebugMode() {
        return isDebug();
    }

    public boolean isReleaseMode() {
        return true;
    }

    public boolean isLoginEnabled() {
        return false;
    }

    public boolean isServiceEnabled() {
        return false;
    }

    public boolean isPageTrackEnabled() {
        return false;
    }

    public String getAppKey() {
        return "";
    }

    public String getAccessToken() {
        return token != null ? token : "";
    }

    /** Keeps the token that the SDK's config server handed out. */
    public void setToken(String token) {
        this.token = token;
    }

    /** The host's filter of the SDK's config answers: the app sets none. */
    public ConfigFilter getConfigFilter() {
        return null;
    }

    public String getServerUrl() {
        return "";
    }

    public int getStatusCode() {
        return 0;
    }

    public int getConfigStatus() {
        return 0;
    }

    /** No cache threshold of its own (below 0). */
    public int getThreshold() {
        return -1;
    }

    public Object getAdSettings() {
        return null;
    }

    public Object getNetworkFlags() {
        return null;
    }

    public Object getExtraConfig() {
        return null;
    }

    public LogConfigE[] getLogConfigs() {
        return null;
    }

    /** The values of a list setting: none in this build. */
    public java.util.List<String> getStringList(String key) {
        return java.util.Collections.emptyList();
    }

    public java.util.List<String> getBackupIds(String key) { return getStringList(key); }

    public ServiceStarter getServiceStarter() {
        return null;
    }

    /** Starts the SDK's background service. */
    public interface ServiceStarter {
        void start();
    }

    // ---- what the ad layer reads of the SDK config ----

    /** Loads the position config on a background thread. */
    public boolean isEnabled() {
        return false;
    }

    /** Ad statistics may be recorded. */
    public boolean isAllowed() {
        return trackEnabled;
    }

    public void setFallbackFlag(boolean fallback) {
        this.fallbackEnabled = String.valueOf(fallback);
    }

    public String getTitle() {
        return title;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return versionName;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    /** Preloading is held back until the SDK has started (no such hold in this build). */
    public boolean isPreloadBlocked() {
        return false;
    }

    /** The ad config requests go to the encrypted endpoints (not in this build). */
    public boolean isEncrypted() {
        return false;
    }

    /** The splash ad is shown. */
    public boolean isVisible() {
        return splashEnabled;
    }

    /** The ad sources the app was built with. */
    public String[] getItems() {
        return sourceList == null || sourceList.isEmpty() ? null : sourceList.split(",");
    }

    /** The SDK's run mode (0: normal). */
    public int getMode() {
        return 0;
    }

    /** The page the SDK's debug screen shows (0: none). */
    public int pageName() {
        return 0;
    }

    /** The config was flagged as a test config (never in this build). */
    public boolean isFlagged() {
        return false;
    }

    // ---- settings the network adapters read; the app sets none of them, so the SDK's defaults ----

    /** Whether load failures are toasted (a debugging aid; off). */
    public boolean isToastEnabled() {
        return false;
    }

    /** Seconds between banner refreshes (0: the banner does not refresh). */
    public int getRefreshInterval() {
        return 0;
    }

    /** Seconds between carousel slides of an express banner (0: no carousel). */
    public int getSlideInterval() {
        return 0;
    }

    public String getBaiduAppSid() {
        return null;
    }

    public String getAppSid() {
        return getBaiduAppSid();
    }

    public String getDefaultString() {
        return getBaiduAppSid();
    }

    public String getSdkUrl() {
        return null;
    }

    public String getProductId() {
        return null;
    }

    /** Told whether the device id checked out; the app passes none. */
    public ResultCallback3 getResultCallback() {
        return null;
    }

    /** The key of the device-id SDK; the app sets none, so the device-id service is not started. */
    public String getShuzilmKey() {
        return null;
    }

    public boolean isReportDisabled() {
        return false;
    }

    public static class Builder {
        private final AdConfig2 config = new AdConfig2();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setRemarkText(String remarkText) {
            config.remarkText = remarkText;
            return this;
        }

        public Builder setSplashEnabled(boolean splashEnabled) {
            config.splashEnabled = splashEnabled;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setPreloadEnabled(boolean preloadEnabled) {
            config.preloadEnabled = preloadEnabled;
            return this;
        }

        public Builder setHeightValue(int heightValue) {
            config.heightValue = heightValue;
            return this;
        }

        public Builder setTitle(String title) {
            config.title = title;
            return this;
        }

        public Builder setChannelCode(String channelCode) {
            config.channelCode = channelCode;
            return this;
        }

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setVersionName(String versionName) {
            config.versionName = versionName;
            return this;
        }

        public Builder setWidth(int width) {
            config.width = width;
            return this;
        }

        public Builder setPreloadKey(String preloadKey) {
            config.preloadKey = preloadKey;
            return this;
        }

        public Builder setAppNameKey(String appNameKey) {
            config.appNameKey = appNameKey;
            return this;
        }

        public Builder setChannelName(String channelName) {
            config.channelName = channelName;
            return this;
        }

        public Builder setPosId(String posId) {
            config.posId = posId;
            return this;
        }

        public Builder setTimeoutEnabled(boolean timeoutEnabled) {
            config.timeoutEnabled = timeoutEnabled;
            return this;
        }

        public Builder setPlatformName(String platformName) {
            config.platformName = platformName;
            return this;
        }

        public Builder setActivityClass(Class<?> activityClass) {
            config.activityClass = activityClass;
            return this;
        }

        public Builder setPackage(String packageValue) {
            config.packageValue = packageValue;
            return this;
        }

        public Builder setCallback(Runnable callback) {
            config.callback = callback;
            return this;
        }

        public Builder setTrackEnabled(boolean trackEnabled) {
            config.trackEnabled = trackEnabled;
            return this;
        }

        public Builder setSkipEnabled(String skipEnabled) {
            config.skipEnabled = skipEnabled;
            return this;
        }

        public Builder setPageTitle(String pageTitle) {
            config.pageTitle = pageTitle;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            config.subtitle = subtitle;
            return this;
        }

        public Builder setCloseText(String closeText) {
            config.closeText = closeText;
            return this;
        }

        public Builder setPackageName(String packageName) {
            config.packageName = packageName;
            return this;
        }

        public Builder setHeight(String height) {
            config.height = height;
            return this;
        }

        public Builder setFallbackEnabled(String fallbackEnabled) {
            config.fallbackEnabled = fallbackEnabled;
            return this;
        }

        public Builder setSourceList(String sourceList) {
            config.sourceList = sourceList;
            return this;
        }

        public Builder setAutoPlay(String autoPlay) {
            config.autoPlay = autoPlay;
            return this;
        }

        public Builder setAutoRefreshKey(String autoRefreshKey) {
            config.autoRefreshKey = autoRefreshKey;
            return this;
        }

        public Builder setExtraText(String extraText) {
            config.extraText = extraText;
            return this;
        }

        public AdConfig2 build() {
            return config;
        }
    }
}
