package unnamed;

import lombok.Getter;
import lombok.Setter;

/**
 * 一个广告位的请求记录：广告位信息、请求/填充/展示/点击次数、耗时与结果、错误信息，由 AdReporter3 上报。
 */
@Getter
@Setter
public class AdPositionRecord {
    private String adPosName;
    private String adPositionId;
    private int adPositionType;
    private String adPositionTypeName;
    private String aliasId;
    private int aliasType;
    private int autoStrategyType;
    private String channelName;
    private int clickCount;
    private String configKey;
    private long costTime;
    private String crowdId;
    private long currentTime;
    private String defaultItem;
    private int delayMs;
    private long endTime;
    private int errorCode;
    private String errorDetail;
    private String errorExtra;
    private String errorMessage;
    private long errorTime;
    private int errorType;
    private long expireTime;
    private String extra;
    private int fillCount;
    private int firstResult;
    private Long firstTime;
    private String groupId;
    private String groupName;
    private int index;
    private String kind;
    private int loadResult;
    private boolean loaded;
    private boolean loading;
    private int mode;
    private String note;
    private String pendingKey;
    private String positionId;
    private String positionKey;
    private int positionType;
    private String primaryItem;
    private int priority;
    private double rate;
    private int requestCount;
    private String requestKey;
    private long requestTime;
    private String result;
    private int resultCode;
    private int retryCount;
    private double scale;
    private double score;
    private String sessionKey;
    private int showCount;
    private String sourceId;
    private int sourceType;
    private long startTime;
    private int state;
    private int status;
    private int statusCode;
    private String statusText;
    private String stgId;
    private String stgName;
    private int switchFlag;
    private String url;
    private String vAdPosId;
    private String vadPosName;
    private double weight;
    private int winningCode;
    /** 请求时的 SDK 配置 */
    private AdConfig2 sdkConfig;

    /** 上报用的状态码 */
    public int convertCode(int code) {
        return code;
    }
}
