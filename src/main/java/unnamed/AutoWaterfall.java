package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * 自动策略的价格瀑布流：按服务端的价格档为广告源定价后加载。
 */
public class AutoWaterfall extends PriceAdWaterfall {

    public AutoWaterfall(AdContext2 context, PositionConfigBean configBean) {
        super(context, configBean);
    }
}
