package unnamed;

/**
 * 服务端下发了统计 SDK 的 key、secret、应用 id 与渠道：记进日志。
 */
public final class SourceConfigReporter {

    private SourceConfigReporter() {
    }

    public static void reportSourceConfig(String key, String secret, String appId, String channel) {
        LogUtil.logDebug(null, appId + " " + channel);
    }
}
