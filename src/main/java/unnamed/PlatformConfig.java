package unnamed;

/**
 * 一个广告平台的接入配置（按平台键登记在 AdSourceManager）。
 */
public class PlatformConfig {
    public String platformKey;
}
