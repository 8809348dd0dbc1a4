package unnamed;

import android.text.TextUtils;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.Comparator;

/**
 * 加载器的先后：优先级高（数值小）的在前，同优先级 ecpm 高的在前，没有的放最后。
 */
public class LoaderComparator implements Comparator<AdLoader> {

    @Override
    public int compare(AdLoader a, AdLoader b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return 1;
        }
        if (b == null) {
            return -1;
        }
        int byPriority = Integer.compare(a.getPriority(), b.getPriority());
        if (byPriority != 0) {
            return byPriority;
        }
        return Double.compare(b.getEcpm(), a.getEcpm());
    }

    /** 两个加载器来自同一广告源（同平台、同广告位 id） */
    public static boolean isSameSource(String logTag, AdLoader a, AdLoader b) {
        if (a == null || b == null) {
            return false;
        }
        boolean same = TextUtils.equals(a.getSourceName(), b.getSourceName())
                && TextUtils.equals(a.getPositionId(), b.getPositionId());
        if (same) {
            LogUtil.logDebug(logTag, a.getSourceName() + " " + a.getPositionId());
        }
        return same;
    }
}
