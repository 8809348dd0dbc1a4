package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * 调试时对建瀑布流的广告源的检查：调试面板没有关掉任何平台时一个也不跳过。
 */
public class AdLoadStats implements AdLoadListener {

    @Override
    public boolean shouldSkip(PositionConfigBean.PositionConfigItem item) {
        return false;
    }
}
