package unnamed;

/**
 * 页面离开前台的时间：回到前台时与它相隔超过上报间隔，就算一次新的启动。
 */
public class ActivityTimer {

    private static final String STORE = "sdk_session";
    private static final String KEY_LAST_PAUSE = "last_pause_time";
    /** 离开前台超过 30 秒再回来算一次新的启动 */
    private static final long REPORT_INTERVAL_MS = 30_000L;

    public void recordPause(long time) {
        KeyValueStore.getStore(STORE).encode(KEY_LAST_PAUSE, time);
    }

    public long getLastPauseTime() {
        return KeyValueStore.getStore(STORE).decodeLong(KEY_LAST_PAUSE, 0L);
    }

    public long getReportInterval() {
        return REPORT_INTERVAL_MS;
    }
}
