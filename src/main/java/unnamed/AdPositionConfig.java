package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONObject;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 广告位一次请求/加载的统计数据：广告位与策略信息、加载结果与耗时，由 AdReporter3 上报。
 */
@Getter
@Setter
public class AdPositionConfig {
    private String abTestGroup;
    private String abTestId;
    private long adCost;
    private String adFormat;
    private String adName;
    private String adPosName;
    private int adPositionType;
    private String adPositionTypeName;
    private int adSubType;
    private int adSwitchFlag;
    private int adType;
    private String adUnitId;
    private String adUnitName;
    private String alias;
    private String artistText;
    private int attemptCount;
    private String authToken;
    private String author;
    private String bidExtra;
    private String bidId;
    private int bidMode;
    private double bidPrice;
    private int bidType;
    private String channel;
    private String channelName;
    private int clickCount;
    private int clickFlag;
    private double clickRate;
    private long closeTime;
    private int closeType;
    private String code;
    private String color;
    private String comment;
    private String cpAdPosId;
    private long createdAt;
    private String author2;
    private String visibleFlag;
    private int position;
    private String pageConfig;
    private boolean dirty;
    private double weight;
    private String positionId;
    private String adSource;
    private int adAttemptCount;
    private int retryCount;
    private String pairA;
    private String pairB;
    private long finishTime;
    private long bidTime;
    private String key;
    private String scene;
    private String platformName;
    private String legacyTag;
    private long category;
    private String cursor;
    private int rating;
    private String speed2;
    private int premium;
    private long createdTime;
    private String creativeId;
    private String creativeType;
    private String crowdId;
    private String customData;
    private String dealId;
    private String dealType;
    private int debugFlag;
    private String description;
    private String description2;
    private String deviceIdText;
    private String displayNames;
    private double duration;
    private double ecpm;
    private int ecpmLevel;
    private long elapsedMillis;
    private long elapsedTime;
    private String email;
    private long endTime;
    private int errorCode;
    private int errorType;
    private String experimentId;
    private String extra;
    private String extraData;
    private JSONObject extraJson;
    private String failReason;
    private int fillNum;
    private double fillRate;
    private String flag;
    private boolean flagged;
    private boolean fromCache;
    private String hash;
    private int hashValue;
    private String headerText;
    private boolean hidden;
    private String host;
    private String icon;
    private int index;
    private String kind;
    private String kindValue;
    private String label;
    private int level;
    private String levelValue;
    private List<String> limitAdIds;
    private int limitLevel;
    private List<String> limitPlatforms;
    private String limitStrategy;
    private String link;
    private String linkText;
    private int linkType;
    private int loadDepth;
    private long loadTime;
    private String localStgReason;
    private String logTag;
    private String materialId;
    private String materialType;
    private int maxAdCount;
    private int maxCount;
    private int maxRetries;
    private String meta;
    private int mode;
    private String moduleId;
    private String moduleName;
    private String name;
    private String note;
    private String ownerText;
    private String pageName;
    private String pageType;
    private String path;
    private String pathText;
    private String placement;
    private int placementType;
    private int playCount;
    private String playlist;
    private String playlistId;
    private int positionIndex;
    private String positionName;
    private int positionType;
    private double price;
    private int priceType;
    private double priceValue;
    private int priority;
    private int priorityLevel;
    private long priorityValue;
    private int rate2;
    private String rateText;
    private String rateValue;
    private double ratio;
    private double ratioValue;
    private String recordKey;
    private String referrer;
    private String regionAlias;
    private String regionCode;
    private double remainingBudget;
    private long renderTime;
    private String renderType;
    private String requestCode;
    private int requestCount;
    private String requestId;
    private String requestSource;
    private long requestTime;
    private int requestType;
    private String result;
    private int retry;
    private double sampleRate;
    private String sampleText;
    private double scale;
    private double scale2;
    private String sceneCode;
    private double score;
    private int sequence;
    private String sessionId;
    private int sessionIndex;
    private long sessionTime;
    private int showCount;
    private long showTime;
    private boolean shuffle;
    private String signature;
    private String slotId;
    private String slug;
    private int sortOrder;
    private String sourceText;
    private int speed;
    private int stageCount;
    private String stateBits;
    private int status;
    private String statusValue;
    private String stgId;
    private String strategyId;
    private String strategyName;
    private String style;
    private String subtitle2;
    private String summary;
    private String tag;
    private String timeLeft;
    private long timeout;
    private long timestamp;
    private String title;
    private String title2;
    private String token;
    private int totalCount;
    private String traceId;
    private String uid;
    private long updatedTime;
    private long uptimeMillis;
    private String url;
    private boolean usePresetCache;
    private String vAdPosId;
    private String vadPosName;
    private String valueOrDefault;
    private int volume;
    private double weight2;
    // 本次请求的广告位、渠道、语言与业务标识，随加载步骤上报
    private String posId;
    private String channelId;
    private String sourceId;
    private String slotName;
    private String language;
    private String bizType;
    private String identifier;
    /** 本次加载是否来自预加载 */
    private boolean preloaded;
    private long requestStartTime;
    /** 放进缓存池时池子的快照描述 */
    private String cacheSnapshot;

    /** 价格档的一对标签 */
    public void setPairLabel(String pairA, String pairB) {
        this.pairA = pairA;
        this.pairB = pairB;
    }

    public String getSourceName() {
        return adSource;
    }

    public String getSummary2() {
        return summary;
    }

    /** 以广告位配置的广告位与策略信息建一条统计数据 */
    public static AdPositionConfig createFrom(PositionConfigBean bean) {
        AdPositionConfig config = new AdPositionConfig();
        if (bean == null) {
            return config;
        }
        config.setCpAdPosId(bean.getCpAdPosId());
        config.setVAdPosId(bean.getVAdPosId());
        config.setVadPosName(bean.getVadPosName());
        config.setAdPosName(bean.getAdPosName());
        config.setAdPositionType(bean.getAdPositionType());
        config.setAdPositionTypeName(bean.getAdPositionTypeName());
        config.setStgId(bean.getStgId());
        config.setDescription(bean.getStgName());
        config.setCrowdId(bean.getCrowdId());
        config.setModuleId(bean.getModuleId());
        config.setModuleName(bean.getModuleName());
        config.setSequence(bean.getEcpmLimit());
        config.setLimitAdIds(bean.getLimitAdId());
        config.setLimitPlatforms(bean.getLimitPlatform());
        config.setLimitStrategy(bean.getLimitStg());
        return config;
    }
}
