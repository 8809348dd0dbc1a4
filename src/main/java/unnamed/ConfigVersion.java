package unnamed;

import android.text.TextUtils;

/**
 * 广告展示配置的版本：配置换了版本时预加载要重新做。
 */
public final class ConfigVersion {

    private ConfigVersion() {
    }

    /** 当前配置版本号，没有配置时为 0 */
    public static long current() {
        String version = AdPosConfigManager.getInstance().getConfigVersion();
        try {
            return TextUtils.isEmpty(version) ? 0 : Long.parseLong(version.trim());
        } catch (NumberFormatException e) {
            return version.hashCode();
        }
    }

    public static boolean isUnchanged(long before, long now) {
        return before == now;
    }
}
