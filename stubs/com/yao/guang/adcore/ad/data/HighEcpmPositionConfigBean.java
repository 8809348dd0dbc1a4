// Stand-in for the ad SDK's high-eCPM ad pool configuration (com.yao.guang.adcore.ad.data.HighEcpmPositionConfigBean),
// as parsed from the server's JSON.
package com.yao.guang.adcore.ad.data;

import java.util.List;

public class HighEcpmPositionConfigBean {
    public List<SuccessPositionConfigItem> poolConfigs;
    public List<ErrorPositionConfigItem> errorPoolConfigs;
    public List<BottomAdPoolConfig.SuccessPositionConfigItem> bottomAdPoolConfigs;
    public List<BottomAdPoolConfig.ErrorPositionConfigItem> errorBottomAdPoolConfigs;

    /** One high-eCPM ad pool: its positions, cache size and refill delays. */
    public static class HighEcpmPositionConfigItem extends PositionConfigBean {
        public Double bidLimitEcpm;
        public String errorMsg;
        public int minCacheCount;
        public int minDuration;
        public int maxDuration;
        public int stepCount;

        public boolean isSuccess() {
            return true;
        }
    }

    public static class SuccessPositionConfigItem extends HighEcpmPositionConfigItem {
    }

    /** A pool whose configuration the server could not give; errorMsg says why. */
    public static class ErrorPositionConfigItem extends HighEcpmPositionConfigItem {
        @Override
        public boolean isSuccess() {
            return false;
        }
    }
}
