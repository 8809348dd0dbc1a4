package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * 价格瀑布流中的一项：广告位配置里的一个广告源、它的排名、为它建的加载器，以及匹配到的价格档。
 */
public class AdItem {
    public PositionConfigBean.PositionConfigItem item;
    public PositionConfigBean.PositionConfigItem configItem;
    public int rank;
    public AdLoader loader;
    public PlaybackSegments.Segment segment;
    public AdStrategy.Point2 point;
}
