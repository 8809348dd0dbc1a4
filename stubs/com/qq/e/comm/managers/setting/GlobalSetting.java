// Stand-in for Tencent GDT's global settings (com.qq.e.comm.managers.setting.GlobalSetting): keeps nothing.
package com.qq.e.comm.managers.setting;

import java.util.Map;

public final class GlobalSetting {
    private GlobalSetting() {
    }

    public static void setAgreePrivacyStrategy(boolean agreed) {
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }
}
