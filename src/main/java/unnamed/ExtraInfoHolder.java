package unnamed;

/**
 * The user and device information that the GDT ad source reports with its ads (user, device, app version, channel,
 * extra data, plugin version), set from the cached server answer and the local extras.
 */
public final class ExtraInfoHolder {

    private static volatile String userId;
    private static volatile String deviceId;
    private static volatile String appVersion;
    private static volatile String channel;
    private static volatile String extra;
    private static volatile String pluginVersion;
    private static volatile String deviceExtra;

    private ExtraInfoHolder() {
    }

    public static void setUserId(String value) {
        userId = value;
    }

    public static void setDeviceId(String value) {
        deviceId = value;
    }

    public static void setAppVersion(String value) {
        appVersion = value;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static void setExtra(String value) {
        extra = value;
    }

    public static void setPluginVersion(String value) {
        pluginVersion = value;
    }

    public static void setDeviceExtra(String value) {
        deviceExtra = value;
    }
}
