package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * 建瀑布流时对每个广告源的检查：要不要跳过它。
 */
public interface AdLoadListener {
    boolean shouldSkip(PositionConfigBean.PositionConfigItem item);
}
