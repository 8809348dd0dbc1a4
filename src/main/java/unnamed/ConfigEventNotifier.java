package unnamed;

import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * 服务端配置对加载器的处理：收到新的广告展示配置，判断一个加载器是否被拦截、失败后怎样处理。
 */
public final class ConfigEventNotifier {

    private static volatile AdConfig config;

    private ConfigEventNotifier() {
    }

    /** 收到新的广告展示配置 */
    public static void notifyConfig(AdConfig newConfig) {
        config = newConfig;
    }

    public static AdConfig getConfig() {
        return config;
    }

    /** 加载器被拦截（封顶、渠道屏蔽或停用），不能展示 */
    public static boolean isBlocked(AdLoader loader) {
        return loader != null && loader.isExcluded();
    }

    /** 加载器加载失败，不再用它 */
    public static boolean isRejected(AdLoader loader) {
        return loader != null && loader.isFailed();
    }

    /** 失败要上报（并交给下一个），缓存里来的不上报 */
    public static boolean shouldReportFailure(AdLoader loader) {
        return loader != null && loader.isFailed() && !loader.isFromCache();
    }

    /** 非竞价的加载器可以换成缓存里更好的 */
    public static boolean canFallback(AdLoader loader) {
        return loader != null && !loader.isBidLoader();
    }

    /** 已缓存的加载器直接用，不再比价 */
    public static boolean isCacheable(AdLoader loader) {
        return loader != null && loader.isCached();
    }
}
