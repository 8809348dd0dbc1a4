package unnamed;

import com.yao.guang.adcore.ad.loader.config.AdSourceIDConfig;

import java.util.Collections;
import java.util.Map;

/**
 * 各广告平台的应用 id 配置（服务端下发，PositionConfigCache 缓存）：启动时读出，配置更新后登记新平台。
 */
public final class SdkInitializer {

    private static final SdkInitializer INSTANCE = new SdkInitializer();

    private volatile Map<String, AdSourceIDConfig> configs = Collections.emptyMap();

    private SdkInitializer() {
    }

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public static SdkInitializer getSourceIdManager() {
        return INSTANCE;
    }

    /** 读出缓存的平台配置 */
    public static void prepare() {
        Map<String, AdSourceIDConfig> loaded = PositionConfigCache.loadAdSourceIdConfigs();
        INSTANCE.configs = loaded != null ? loaded : Collections.<String, AdSourceIDConfig>emptyMap();
    }

    /** 平台配置更新了：重新读出，登记新出现的平台 */
    public static void start() {
        prepare();
        AdSourceManager.getInstance().registerExtraPlatforms();
    }

    public Map<String, AdSourceIDConfig> getAdSourceIdConfigs() {
        return configs;
    }

    public AdSourceIDConfig getSourceIdConfig(String platform) {
        return platform == null ? null : configs.get(platform);
    }
}
