package unnamed;

import com.alibaba.fastjson.JSONObject;

/** The extra settings of the last config answer of the SDK server. */
public final class ExtraSettings {
    private static volatile JSONObject settings;

    private ExtraSettings() {
    }

    public static void update(JSONObject extra) {
        settings = extra;
    }
}
