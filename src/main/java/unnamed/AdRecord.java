package unnamed;

import lombok.Data;

@Data
public class AdRecord {
    private long createdAt;
    private long loadedAt;
    private int version;
    private int retryCount;
    private String label;
    private AdBidResult target;
    private volatile boolean dirty;
    private boolean active;
    private boolean closed;
    private int limit;

    public void setRetryCount (int newCount) {
        this.retryCount = newCount;
    }

    public void setTarget (AdBidResult target) {
        this.target = target;
    }

}
