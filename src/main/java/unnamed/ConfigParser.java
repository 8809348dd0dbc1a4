package unnamed;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

/** Reads the SDK server's config answers, whose JSON keys are the field names of {@link ConfigResult} and {@link AppConfig}. */
final class ConfigParser {

    private ConfigParser() {
    }

    static AppConfig parseConfig(JSONObject response) {
        return JSON.parseObject(response.toString(), AppConfig.class);
    }

    static ConfigResult parseResult(JSONObject response) {
        return JSON.parseObject(response.toString(), ConfigResult.class);
    }
}
