/*
 * Turns JSON payloads into result objects. parseListBundle reads a JSON string into three string
 * lists. parseSettingsInfo and parseDetailInfo both call fillSettings to set the shared settings
 * fields, and parseDetailInfo then reads its own ad-result fields on top. parseStringList and
 * parseTimedFlag handle nested arrays and objects. Opt-style getters make missing keys give
 * defaults rather than exceptions. Every method times itself and prints the duration only past a
 * fixed threshold, and the public parsers log their result as JSON when SdkCore reports debug
 * mode.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应解析器
 *   将 JSON 数据解析为配置对象
 */
public class ResponseParser {

    /**
     * 解析列表数据
     * @param json JSON 数据
     * @return 列表数据
     */
    public static ListBundle parseListBundle(String json) {
        // Start time for the elapsed-time check. The same pattern repeats on every return path of
        // every method and prints only when the duration exceeds the constant.
        long methodStartTime = System.currentTimeMillis();

        // Null or empty input returns null rather than an empty bundle, unlike parseSettingsInfo,
        // which never returns null.
        if (TextUtils.isEmpty(json)) {
            long methodEndTime = System.currentTimeMillis();
            if (methodEndTime - methodStartTime > 1751269107656L) {
                System.out.println((methodEndTime - methodStartTime) + "");
            }
            return null;
        }

        ListBundle result = new ListBundle();
        try {
            // Malformed JSON throws here. The catch below prints the error, and the method still
            // returns the bundle with none of its lists set by this call.
            JSONObject root = new JSONObject(json);
            // 解析各个列表字段
            result.listOne = parseStringList(root.optJSONArray(StringDecoder.decode("")));
            result.listTwo = parseStringList(root.optJSONArray(StringDecoder.decode("")));
            result.listThree = parseStringList(root.optJSONArray(StringDecoder.decode("")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 调试日志
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfoAtLevel(StringDecoder.decode(""),
                    StringDecoder.decode("") + JSON.toJSONString(result), 2);
        }

        long methodEndTime = System.currentTimeMillis();
        if (methodEndTime - methodStartTime > 1751269107656L) {
            System.out.println((methodEndTime - methodStartTime) + "");
        }

        return result;
    }

    /**
     * 解析定时标志
     * @param json JSON 对象
     * @return 定时标志
     */
    private static TimedFlag parseTimedFlag(JSONObject json) {
        long methodStartTime = System.currentTimeMillis();

        // A missing nested object gives a null flag, not one filled with defaults.
        if (json == null) {
            long methodEndTime = System.currentTimeMillis();
            if (methodEndTime - methodStartTime > 1751269107656L) {
                System.out.println((methodEndTime - methodStartTime) + "");
            }
            return null;
        }

        TimedFlag result = new TimedFlag();
        // 解析字段
        result.enabled = json.optBoolean(StringDecoder.decode(""), false);
        result.timestamp = json.optLong(StringDecoder.decode(""), 0);

        long methodEndTime = System.currentTimeMillis();
        if (methodEndTime - methodStartTime > 1751269107656L) {
            System.out.println((methodEndTime - methodStartTime) + "");
        }

        return result;
    }

    /**
     * 解析配置信息
     * @param json JSON 对象
     * @return 配置信息
     */
    public static SettingsInfo parseSettingsInfo(JSONObject json) {
        long methodStartTime = System.currentTimeMillis();

        // The result is never null. A null json leaves it with its field defaults because
        // fillSettings returns early.
        SettingsInfo result = new SettingsInfo();
        fillSettings(result, json);

        // 调试日志
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfoAtLevel(StringDecoder.decode(""),
                    StringDecoder.decode("") + JSON.toJSONString(result), 2);
        }

        long methodEndTime = System.currentTimeMillis();
        if (methodEndTime - methodStartTime > 1751269107656L) {
            System.out.println((methodEndTime - methodStartTime) + "");
        }

        return result;
    }

    /**
     * 解析字符串列表
     * @param list JSON 数组
     * @return 字符串列表
     */
    private static List<String> parseStringList(JSONArray list) {
        long methodStartTime = System.currentTimeMillis();

        List<String> result = new ArrayList<String>();
        // Empty strings are dropped, so ["a","","b"] gives [a, b]. A null or empty array gives an
        // empty list, never null.
        if (list != null && list.length() > 0) {
            for (int i = 0; i < list.length(); i++) {
                String value = list.optString(i);
                if (!TextUtils.isEmpty(value)) {
                    result.add(value);
                }
            }
        }

        long methodEndTime = System.currentTimeMillis();
        if (methodEndTime - methodStartTime > 1751269107656L) {
            System.out.println((methodEndTime - methodStartTime) + "");
        }

        return result;
    }

    /**
     * 解析详情信息
     * @param json JSON 对象
     * @return 加载结果
     */
    public static AdLoadResult parseDetailInfo(JSONObject json) {
        long methodStartTime = System.currentTimeMillis();

        AdLoadResult result = new AdLoadResult();
        // A null json still yields an empty result object, which is then logged and returned.
        if (json != null) {
            // 填充设置信息
            fillSettings(result, json);

            // 解析具体字段
            result.success = json.optBoolean(StringDecoder.decode(""), false);
            result.adUnitId = json.optString(StringDecoder.decode(""));
            result.adType = json.optString(StringDecoder.decode(""));
            result.adSource = json.optString(StringDecoder.decode(""));
            result.errorMessage = json.optString(StringDecoder.decode(""));
            result.cached = json.optBoolean(StringDecoder.decode(""), false);
            result.fromCache = json.optBoolean(StringDecoder.decode(""), false);

            // loadTime is assigned only when the key exists, so an absent key keeps the object's
            // existing value rather than resetting it to 0.
            if (json.has(StringDecoder.decode(""))) {
                result.loadTime = json.optLong(StringDecoder.decode(""), 0);
            }

            result.clicked = json.optBoolean(StringDecoder.decode(""), false);
            result.placement = json.optString(StringDecoder.decode(""));
            result.requestId = json.optString(StringDecoder.decode(""));
            // Like the settings tags, an absent trackers array becomes an empty list.
            result.trackers = parseStringList(json.optJSONArray(StringDecoder.decode("")));
            result.extra = json.optString(StringDecoder.decode(""));
            result.label = json.optString(StringDecoder.decode(""));
        }

        // 调试日志
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfoAtLevel(StringDecoder.decode(""),
                    StringDecoder.decode("") + JSON.toJSONString(result), 2);
        }

        long methodEndTime = System.currentTimeMillis();
        if (methodEndTime - methodStartTime > 1751269107656L) {
            System.out.println((methodEndTime - methodStartTime) + "");
        }

        return result;
    }

    /**
     * 填充设置信息
     * @param target 目标对象
     * @param json JSON 对象
     */
    private static void fillSettings(SettingsInfo target, JSONObject json) {
        long methodStartTime = System.currentTimeMillis();

        if (json == null) {
            long methodEndTime = System.currentTimeMillis();
            if (methodEndTime - methodStartTime > 1751269107656L) {
                System.out.println((methodEndTime - methodStartTime) + "");
            }
            return;
        }

        // 解析各个字段
        target.title = json.optString(StringDecoder.decode(""));
        // Defaults differ by field: active falls back to true and level to 1, while the other
        // fields fall back to false, 0 or an empty string.
        target.active = json.optBoolean(StringDecoder.decode(""), true);
        target.priority = json.optInt(StringDecoder.decode(""), 0);
        target.level = json.optInt(StringDecoder.decode(""), 1);
        // Null when the nested object is absent, via parseTimedFlag's null check.
        target.timedFlag = parseTimedFlag(json.optJSONObject(StringDecoder.decode("")));
        target.flagEnabled = json.optBoolean(StringDecoder.decode(""), false);
        target.channel = json.optString(StringDecoder.decode(""));
        target.debug = json.optBoolean(StringDecoder.decode(""), false);
        target.tags = parseStringList(json.optJSONArray(StringDecoder.decode("")));
        target.lastUpdated = json.optLong(StringDecoder.decode(""), 0);

        long methodEndTime = System.currentTimeMillis();
        if (methodEndTime - methodStartTime > 1751269107656L) {
            System.out.println((methodEndTime - methodStartTime) + "");
        }
    }
}
