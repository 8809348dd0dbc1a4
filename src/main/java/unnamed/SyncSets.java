package unnamed;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本次运行中已请求过配置的广告位与广告位类型（第一次请求时带上标记）。
 */
public final class SyncSets {

    private static final Set<Integer> INTEGERS = ConcurrentHashMap.newKeySet();
    private static final Set<String> STRINGS = ConcurrentHashMap.newKeySet();

    private SyncSets() {
    }

    public static void addInteger(int value) {
        INTEGERS.add(value);
    }

    public static boolean containsInteger(int value) {
        return INTEGERS.contains(value);
    }

    public static void addString(String value) {
        if (value != null) {
            STRINGS.add(value);
        }
    }

    public static boolean containsString(String value) {
        return value != null && STRINGS.contains(value);
    }
}
