package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告位当天向缓存池要加载器的次数：没超过配额时才放行。
 */
public class RequestLimiter {

    private static final RequestLimiter INSTANCE = new RequestLimiter();

    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    private long day = currentDay();

    public static RequestLimiter getInstance() {
        return INSTANCE;
    }

    private static long currentDay() {
        return System.currentTimeMillis() / (24L * 60 * 60 * 1000);
    }

    /** 记一次请求；当天次数超过 limit 时返回 false */
    public synchronized boolean canRequest(String positionId, int limit) {
        long today = currentDay();
        if (today != day) {
            day = today;
            counts.clear();
        }
        Integer count = counts.get(positionId);
        int next = count == null ? 1 : count + 1;
        if (next > limit) {
            return false;
        }
        counts.put(positionId, next);
        return true;
    }
}
