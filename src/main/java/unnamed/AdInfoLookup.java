package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已接入的广告平台 SDK 的版本信息（平台键 -> 版本），用于检查版本与决定请求带哪些字段。
 */
public final class AdInfoLookup {

    /** 一个平台 SDK 的版本 */
    public static final class AdInfo {
        public final String adKey;
        public final int versionCode;
        public final String versionName;

        public AdInfo(String adKey, int versionCode, String versionName) {
            this.adKey = adKey;
            this.versionCode = versionCode;
            this.versionName = versionName;
        }

        public String getAdKey() {
            return adKey;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }
    }

    /** 平台键 -> 版本；本应用接入的平台 SDK 不公布版本，所以为空 */
    private static final Map<String, AdInfo> CURRENT = new ConcurrentHashMap<>();
    private static final Map<String, AdInfo> MINIMUM = new ConcurrentHashMap<>();

    private AdInfoLookup() {
    }

    public static AdInfo getAdInfo(String key) {
        return key == null ? null : CURRENT.get(key);
    }

    public static AdInfo lookup(String key) {
        return getAdInfo(key);
    }

    public static AdInfo getCurrentVersion(String key) {
        return getAdInfo(key);
    }

    public static AdInfo getMinVersion(String key) {
        return key == null ? null : MINIMUM.get(key);
    }
}
