package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * 自动策略下兜底请求的价格瀑布流。
 */
public class AutoFallbackWaterfall extends AutoWaterfall {

    public AutoFallbackWaterfall(AdContext2 context, PositionConfigBean configBean) {
        super(context, configBean);
    }
}
