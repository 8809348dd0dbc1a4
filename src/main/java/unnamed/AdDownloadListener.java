package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * The app-download listener that the CSJ loaders hand to their ads (setDownloadListener); it belongs to the loader
 * whose ad offers the download.
 */
public class AdDownloadListener {

    private final AdLoader loader;

    public AdDownloadListener(AdLoader loader) {
        this.loader = loader;
    }
}
