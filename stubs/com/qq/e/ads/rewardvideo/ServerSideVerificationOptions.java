// Stand-in for Tencent GDT's server-side reward verification options (com.qq.e.ads.rewardvideo.ServerSideVerificationOptions).
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {
    private final String userId;
    private final String customData;

    ServerSideVerificationOptions(String userId, String customData) {
        this.userId = userId;
        this.customData = customData;
    }

    public String getUserId() {
        return userId;
    }

    public String getCustomData() {
        return customData;
    }

    public static final class Builder {
        private String userId;
        private String customData;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(userId, customData);
        }
    }
}
