package unnamed;

/** Holds the last full config that the SDK server answered. */
public final class ConfigHolder {
    private static final ConfigHolder INSTANCE = new ConfigHolder();

    private volatile AppConfig config;

    private ConfigHolder() {
    }

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    /** 应用侧广告位是否已配置（见 {@link AdPosConfigManager#hasPosId}） */
    public boolean isFeatureEnabled(String posId) {
        return AdPosConfigManager.getInstance().hasPosId(posId);
    }

    /** 应用侧广告位对应的广告位 id（见 {@link AdPosConfigManager#getPositionId}） */
    public String getPositionId(String posName) {
        return AdPosConfigManager.getInstance().getPositionId(posName);
    }

    public void setConfig(AppConfig config) {
        this.config = config;
    }
}
