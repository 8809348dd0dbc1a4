// Stand-in for Kuaishou's ad info model (com.kwad.sdk.core.response.model.AdInfo).
package com.kwad.sdk.core.response.model;

public class AdInfo {
    public AdBaseInfo adBaseInfo = new AdBaseInfo();

    public static class AdBaseInfo {
        public String appName;
        public String corporationName;
        public String appPackageName;
        public String productName;
        public String adDescription;
    }
}
