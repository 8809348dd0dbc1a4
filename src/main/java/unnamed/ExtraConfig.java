package unnamed;

/** 附加配置项的共同类型。 */
public interface ExtraConfig {
}
