package unnamed;

import java.util.Map;

/**
 * 广告展示次数：每个广告位、每个广告源当天展示了几次（存于 PositionConfigCache），供按展示次数封顶。
 */
public class AdShowCounter {

    private static final AdShowCounter INSTANCE = new AdShowCounter();

    public static AdShowCounter getInstance() {
        return INSTANCE;
    }

    /** 广告位在一次会话中展示了一次广告 */
    public synchronized void recordShow(String positionId, String sessionId) {
        if (positionId == null) {
            return;
        }
        PositionConfigCache.PositionShowCounts counts = PositionConfigCache.getPositionShowCounts();
        Map<String, Integer> map = counts.adPositionCurrentShowCountMap;
        Integer current = map.get(positionId);
        map.put(positionId, current == null ? 1 : current + 1);
        PositionConfigCache.savePositionShowCounts(counts);
    }

    /** 按展示计数键（广告源）取当天已展示次数 */
    public synchronized int getShowCount(String key) {
        PositionConfigCache.SourceShowCounts counts = PositionConfigCache.loadSourceShowCounts();
        if (counts == null || counts.sourceShowCountMap == null || key == null) {
            return 0;
        }
        Integer count = counts.sourceShowCountMap.get(key);
        return count == null ? 0 : count;
    }
}
