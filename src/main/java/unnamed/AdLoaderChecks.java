package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

/** Sets a loader's state (see {@link AdLoader#setStatus}). */
public class AdLoaderChecks {

    public static void applyState(AdLoader loader, int state) {
        loader.setStatus(state);
    }
}
