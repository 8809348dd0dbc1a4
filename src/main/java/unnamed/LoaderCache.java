package unnamed;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已做过预加载的记录：哪种广告、哪个广告位、哪个渠道已预加载过。
 */
public final class LoaderCache {

    private static final LoaderCache INSTANCE = new LoaderCache();

    private final Set<String> entries = ConcurrentHashMap.newKeySet();

    private LoaderCache() {
    }

    public static LoaderCache getInstance() {
        return INSTANCE;
    }

    /** 重新开始记录 */
    public void reload() {
        entries.clear();
    }

    public void clear() {
        entries.clear();
    }

    /** 记下一次预加载 */
    public void refresh(String adType, String positionId, String channel) {
        entries.add(adType + '|' + positionId + '|' + channel);
    }

    public boolean hasEntry(String adType, String positionId) {
        String prefix = adType + '|' + positionId + '|';
        for (String entry : entries) {
            if (entry.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
