package unnamed;

/** 配置项的共同类型。 */
public interface BaseConfig {
}
