package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 正在进行的广告请求登记：同一应用侧广告位同时只由一个请求加载，展示时记下是哪个请求、哪条策略。
 */
public class AdConfigManager {

    private static final AdConfigManager INSTANCE = new AdConfigManager();

    /** 应用侧广告位 -> 正在加载它的请求 */
    private final Map<String, AdRequestManager> loading = new ConcurrentHashMap<>();
    /** 广告位 -> 最近一次展示所用的策略键 */
    private final Map<String, String> shown = new ConcurrentHashMap<>();

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    /** 展示配置（见 {@link PositionConfigCache#getShowConfig()}） */
    public static AdConfig getShowConfig() {
        return PositionConfigCache.getShowConfig();
    }

    /** 广告位配置（见 {@link PositionConfigCache#getPositionConfigOrMemory(String)}） */
    public static PositionConfigBean getPositionConfigWithFallback(String positionId) {
        return PositionConfigCache.getPositionConfigOrMemory(positionId);
    }

    /**
     * 登记一个请求要加载这个应用侧广告位。
     *
     * @return 已有另一个还在进行的请求在加载它时为 true（本请求不再重复加载）
     */
    public boolean recordEvent(String posName, AdRequestManager manager) {
        AdRequestManager previous = loading.putIfAbsent(posName, manager);
        if (previous == null || previous == manager) {
            return false;
        }
        if (previous.isSuspended()) {
            loading.put(posName, manager);
            return false;
        }
        return true;
    }

    /** 请求不再加载：撤销它的登记 */
    public void unregister(AdRequestManager manager) {
        Iterator<Map.Entry<String, AdRequestManager>> it = loading.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == manager) {
                it.remove();
            }
        }
    }

    public void remove(AdRequestManager manager) {
        unregister(manager);
    }

    /** 请求已不在登记中，可以释放它的加载器 */
    public boolean canRequest(AdRequestManager manager) {
        return !loading.containsValue(manager);
    }

    /** 广告位开始展示：记下所用的策略 */
    public void recordRequest(AdRequestManager manager, String positionId, String strategyKey) {
        if (positionId != null && strategyKey != null) {
            shown.put(positionId, strategyKey);
        }
    }
}
