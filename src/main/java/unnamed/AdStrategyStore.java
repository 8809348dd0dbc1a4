package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

/**
 * 自动策略的本地存储：整份策略以 JSON 存在 MMKV 里，单张价格表可单独更新。
 */
public final class AdStrategyStore {

    private static final String STORE_NAME = "ad_auto_strategy";
    private static final String STRATEGY_KEY = "strategy";

    private static volatile AdStrategy cached;

    private AdStrategyStore() {
    }

    public static synchronized void saveStrategy(AdStrategy strategy) {
        cached = strategy;
        MMKV mmkv = MmkvHelper.openMmkv(STORE_NAME);
        if (mmkv != null) {
            mmkv.encode(STRATEGY_KEY, strategy != null ? JSON.toJSONString(strategy) : "");
        }
    }

    public static synchronized AdStrategy loadStrategy() {
        if (cached == null) {
            MMKV mmkv = MmkvHelper.openMmkv(STORE_NAME);
            String json = mmkv != null ? mmkv.decodeString(STRATEGY_KEY, null) : null;
            if (!TextUtils.isEmpty(json)) {
                cached = JSON.parseObject(json, AdStrategy.class);
            }
        }
        return cached;
    }

    /** 换上一张价格表（同名的替换），只改内存中的策略 */
    public static synchronized void setAdTable(AdStrategy.AdTable table) {
        if (table == null) {
            return;
        }
        AdStrategy strategy = loadStrategy();
        if (strategy == null) {
            strategy = new AdStrategy();
            cached = strategy;
        }
        ArrayList<AdStrategy.AdTable> tables = strategy.getTables();
        if (tables == null) {
            tables = new ArrayList<>();
            strategy.setTables(tables);
        }
        for (int i = 0; i < tables.size(); i++) {
            if (TextUtils.equals(tables.get(i).getName(), table.getName())) {
                tables.set(i, table);
                return;
            }
        }
        tables.add(table);
    }

    /** 换上一张价格表并存起来 */
    public static synchronized void saveAdTable(AdStrategy.AdTable table) {
        setAdTable(table);
        saveStrategy(cached);
    }

    /** 有可用的自动策略 */
    public static boolean isSwitchOn() {
        AdStrategy strategy = loadStrategy();
        return strategy != null && strategy.getTables() != null && !strategy.getTables().isEmpty();
    }
}
