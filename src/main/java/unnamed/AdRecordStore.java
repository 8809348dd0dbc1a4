package unnamed;

/**
 * 记下一次加载的耗时：开始、结束时间与用时写进该次的统计数据。
 */
public final class AdRecordStore {

    private AdRecordStore() {
    }

    public static void recordAdTiming(AdPositionConfig config, long startTime, long endTime, long cost) {
        if (config == null) {
            return;
        }
        config.setRequestTime(startTime);
        config.setEndTime(endTime);
        config.setElapsedTime(cost);
    }
}
