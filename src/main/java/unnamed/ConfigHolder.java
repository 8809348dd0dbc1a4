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

    public void setConfig(AppConfig config) {
        this.config = config;
    }
}
