package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * 给广告池的监听者与排序用的加载器：加载器、它在池里的状态与广告位类型。
 */
public class LoaderWrapper {

    public final AdLoader loader;
    public final int state;
    public final int typeId;

    public LoaderWrapper(AdLoader loader) {
        this(loader, 0, 0);
    }

    public LoaderWrapper(AdLoader loader, int state, int typeId) {
        this.loader = loader;
        this.state = state;
        this.typeId = typeId;
    }
}
