package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bookkeeping of the rewarded-video shows: before a rewarded video is shown, its loader registers the keys it will
 * report under its cache key; when the network reports the show (or an error), the loader takes them back and marks
 * the show as registered. It also remembers which values a tag has already seen, and when the last show started.
 */
public final class AdManager2 {

    private static final AdManager2 INSTANCE = new AdManager2();

    private final Map<String, List<String>> keysByCacheKey = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> seenByTag = new ConcurrentHashMap<>();
    private volatile long playTimestamp;

    private AdManager2() {
    }

    public static AdManager2 getInstance() {
        return INSTANCE;
    }

    /** Registers the keys of a show that is about to start, under the ad's cache key. */
    public void putTrackingKeys(String cacheKey, List<String> keys) {
        if (cacheKey == null) {
            return;
        }
        keysByCacheKey.put(cacheKey, keys == null ? Collections.<String>emptyList() : new ArrayList<>(keys));
        playTimestamp = System.currentTimeMillis();
    }

    public void submitKeys(String cacheKey, List<String> keys) {
        putTrackingKeys(cacheKey, keys);
    }

    public void saveLogs(String cacheKey, List<String> keys) {
        putTrackingKeys(cacheKey, keys);
    }

    /** Takes back the keys registered under the cache key: true if the show had been registered. */
    public boolean isCached(String cacheKey) {
        return cacheKey != null && keysByCacheKey.remove(cacheKey) != null;
    }

    public boolean isSlotEnabled(String cacheKey) {
        return isCached(cacheKey);
    }

    /** True if the tag has seen the value before; the value is remembered for the tag either way. */
    public boolean isSlotEnabled(String tag, Object value) {
        Set<String> seen = seenByTag.get(tag == null ? "" : tag);
        if (seen == null) {
            seen = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
            Set<String> existing = seenByTag.putIfAbsent(tag == null ? "" : tag, seen);
            if (existing != null) {
                seen = existing;
            }
        }
        return !seen.add(String.valueOf(value));
    }

    public boolean isAllowed(String tag, Object value) {
        return isSlotEnabled(tag, value);
    }

    public boolean checkPlayState(String tag, Object value) {
        return isSlotEnabled(tag, value);
    }

    /** When the last registered show started (0 before the first). */
    public long getPlayTimestamp() {
        return playTimestamp;
    }

    public long getFlag() {
        return getPlayTimestamp();
    }

    public long getStateFlag() {
        return getPlayTimestamp();
    }
}
