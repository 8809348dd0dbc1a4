package unnamed;

/** {@link LogUtil} under the name some callers use. */
public class AdLog extends LogUtil {

    public static void v(String tag, String toLog) {
        logVerboseDefault(tag, toLog);
    }
}
