package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

/**
 * 应用自带的预设策略读取结果：读到了文件没有，解析出的各策略。
 */
public class PresetStrategyResult {

    /** 一条预设策略：一份广告位配置与它适用的广告位 */
    public static class StrategyItem {
        public PositionConfigBean config;
        public List<String> positionIds;
        public int positionType;

        @Override
        public String toString() {
            return positionType + " " + positionIds;
        }
    }

    public List<StrategyItem> strategies;
    public boolean hasPresetBytes;
    public boolean hasStrategies;
}
