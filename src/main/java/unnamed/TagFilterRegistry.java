package unnamed;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tags whose log lines {@link LogUtil} drops.
 */
public class TagFilterRegistry {
    private static final TagFilterRegistry instance = new TagFilterRegistry();
    private final Set<String> filteredTags = new CopyOnWriteArraySet<>();

    public static TagFilterRegistry getInstance() {
        return instance;
    }

    public boolean isTagFiltered(String tag) {
        return tag != null && filteredTags.contains(tag);
    }
}
