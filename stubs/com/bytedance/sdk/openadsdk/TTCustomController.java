// Stand-in for Pangle/CSJ's privacy controller (com.bytedance.sdk.openadsdk.TTCustomController).
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public boolean alist() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public String getDevImei() {
        return null;
    }

    public String getAndroidId() {
        return null;
    }

    public String getDevOaid() {
        return null;
    }
}
