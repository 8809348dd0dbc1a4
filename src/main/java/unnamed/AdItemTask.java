package unnamed;

import com.yao.guang.adcore.ad.data.BottomAdPoolConfig;

/**
 * 按服务端给出的一个广告池配置加载广告的任务（兜底广告池补充缓存）。
 */
public class AdItemTask {

    private final BottomAdPoolConfig.BottomAdPoolConfigItem configItem;

    public AdItemTask(BottomAdPoolConfig.BottomAdPoolConfigItem configItem) {
        this.configItem = configItem;
    }

    public BottomAdPoolConfig.BottomAdPoolConfigItem getConfigItem() {
        return configItem;
    }
}
