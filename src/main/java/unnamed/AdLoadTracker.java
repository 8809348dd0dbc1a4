package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 记下为一个广告位建出的加载器，建好瀑布流后把它们写进日志。
 */
public class AdLoadTracker {

    private final String positionId;
    private final List<AdLoader> loaders = new ArrayList<>();

    public AdLoadTracker(String positionId) {
        this.positionId = positionId;
    }

    public void track(AdLoader loader) {
        if (loader != null) {
            loaders.add(loader);
        }
    }

    /** 建好的瀑布流：记下参与的加载器 */
    public void recordWaterfall(AdWaterfallManager manager, String logTag) {
        StringBuilder sb = new StringBuilder(String.valueOf(positionId));
        for (AdLoader loader : loaders) {
            sb.append(' ').append(loader.getSourceName()).append('/').append(loader.getPositionId());
        }
        if (manager != null) {
            sb.append(' ').append(manager.getKey());
        }
        LogUtil.logDebug(logTag, sb.toString());
    }
}
