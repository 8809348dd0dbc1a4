package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

/**
 * 应用自带的预设策略：拿不到服务端的广告位配置时用它（也可直接用它而不请求）。
 */
public final class StrategyManager {

    private static final StrategyManager INSTANCE = new StrategyManager();

    private volatile PresetStrategyResult preset;

    private StrategyManager() {
    }

    public static StrategyManager getInstance() {
        return INSTANCE;
    }

    private PresetStrategyResult getPreset() {
        if (preset == null) {
            synchronized (this) {
                if (preset == null) {
                    preset = new PresetStrategyLoader().loadPresetStrategy(SdkCore.getApplication());
                }
            }
        }
        return preset;
    }

    /** 广告位的预设配置，没有时为 null */
    private PositionConfigBean findConfig(String positionId) {
        List<PresetStrategyResult.StrategyItem> strategies = getPreset().strategies;
        if (strategies == null || positionId == null) {
            return null;
        }
        for (PresetStrategyResult.StrategyItem item : strategies) {
            if (item.positionIds != null && item.positionIds.contains(positionId) && item.config != null) {
                return item.config;
            }
        }
        return null;
    }

    /** 有这个广告位的预设策略 */
    public boolean isPositionEnabled(String positionId) {
        return findConfig(positionId) != null;
    }

    /** 广告位的预设配置（拿不到服务端配置时用） */
    public PositionConfigHolder getResult(String positionId, int type) {
        PositionConfigHolder holder = new PositionConfigHolder();
        holder.setConfig(findConfig(positionId));
        return holder;
    }

    /** 请求广告位配置前：预设配置要求直接使用时（usePresetCache）不再请求 */
    public PositionConfigHolder getPositionHolder(String positionId, String scene) {
        PositionConfigBean config = findConfig(positionId);
        PositionConfigHolder holder = new PositionConfigHolder();
        holder.setConfig(config);
        holder.usePresetCache = config != null && config.isUsePresetCache();
        return holder;
    }
}
