// Stand-in for the ByteDance UROI ad-revenue stats enums (com.bytedance.uroi.sdk.stats.sdk.ad.enums.UROIAdEnum).
package com.bytedance.uroi.sdk.stats.sdk.ad.enums;

public final class UROIAdEnum {
    private UROIAdEnum() {
    }

    /** Ad networks. */
    public enum ADN {
        bytedance_pangle,
        gdt,
        baidu,
        other
    }
}
