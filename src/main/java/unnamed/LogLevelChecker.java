package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-tag log levels for {@link LogUtil}: a message logged at no level (-1) always passes; one logged
 * at a level passes when its tag was registered at that level or a higher one.
 */
public class LogLevelChecker {
    private static final Map<String, Integer> levels = new ConcurrentHashMap<>();

    public static void register(String tag, int level) {
        if (tag != null) {
            levels.put(tag, level);
        }
    }

    public static void checkLevel(String tag, int level) {
        register(tag, level);
    }

    public static boolean isLoggable(String tag, int logInterest) {
        if (logInterest < 0) {
            return true;
        }
        Integer level = tag == null ? null : levels.get(tag);
        return level != null && level >= logInterest;
    }
}
