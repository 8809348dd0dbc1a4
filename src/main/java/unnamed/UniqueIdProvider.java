package unnamed;

import java.util.UUID;

/**
 * 生成唯一 id：每次广告请求的会话 id 都不同。
 */
public final class UniqueIdProvider {

    private UniqueIdProvider() {
    }

    public static String getUniqueId() {
        return UUID.randomUUID().toString();
    }
}
