// Stand-in for the ad SDK's ad position configuration (com.yao.guang.adcore.ad.data.PositionConfigBean): the
// strategy of one ad position and its ad sources (PositionConfigItem), as parsed from the server's JSON.
package com.yao.guang.adcore.ad.data;

import java.util.ArrayList;
import java.util.List;

public class PositionConfigBean {
    public List<String> disabledPositionIds;
    private String adPosId;
    private String adPosName;
    private String adPoolId;
    private String adPoolName;
    private int adPositionType;
    private String adPositionTypeName;
    private String autoStrategyId;
    private int autoStrategyType;
    private ArrayList<PositionConfigItem> adConfig;
    private ArrayList<PositionConfigItem> bidConfigs;
    private double bidEcpmLimit;
    private int bidStrategyType;
    private String cpAdPosId;
    private String crowdId;
    private int ecpmLimit;
    private int fillAdTargetNum;
    private String ip;
    private List<String> limitAdId;
    private List<String> limitPlatform;
    private String limitStg;
    private String moduleId;
    private String moduleName;
    private int muted;
    private int showLimit;
    private String stgId;
    private String stgName;
    private String useLocalStgReason;
    private String vAdPosId;
    private String vadPosName;
    private boolean algStrategy;
    private boolean autoStrategy;
    private boolean bidStrategy;
    private boolean cacheEmptyAutoPush;
    private boolean cacheNotEmptyAutoBidding;
    private boolean configFromCache;
    private boolean enableCache;
    private boolean usePreStg;
    private boolean usePresetCache;
    private boolean localCacheConfig;

    /** A position without any ad source to load. */
    public boolean isEmpty() {
        return (adConfig == null || adConfig.isEmpty()) && (bidConfigs == null || bidConfigs.isEmpty());
    }

    public String getAdPosId() {
        return adPosId;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public String getAdPosName() {
        return adPosName;
    }

    public void setAdPosName(String adPosName) {
        this.adPosName = adPosName;
    }

    public String getAdPoolId() {
        return adPoolId;
    }

    public void setAdPoolId(String adPoolId) {
        this.adPoolId = adPoolId;
    }

    public String getAdPoolName() {
        return adPoolName;
    }

    public void setAdPoolName(String adPoolName) {
        this.adPoolName = adPoolName;
    }

    public int getAdPositionType() {
        return adPositionType;
    }

    public void setAdPositionType(int adPositionType) {
        this.adPositionType = adPositionType;
    }

    public String getAdPositionTypeName() {
        return adPositionTypeName;
    }

    public void setAdPositionTypeName(String adPositionTypeName) {
        this.adPositionTypeName = adPositionTypeName;
    }

    public String getAutoStrategyId() {
        return autoStrategyId;
    }

    public void setAutoStrategyId(String autoStrategyId) {
        this.autoStrategyId = autoStrategyId;
    }

    public int getAutoStrategyType() {
        return autoStrategyType;
    }

    public void setAutoStrategyType(int autoStrategyType) {
        this.autoStrategyType = autoStrategyType;
    }

    public ArrayList<PositionConfigItem> getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(ArrayList<PositionConfigItem> adConfig) {
        this.adConfig = adConfig;
    }

    public ArrayList<PositionConfigItem> getBidConfigs() {
        return bidConfigs;
    }

    public void setBidConfigs(ArrayList<PositionConfigItem> bidConfigs) {
        this.bidConfigs = bidConfigs;
    }

    public double getBidEcpmLimit() {
        return bidEcpmLimit;
    }

    public void setBidEcpmLimit(double bidEcpmLimit) {
        this.bidEcpmLimit = bidEcpmLimit;
    }

    public int getBidStrategyType() {
        return bidStrategyType;
    }

    public void setBidStrategyType(int bidStrategyType) {
        this.bidStrategyType = bidStrategyType;
    }

    public String getCpAdPosId() {
        return cpAdPosId;
    }

    public void setCpAdPosId(String cpAdPosId) {
        this.cpAdPosId = cpAdPosId;
    }

    public String getCrowdId() {
        return crowdId;
    }

    public void setCrowdId(String crowdId) {
        this.crowdId = crowdId;
    }

    public int getEcpmLimit() {
        return ecpmLimit;
    }

    public void setEcpmLimit(int ecpmLimit) {
        this.ecpmLimit = ecpmLimit;
    }

    public int getFillAdTargetNum() {
        return fillAdTargetNum;
    }

    public void setFillAdTargetNum(int fillAdTargetNum) {
        this.fillAdTargetNum = fillAdTargetNum;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public List<String> getLimitAdId() {
        return limitAdId;
    }

    public void setLimitAdId(List<String> limitAdId) {
        this.limitAdId = limitAdId;
    }

    public List<String> getLimitPlatform() {
        return limitPlatform;
    }

    public void setLimitPlatform(List<String> limitPlatform) {
        this.limitPlatform = limitPlatform;
    }

    public String getLimitStg() {
        return limitStg;
    }

    public void setLimitStg(String limitStg) {
        this.limitStg = limitStg;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getMuted() {
        return muted;
    }

    public void setMuted(int muted) {
        this.muted = muted;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
    }

    public String getStgId() {
        return stgId;
    }

    public void setStgId(String stgId) {
        this.stgId = stgId;
    }

    public String getStgName() {
        return stgName;
    }

    public void setStgName(String stgName) {
        this.stgName = stgName;
    }

    public String getUseLocalStgReason() {
        return useLocalStgReason;
    }

    public void setUseLocalStgReason(String useLocalStgReason) {
        this.useLocalStgReason = useLocalStgReason;
    }

    public String getVAdPosId() {
        return vAdPosId;
    }

    public void setVAdPosId(String vAdPosId) {
        this.vAdPosId = vAdPosId;
    }

    public String getVadPosName() {
        return vadPosName;
    }

    public void setVadPosName(String vadPosName) {
        this.vadPosName = vadPosName;
    }

    public boolean isAlgStrategy() {
        return algStrategy;
    }

    public void setAlgStrategy(boolean algStrategy) {
        this.algStrategy = algStrategy;
    }

    public boolean isAutoStrategy() {
        return autoStrategy;
    }

    public void setAutoStrategy(boolean autoStrategy) {
        this.autoStrategy = autoStrategy;
    }

    public boolean isBidStrategy() {
        return bidStrategy;
    }

    public void setBidStrategy(boolean bidStrategy) {
        this.bidStrategy = bidStrategy;
    }

    public boolean isCacheEmptyAutoPush() {
        return cacheEmptyAutoPush;
    }

    public void setCacheEmptyAutoPush(boolean cacheEmptyAutoPush) {
        this.cacheEmptyAutoPush = cacheEmptyAutoPush;
    }

    public boolean isCacheNotEmptyAutoBidding() {
        return cacheNotEmptyAutoBidding;
    }

    public void setCacheNotEmptyAutoBidding(boolean cacheNotEmptyAutoBidding) {
        this.cacheNotEmptyAutoBidding = cacheNotEmptyAutoBidding;
    }

    public boolean isConfigFromCache() {
        return configFromCache;
    }

    public void setConfigFromCache(boolean configFromCache) {
        this.configFromCache = configFromCache;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    public boolean isUsePreStg() {
        return usePreStg;
    }

    public void setUsePreStg(boolean usePreStg) {
        this.usePreStg = usePreStg;
    }

    public boolean isUsePresetCache() {
        return usePresetCache;
    }

    public void setUsePresetCache(boolean usePresetCache) {
        this.usePresetCache = usePresetCache;
    }

    public boolean isLocalCacheConfig() {
        return localCacheConfig;
    }

    public void setLocalCacheConfig(boolean localCacheConfig) {
        this.localCacheConfig = localCacheConfig;
    }

    /** One ad source (network and unit) of an ad position. */
    public static class PositionConfigItem {
        private String adId;
        private String adName;
        private String adPlatform;
        private int adPositionType;
        private int adType;
        private String adTypeName;
        private double ecpmPrice;
        private int maxShowCount;
        private int priorityS;
        private Double thirdEcpm;
        private boolean useIcon;
        private String adProductID;
        private String adPositionID;
        private String vAdPosId;
        private String vadPosName;
        private String stgId;
        private String stgName;
        private String crowdId;
        private String moduleId;
        private String moduleName;
        private String cpAdPosId;
        private String adPosName;
        private String adPositionTypeName;
        private int ecpmLimit;
        private int muted;
        private String ip;
        private String autoStrategyId;
        private int autoStrategyType;
        private int bidStrategyType;
        private boolean usePresetCache;
        private String useLocalStgReason;
        private String sdkName;
        private String code;
        private String category;
        private String token;
        private double rate2;
        private double score;
        private String adClassName;
        private String title;
        private String summary;
        private String footer;
        private String genre;
        private String language;
        private String legacyTag;
        private String pluginVersion;
        private long requestStartTime;
        private int volume;

        /** The key under which the shows of this ad source are counted. */
        public String getRecordShowCountKey() {
            return adPlatform + "_" + adId;
        }

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public String getAdName() {
            return adName;
        }

        public void setAdName(String adName) {
            this.adName = adName;
        }

        public String getAdPlatform() {
            return adPlatform;
        }

        public void setAdPlatform(String adPlatform) {
            this.adPlatform = adPlatform;
        }

        public int getAdPositionType() {
            return adPositionType;
        }

        public void setAdPositionType(int adPositionType) {
            this.adPositionType = adPositionType;
        }

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public String getAdTypeName() {
            return adTypeName;
        }

        public void setAdTypeName(String adTypeName) {
            this.adTypeName = adTypeName;
        }

        public double getEcpmPrice() {
            return ecpmPrice;
        }

        public void setEcpmPrice(double ecpmPrice) {
            this.ecpmPrice = ecpmPrice;
        }

        public int getMaxShowCount() {
            return maxShowCount;
        }

        public void setMaxShowCount(int maxShowCount) {
            this.maxShowCount = maxShowCount;
        }

        public int getPriorityS() {
            return priorityS;
        }

        public void setPriorityS(int priorityS) {
            this.priorityS = priorityS;
        }

        public Double getThirdEcpm() {
            return thirdEcpm;
        }

        public void setThirdEcpm(Double thirdEcpm) {
            this.thirdEcpm = thirdEcpm;
        }

        public boolean isUseIcon() {
            return useIcon;
        }

        public void setUseIcon(boolean useIcon) {
            this.useIcon = useIcon;
        }

        public String getAdProductID() {
            return adProductID;
        }

        public void setAdProductID(String adProductID) {
            this.adProductID = adProductID;
        }

        public String getAdPositionID() {
            return adPositionID;
        }

        public void setAdPositionID(String adPositionID) {
            this.adPositionID = adPositionID;
        }

        public String getVAdPosId() {
            return vAdPosId;
        }

        public void setVAdPosId(String vAdPosId) {
            this.vAdPosId = vAdPosId;
        }

        public String getVadPosName() {
            return vadPosName;
        }

        public void setVadPosName(String vadPosName) {
            this.vadPosName = vadPosName;
        }

        public String getStgId() {
            return stgId;
        }

        public void setStgId(String stgId) {
            this.stgId = stgId;
        }

        public String getStgName() {
            return stgName;
        }

        public void setStgName(String stgName) {
            this.stgName = stgName;
        }

        public String getCrowdId() {
            return crowdId;
        }

        public void setCrowdId(String crowdId) {
            this.crowdId = crowdId;
        }

        public String getModuleId() {
            return moduleId;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public String getCpAdPosId() {
            return cpAdPosId;
        }

        public void setCpAdPosId(String cpAdPosId) {
            this.cpAdPosId = cpAdPosId;
        }

        public String getAdPosName() {
            return adPosName;
        }

        public void setAdPosName(String adPosName) {
            this.adPosName = adPosName;
        }

        public String getAdPositionTypeName() {
            return adPositionTypeName;
        }

        public void setAdPositionTypeName(String adPositionTypeName) {
            this.adPositionTypeName = adPositionTypeName;
        }

        public int getEcpmLimit() {
            return ecpmLimit;
        }

        public void setEcpmLimit(int ecpmLimit) {
            this.ecpmLimit = ecpmLimit;
        }

        public int getMuted() {
            return muted;
        }

        public void setMuted(int muted) {
            this.muted = muted;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getAutoStrategyId() {
            return autoStrategyId;
        }

        public void setAutoStrategyId(String autoStrategyId) {
            this.autoStrategyId = autoStrategyId;
        }

        public int getAutoStrategyType() {
            return autoStrategyType;
        }

        public void setAutoStrategyType(int autoStrategyType) {
            this.autoStrategyType = autoStrategyType;
        }

        public int getBidStrategyType() {
            return bidStrategyType;
        }

        public void setBidStrategyType(int bidStrategyType) {
            this.bidStrategyType = bidStrategyType;
        }

        public boolean isUsePresetCache() {
            return usePresetCache;
        }

        public void setUsePresetCache(boolean usePresetCache) {
            this.usePresetCache = usePresetCache;
        }

        public String getUseLocalStgReason() {
            return useLocalStgReason;
        }

        public void setUseLocalStgReason(String useLocalStgReason) {
            this.useLocalStgReason = useLocalStgReason;
        }

        public String getSdkName() {
            return sdkName;
        }

        public void setSdkName(String sdkName) {
            this.sdkName = sdkName;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public double getRate2() {
            return rate2;
        }

        public void setRate2(double rate2) {
            this.rate2 = rate2;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public String getAdClassName() {
            return adClassName;
        }

        public void setAdClassName(String adClassName) {
            this.adClassName = adClassName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getFooter() {
            return footer;
        }

        public void setFooter(String footer) {
            this.footer = footer;
        }

        public String getGenre() {
            return genre;
        }

        public void setGenre(String genre) {
            this.genre = genre;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getLegacyTag() {
            return legacyTag;
        }

        public void setLegacyTag(String legacyTag) {
            this.legacyTag = legacyTag;
        }

        public String getPluginVersion() {
            return pluginVersion;
        }

        public void setPluginVersion(String pluginVersion) {
            this.pluginVersion = pluginVersion;
        }

        public long getRequestStartTime() {
            return requestStartTime;
        }

        public void setRequestStartTime(long requestStartTime) {
            this.requestStartTime = requestStartTime;
        }

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }
    }
}
