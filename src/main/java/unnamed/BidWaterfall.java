package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * 竞价策略下竞价层之后的价格瀑布流：可接过服务端竞价返回的配置（setConfig），并把已等的时间从本层超时中扣除。
 */
public class BidWaterfall extends PriceAdWaterfall {

    /** 服务端竞价给出的广告位配置 */
    protected PositionConfigBean bidConfig;

    public BidWaterfall(AdContext2 context, PositionConfigBean configBean) {
        super(context, configBean);
    }

    /** 竞价已用掉的时间：本层少等这么久 */
    public void setWaitTime(long cost) {
        setTimeoutMillis(Math.max(0, getTimeoutMillis() - cost));
    }

    public void setConfig(PositionConfigBean config) {
        this.bidConfig = config;
    }
}
