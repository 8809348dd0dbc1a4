/*
 * Mutable record of one ad request, holding its timing, version, retry count, label, target
 * position config, state flags and request statistics. Lombok @Data generates the remaining
 * accessors, equals, hashCode and toString.
 */
package unnamed;

import lombok.Data;

@Data
public class AdRecord {
    private long createdAt;
    private long loadedAt;
    private int version;
    private int retryCount;
    private String label;
    private AdPositionConfig target;
    /**
     * Volatile, so a write from one thread is visible to reads on other threads.
     */
    private volatile boolean dirty;
    private boolean active;
    private boolean closed;
    private int limit;
    /** 本次请求的状态、预加载次数、请求次数与请求参数，随统计上报 */
    private int adRequestStatus;
    private int adRequestPreloadCount;
    private int adRequestCount;
    private String requestParams;
    /** 记录已过期：不再按它结束加载 */
    private boolean expired;

    public void setRetryCount (int newCount) {
        this.retryCount = newCount;
    }

    public void setTarget (AdPositionConfig target) {
        this.target = target;
    }

    /** 这次请求的统计数据 */
    public AdPositionConfig getAdPosConfig() {
        return target;
    }

}
