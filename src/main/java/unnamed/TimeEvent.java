package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次前台会话结束时的上报：本次在前台的时长（毫秒）和当天的第几次会话。
 */
public class TimeEvent implements Runnable {

    static final String EVENT = "app_session_time";

    private final long duration;
    private final int dailyCount;

    public TimeEvent(long duration, int dailyCount) {
        this.duration = duration;
        this.dailyCount = dailyCount;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        try {
            params.put("duration", duration);
            params.put("daily_count", dailyCount);
        } catch (JSONException e) {
            return;
        }
        EventReporter2.getInstance().logEvent(EVENT, params);
    }
}
