package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** Tracks the outcomes of the SDK config's requests as events of {@link EventReporter3}. */
public final class StatsTracker {

    private StatsTracker() {
    }

    public static void reportSession(String key, boolean success) {
        JSONObject data = new JSONObject();
        try {
            data.put("key", key);
            data.put("success", success);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("config_session", data);
    }

    public static void reportToken(AppConfig config, String token) {
        JSONObject data = new JSONObject();
        try {
            data.put("code", config.code);
            data.put("has_token", token != null && !token.isEmpty());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("config_token", data);
    }

    public static void reportEvent(int code, String content, boolean blocked, boolean sent) {
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            data.put("content", content);
            data.put("blocked", blocked);
            data.put("sent", sent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        track("config_event", data);
    }

    private static void track(String name, JSONObject data) {
        if (SdkCore.getApplication() == null) {
            return;
        }
        EventReporter3.getInstance(SdkCore.getApplication()).trackEvent(name, data);
    }
}
