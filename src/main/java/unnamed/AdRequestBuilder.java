package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 向服务端要一个广告位的配置（策略）的请求：广告位、应用侧广告位、会话、竞价时各平台的出价，
 * 以及拿到配置后的回调。由 {@link AdPositionLoader#loadPosition} 发出。
 */
public class AdRequestBuilder {

    private String positionId;
    private String productId;
    private String sessionId;
    private String slotId;
    private int priority;
    private String channelName;
    private Double cachePrice;
    private int requestCount;
    private int sourceId;
    private Map<String, Double> priceMap;
    private AdCallback callback;
    private boolean localOnly;

    public static AdRequestBuilder create() {
        return new AdRequestBuilder();
    }

    public AdRequestBuilder setPosId(String positionId) {
        this.positionId = positionId;
        return this;
    }

    public AdRequestBuilder setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    /** 会话键 */
    public AdRequestBuilder setKey(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    /** 发起请求的那层策略 id */
    public AdRequestBuilder setSlotId(String slotId) {
        this.slotId = slotId;
        return this;
    }

    /** 发起请求的那层优先级（策略类型） */
    public AdRequestBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public AdRequestBuilder setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    /** 缓存中已有广告的价格 */
    public AdRequestBuilder setScale(double cachePrice) {
        this.cachePrice = cachePrice;
        return this;
    }

    public AdRequestBuilder setRequestCount(int requestCount) {
        this.requestCount = requestCount;
        return this;
    }

    /** 广告位类型 */
    public AdRequestBuilder setSourceId(int sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    /** 服务端竞价：各平台本地加载到的出价 */
    public AdRequestBuilder setPriceMap(Map<String, Double> priceMap) {
        this.priceMap = priceMap;
        return this;
    }

    public AdRequestBuilder setCallback(AdCallback callback) {
        this.callback = callback;
        return this;
    }

    public AdRequestBuilder build() {
        return this;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getProductId() {
        return productId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** 请求场景：会话键 */
    public String getScene() {
        return sessionId;
    }

    public int getStgType() {
        return priority;
    }

    /** 带着各平台出价时是一次实时竞价 */
    public int getRealTimeBidType() {
        return priceMap != null ? 1 : 0;
    }

    public Double getCachePrice() {
        return cachePrice;
    }

    public Map<String, Double> getMaxBidEcpmMap() {
        return priceMap;
    }

    /** 参与竞价的平台 */
    public List<String> getBidList() {
        return priceMap != null ? new ArrayList<>(priceMap.keySet()) : null;
    }

    public int getSourceId() {
        return sourceId;
    }

    public AdCallback getCallback() {
        return callback;
    }

    /** 只用本地缓存的配置 */
    public boolean isLocalOnly() {
        return localOnly;
    }
}
