package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 算法策略的运行计数：每拿到一次算法策略的广告位配置加一，随配置请求带给服务端。
 */
public final class AppConfig5 {

    private static final AppConfig5 INSTANCE = new AppConfig5();

    private final AtomicLong algorithmVersion = new AtomicLong();

    private AppConfig5() {
    }

    public static AppConfig5 getInstance() {
        return INSTANCE;
    }

    public long getAlgorithmVersion() {
        return algorithmVersion.get();
    }

    public void refresh() {
        algorithmVersion.incrementAndGet();
    }
}
