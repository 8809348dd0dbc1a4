package unnamed;

/**
 * 广告加载的运行开关：展示后是否保留广告位的加载结果、瀑布流是否把加载放到主线程排队。默认都关。
 */
public class AdSettings {

    private static final AdSettings INSTANCE = new AdSettings();

    private volatile boolean stickyEnabled;
    private volatile boolean postLoad;

    public static AdSettings getInstance() {
        return INSTANCE;
    }

    /** 广告位缺价格段：重新请求它的配置 */
    public void onSegmentMissing(String posId) {
        AdPosConfigManager.getInstance().requestAdPosition(posId);
    }

    public boolean isStickyEnabled() {
        return stickyEnabled;
    }

    public boolean isPostLoad() {
        return postLoad;
    }
}
