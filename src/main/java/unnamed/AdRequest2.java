package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * 一次广告请求的描述：要请求的广告位（应用侧广告位编号）。
 */
public class AdRequest2 {

    private final String posId;
    private PositionConfigBean positionConfig;

    public AdRequest2(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    /** 请求拿到了广告位配置：记在请求上 */
    public void request(PositionConfigBean positionConfig) {
        this.positionConfig = positionConfig;
    }
}
