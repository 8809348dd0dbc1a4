// Stand-in for Tencent GDT's multi-process flag (com.qq.e.ads.cfg.MultiProcessFlag).
package com.qq.e.ads.cfg;

public final class MultiProcessFlag {
    private MultiProcessFlag() {
    }

    public static void setMultiProcess(boolean multiProcess) {
    }
}
