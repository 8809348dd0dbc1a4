package unnamed;

import lombok.Getter;
import lombok.Setter;

/**
 * 缓存中已有广告时发起的竞价请求所带的信息：缓存广告的价格、广告 id、广告源，以及竞价开始时间。
 */
@Getter
@Setter
public class BidInfo {
    private double price;
    private String adId;
    private AdRequest source;
    private String appKey;
    private int loaderType;
    private String alias;
    private int count;
    private String coverUrl;
    private String title;
    private long startTime = android.os.SystemClock.elapsedRealtime();

    /** 竞价底价：缓存广告的价格 */
    public Double getEcpm() {
        return price;
    }
}
