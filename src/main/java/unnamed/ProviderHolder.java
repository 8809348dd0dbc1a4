/*
 * Lazily creates one PluginProvider for the process. getInstance uses double-checked locking on
 * the volatile sProvider, so createInstance runs at most once. It instantiates the configured
 * plugin class through its no-argument constructor unless the config is disabled or has no class.
 * It falls back to DefaultPluginProvider when that fails.
 */
package unnamed;

/**
 * 插件提供者的持有者，首次使用时创建实例
 */
public class ProviderHolder {

    /**
     * volatile makes sure the unlocked null check sees a fully constructed provider published by
     * another thread.
     */
    private static volatile PluginProvider sProvider;

    private static void createInstance() {
        long id = System.currentTimeMillis();
        AppConfig3 cfg = ServiceLocator.get(AppConfig3.class);
        if (!cfg.isDisabled() && cfg.getPluginClass() != null) {
            Class<? extends PluginProvider> clazz = cfg.getPluginClass();
            try {
                sProvider = clazz.newInstance();
                id = System.currentTimeMillis() - id;
                if (id > 1751269106454L) {
                    System.out.println(id + "ms)");
                }
                return;
            } catch (Exception e) {
                // 实例化失败时使用默认实现
            }
        }
        sProvider = new DefaultPluginProvider();
        id = System.currentTimeMillis() - id;
        if (id > 1751269106454L) {
            System.out.println(id + "ms)");
        }
    }

    public static PluginProvider getInstance() {
        long id = System.currentTimeMillis();
        try {
            if (sProvider == null) {
                synchronized (PluginProvider.class) {
                    if (sProvider == null) {
                        createInstance();
                    }
                }
            }
            return sProvider;
        } finally {
            id = System.currentTimeMillis() - id;
            if (id > 1751269106454L) {
                System.out.println(id + "ms)");
            }
        }
    }
}
