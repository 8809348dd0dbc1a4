// Stand-in for the ad SDK's bottom (fallback) ad pool configuration (com.yao.guang.adcore.ad.data.BottomAdPoolConfig).
package com.yao.guang.adcore.ad.data;

import java.util.List;

public class BottomAdPoolConfig {
    public List<SuccessPositionConfigItem> poolConfigs;
    public List<ErrorPositionConfigItem> errorPoolConfigs;

    public BottomAdPoolConfig(List<SuccessPositionConfigItem> poolConfigs, List<ErrorPositionConfigItem> errorPoolConfigs) {
        this.poolConfigs = poolConfigs;
        this.errorPoolConfigs = errorPoolConfigs;
    }

    /** One ad pool of the bottom pool configuration. */
    public static class BottomAdPoolConfigItem extends PositionConfigBean {
        public int minCacheAdCount;
        public String errorMsg;

        /** Whether the server gave this pool's configuration (errorMsg says why not). */
        public boolean isSuccess() {
            return true;
        }
    }

    public static class SuccessPositionConfigItem extends BottomAdPoolConfigItem {
    }

    public static class ErrorPositionConfigItem extends BottomAdPoolConfigItem {
        @Override
        public boolean isSuccess() {
            return false;
        }
    }
}
