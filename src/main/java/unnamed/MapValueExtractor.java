package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 从广告 SDK 的返回对象里找出它带着的广告 JSON（含给定键的 JSONObject）：
 * 沿字段和父类逐层查找，找到的路径按类型缓存，下次直接沿路径取。
 */
public class MapValueExtractor {

    private static final int MAX_DEPTH = 6;

    private static final ReflectiveJsonSerializer SERIALIZER = new ReflectiveJsonSerializer(MAX_DEPTH);

    public static Object extract(String key, Object source) {
        if (source == null) {
            return null;
        }
        synchronized (SERIALIZER) {
            return SERIALIZER.serialize(source, new KeyMatcher(key));
        }
    }

    public static void log(String message) {
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logDebug(MapValueExtractor.class.getSimpleName(), message);
        }
    }

    /** 认得含给定键的 JSONObject；基本类型、字符串和系统类不往里找 */
    private static class KeyMatcher implements JsonMatcher<JSONObject> {
        private final String key;

        KeyMatcher(String key) {
            this.key = key;
        }

        @Override
        public boolean isExcluded(Class<?> type) {
            if (type.isPrimitive() || type.isArray() || type.isEnum()) {
                return true;
            }
            String name = type.getName();
            return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                    || name.startsWith("kotlin.");
        }

        @Override
        public JSONObject serialize(Object object, Class<?> type) {
            if (object instanceof JSONObject) {
                JSONObject json = (JSONObject) object;
                if (TextUtils.isEmpty(key) || json.has(key)) {
                    return json;
                }
            }
            return null;
        }
    }
}
