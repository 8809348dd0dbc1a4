package unnamed;

/** {@link LogUtil} under the name and short names some callers use. */
public class LogUtils extends LogUtil {

    public static void info(String tag, String toLog) {
        logInfoDefault(tag, toLog);
    }

    public static void warn(String tag, String toLog) {
        logWarnDefault(tag, toLog);
    }

    public static void error(String tag, String toLog) {
        logErrorDefault(tag, toLog);
    }
}
