// Stand-in for the ad SDK's ad preload configuration (com.yao.guang.adcore.ad.data.PreLoadBean).
package com.yao.guang.adcore.ad.data;

import java.util.List;

public class PreLoadBean {
    public int adLoadQueueSize;
    public List<AdConfigBean> positionList;

    /** An ad position to preload. */
    public static class AdConfigBean {
        public String adPosId;
        public String vAdPosId;
    }
}
