package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告请求的统计键值（各广告位的状态、计数），随统计数据一起上报。
 */
public class PreferenceStore {

    private final Map<String, String> values = new ConcurrentHashMap<>();

    public void putBoolean(String key, boolean value) {
        values.put(key, String.valueOf(value));
    }

    public void putInt(String key, int value) {
        values.put(key, String.valueOf(value));
    }

    public void putString(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void remove(String key) {
        values.remove(key);
    }

    public Map<String, String> asMap() {
        return new HashMap<>(values);
    }

    public boolean hasValues() {
        return !values.isEmpty();
    }

    /** 把所有键值写进上报的 JSON */
    public void writeToJson(JSONObject json) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException ignored) {
                // 键为空时 JSONObject 不收
            }
        }
    }
}
