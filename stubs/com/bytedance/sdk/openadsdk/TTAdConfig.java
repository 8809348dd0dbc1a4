// Stand-in for Pangle/CSJ's SDK configuration (com.bytedance.sdk.openadsdk.TTAdConfig).
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private final String appId;
    private final String appName;
    private final String data;
    private final TTCustomController customController;

    TTAdConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        data = builder.data;
        customController = builder.customController;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getData() {
        return data;
    }

    public TTCustomController getCustomController() {
        return customController;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private String data;
        private TTCustomController customController;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder customController(TTCustomController controller) {
            this.customController = controller;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
