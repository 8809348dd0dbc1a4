package unnamed;

import java.util.List;

/**
 * 服务端下发的广告展示配置（PositionConfigCache 以 JSON 缓存）：采样与比例、各广告位类型的加载参数、
 * 广告池规则、停用的广告位、预加载设置与平台配置。
 */
public class AdConfig {

    public String appId;
    public String configId;
    public String configVersion;
    /** 停用的广告位：这些广告位的请求直接按无广告结束 */
    public List<String> disabledPositionIds;
    /** 缓存加载器闲置多久（分钟）后重新加载 */
    public int intervalMinutes;
    public int maxRetry;
    public PlatformConfig platformConfig;
    public List<String> preferredList;
    public String rate;
    public String ratio;
    /** 各广告位类型可进全局广告池的广告源 */
    public List<PositionRule> rules;
    public Integer samplePercent;
    public AdConfigSettings settings;
    /** 广告池快照的展示设置（AdCacheManager 的过滤器读取） */
    public ShowConfig showConfig;
    /** 广告源 id 配置（JSON） */
    public String sourceIds;
    /** 各广告位类型的加载参数 */
    public List<AdSourceItem> sourceItems;
    /** 竞价请求超时（毫秒），0 用默认 */
    public int timeoutMillis;

    /** 一类广告位的加载参数：瀑布流优先级、每层超时级别、初始重试次数 */
    public static class AdSourceItem {
        public int key;
        public int priority;
        public int level;
        public int retryCount;

        /** 没有下发时用的默认参数 */
        public static AdSourceItem defaultItem() {
            return new AdSourceItem();
        }
    }

    /** 一类广告位的规则：列表里的广告位不取全局广告池和兜底池；为空表示都可以 */
    public static class PositionRule {
        public int positionType;
        public List<String> allowedSources;
    }

    /** 广告池快照的展示设置：缓存多久的广告可展示、各广告位的价格门槛 */
    public static class ShowConfig {
        public int cacheTimeoutMinutes;
        public List<AdConfigSettings> positionSettings;
    }

    public static class AdConfigSettings {
        /** 广告位 id 与其价格门槛（ecpm 不低于它的缓存广告才可展示） */
        public int adPositionId;
        public double threshold;
        public boolean featureEnabled;
        public Double configRate;
        public List<String> fallbackPositions;
        public boolean cacheValid;
        public List<String> whitelist;
        public boolean allowFallback;
        public boolean biddingEnabled;
        public boolean customPreload;
        /** 统计 SDK 的 key、secret、应用 id 与渠道 */
        public String statsKey;
        public String statsSecret;
        public String statsAppId;
        public String statsChannel;
        /** 各页面广告位的预加载设置 */
        public List<AdConfigItem> items;
    }

    /** 一个页面广告位的预加载设置 */
    public static class AdConfigItem {
        public String positionId;
        public List<Integer> showTypes;
        public boolean enabled;
    }

    /** 风控平台配置 */
    public static class PlatformConfig {
        public int threshold;
    }
}
