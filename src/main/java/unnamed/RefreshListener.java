package unnamed;

import java.util.HashMap;

/** Receives the snapshot of the ad pools that {@link AdCacheManager#refresh()} takes: one entry per ad position. */
public interface RefreshListener {
    void onRefresh(HashMap<Integer, AdLoaderEntry> results);
}
