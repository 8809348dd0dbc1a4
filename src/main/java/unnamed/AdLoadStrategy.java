package unnamed;

import androidx.annotation.MainThread;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.Comparator;
import java.util.List;

/**
 * 价格瀑布流建加载器的步骤：由广告位配置建出各项，排名、排序、筛出能加载的，再为它们建加载器。
 */
public interface AdLoadStrategy {

    void loadAds(@MainThread ResultCallback2<List<AdItem>> callback);

    List<AdItem> createItemsFromConfig();

    List<AdItem> assignRanks(List<AdItem> items);

    List<AdItem> sortAds(List<AdItem> items, Comparator<AdItem> comparator);

    List<AdItem> filterLoadableAds(List<AdItem> items);

    void setPositionConfig(PositionConfigBean bean);

    void setLogInfo(String tag, String prefix);
}
