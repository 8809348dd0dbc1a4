package unnamed;

import android.content.Context;
import android.provider.Settings;

/**
 * 风控上报用的设备状态：是否开了 USB 调试、是否开了开发者选项。
 */
public final class DeviceStateUtils {

    private DeviceStateUtils() {
    }

    public static boolean isAdbEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
    }

    public static boolean isDevelopmentEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }
}
