package unnamed;

/**
 * 广告展示配置更新了（EventBus 事件），带着新的配置（可能为空）。
 */
public class ConfigUpdatedEvent {

    public final AdConfig config;

    public ConfigUpdatedEvent(AdConfig config) {
        this.config = config;
    }
}
