package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * 竞价策略下兜底请求的价格瀑布流。
 */
public class BidFallbackWaterfall extends BidWaterfall {

    public BidFallbackWaterfall(AdContext2 context, PositionConfigBean configBean) {
        super(context, configBean);
    }
}
