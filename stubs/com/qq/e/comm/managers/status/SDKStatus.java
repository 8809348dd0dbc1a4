// Stand-in for Tencent GDT's SDK status (com.qq.e.comm.managers.status.SDKStatus).
package com.qq.e.comm.managers.status;

public final class SDKStatus {
    private SDKStatus() {
    }

    public static int getPluginVersion() {
        return 0;
    }
}
