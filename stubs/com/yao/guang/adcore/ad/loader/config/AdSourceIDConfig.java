// Stand-in for the ad SDK's per-platform app ids (com.yao.guang.adcore.ad.loader.config.AdSourceIDConfig).
package com.yao.guang.adcore.ad.loader.config;

public class AdSourceIDConfig {
    public String platform;
    public String appId;
    public String appKey;
    public String appSecret;
    public Integer bidType;

    public String getPlacementId() {
        return platform;
    }

    public String getAppKey() {
        return appKey;
    }

    @Override
    public String toString() {
        return "AdSourceIDConfig{platform=" + platform + ", appId=" + appId + ", appKey=" + appKey
                + ", bidType=" + bidType + "}";
    }
}
