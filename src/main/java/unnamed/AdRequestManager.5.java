package unnamed;
import android.os.Handler;
import android.os.SystemClock;
import com.yao.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

/**
 * 广告请求管理器：维护策略链、加载器与状态位，并在加载完成后记录结果。
 */
public class AdRequestManager {

    private long highEcpmStartTime;
    private AdNode adStrategy;
    private boolean cacheReady;
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem;
    private AdLoader currentLoader;
    /** 广告位 ID */
    public String positionId;
    private boolean exposed;
    private BidInfo bidInfo;
    private StringBuilder logBuilder;

    /** 状态位 */
    private int stateFlags = 0;

    /** 当前待处理的 loader */
    private AdLoader pendingLoader = null;
    private final Handler handler;
    private final String logTag;
    private final AdPositionController adStrategy3;

    // -- 状态位操作 --

    /**
     * 判断状态位 8 是否已置位。
     */
    public boolean hasFlag8() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean result = hasFlag(8);
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * 刷新状态位，置位 256 与 2 后重新发起加载。
     */
    public void reset() {
        long currentTimeMillis = System.currentTimeMillis();
        refreshStatusFlags();
        addStateFlag(256);
        addStateFlag(2);
        doLoadAd();
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 判断状态位 128 是否已置位。
     */
    public boolean hasFlag128() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean result = hasFlag(128);
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    public void runOnBackground() {
        long currentTimeMillis = System.currentTimeMillis();
        TaskRunner.execute(this::processPending, false);
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    public long getTimeCost(String positionId) {
        long currentTimeMillis = System.currentTimeMillis();
        long timeCost = adStrategy3.getRequestTime(positionId);
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return timeCost;
    }

    /**
     * 遍历当前策略链的所有节点，任一节点检查不通过则返回 false。
     *
     * @return 策略链为空或所有节点均通过时返回 true
     */
    public boolean isAllRulesPassed() {
        long currentTimeMillis = System.currentTimeMillis();
        if (adStrategy == null) {
            long elapsed = System.currentTimeMillis() - currentTimeMillis;
            if (elapsed > 1751269107592L) {
                System.out.println(elapsed + "");
            }
            return true;
        }
        AdNode node = adStrategy;
        while (node != null) {
            if (node.isCanceled()) {
                node = node.getNext();
            } else {
                long elapsed = System.currentTimeMillis() - currentTimeMillis;
                if (elapsed > 1751269107592L) {
                    System.out.println(elapsed + "");
                }
                return false;
            }
        }
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return true;
    }

    /**
     * 获取当前待处理的 loader。
     *
     * @return loader，可能为 null
     */
    public AdLoader getCurrentLoader() {
        long currentTimeMillis = System.currentTimeMillis();
        AdLoader loader = pendingLoader;
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return loader;
    }

    /**
     * 获取当前广告单元加载器的请求上下文。
     *
     * @return 请求上下文对象，无加载器时为 null
     */
    public AdRequestContext getRequestContext() {
        long currentTimeMillis = System.currentTimeMillis();
        AdLoader loader = getLoader();
        AdRequestContext context = (loader != null) ? loader.getRequestContext() : null;
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return context;
    }

    /**
     * 为指定广告位结束一次加载：选出可用的 loader，填写结果配置并记录耗时。
     *
     * @param positionId 广告位 ID
     */
    public synchronized void loadAd(String positionId) {
        long currentTimeMillis = System.currentTimeMillis();
        AdRecord slot = getOrCreateSlot(positionId);
        boolean isExpired = slot.isExpired();
        int adRequestStatus = slot.getAdRequestStatus();
        int adRequestPreloadCount = slot.getAdRequestPreloadCount();
        int adRequestCount = slot.getAdRequestCount();
        String requestParams = slot.getRequestParams();

        AdPositionConfig config = slot.getTarget();
        int maxIpCheckRetries = config.getMaxRetries();
        boolean isSilentRequest = config.isHidden();
        String requestId = config.getSlug();
        config.setRecordKey(adStrategy3.getRecordKey());

        boolean success;
        if (!isExpired) {
            AdLoader currentLoader = getLoader();
            long requestStartTime = config.getTimeout();
            long uptimeMillis = SystemClock.uptimeMillis();

            // 待处理的 loader 属于本广告位且优先级更高时优先使用
            if (pendingLoader != null && pendingLoader.getLoaderKey().equals(positionId)
                    && (currentLoader == null || currentLoader.getPriority() < pendingLoader.getPriority())) {
                currentLoader = pendingLoader;
                Logger2.logDebug(StringDecoder.decode("") + logTag,
                        StringDecoder.decode("") + currentLoader.getUnitId());
            }

            if (currentLoader != null) {
                AdPositionConfig responseConfig;
                if (currentLoader.isHeaderBidding() && !currentLoader.getLoaderKey().equals(positionId)) {
                    StringDecoder.decode("");
                    Logger2.logInfoDefault(StringDecoder.decode("") + logTag,
                            StringDecoder.decode(""));
                    if (isBiddingEnabled()) {
                        config.setDescription2(config.getComment());
                        config.setHost(config.getTimeLeft());
                        config.setSpeed(config.getRate2());
                        config.setTitle2(config.getToken());
                        config.setCreatedAt(SystemClock.elapsedRealtime() - bidInfo.getStartTime());
                    }
                    responseConfig = config;
                } else {
                    responseConfig = currentLoader.getPositionConfig();
                    responseConfig.setAuthor(currentLoader.getUnitId());
                    if (isBiddingEnabled()) {
                        responseConfig.setDescription2(currentLoader.getUnitId());
                        responseConfig.setHost(currentLoader.getRequestContext().getAlias());
                        responseConfig.setSpeed(currentLoader.getPriority());
                        responseConfig.setTitle2(currentLoader.getPositionConfig().getToken());
                        responseConfig.setCreatedAt(currentLoader.getLoadedTime() - bidInfo.getStartTime());
                    }
                }

                Logger2.logDebug(StringDecoder.decode("") + logTag,
                        StringDecoder.decode("") + responseConfig.getComment() + StringDecoder.decode("") + responseConfig.getScore() + StringDecoder.decode("") + responseConfig.getRate2());

                fillStrategyStatus(responseConfig, getStrategyState());

                if (isBiddingEnabled()) {
                    responseConfig.setFailReason(StringDecoder.decode(""));
                    responseConfig.setAlias(bidInfo.getAlias());
                    responseConfig.setAuthor2(bidInfo.getCoverUrl());
                    responseConfig.setVisibleFlag(bidInfo.getTitle());
                    responseConfig.setPosition(bidInfo.getCount());
                } else if (isExpired()) {
                    responseConfig.setFailReason(StringDecoder.decode(""));
                } else if (hasFlag1024()) {
                    responseConfig.setFailReason(StringDecoder.decode(""));
                } else if (isClosed()) {
                    responseConfig.setFailReason(StringDecoder.decode(""));
                } else if (isShown()) {
                    responseConfig.setFailReason(StringDecoder.decode(""));
                } else if (isFailed()) {
                    responseConfig.setFailReason(StringDecoder.decode(""));
                }

                if (currentLoader.getAdTemplate() != null) {
                    responseConfig.setHashValue(currentLoader.getAdTemplate().hashCode());
                }

                responseConfig.setChannel(config.getChannel());
                responseConfig.setMaxCount(adRequestStatus);
                responseConfig.setMode(adRequestPreloadCount);
                responseConfig.setLevel(adRequestCount);
                responseConfig.setSubtitle2(requestParams);
                responseConfig.setMaxRetries(maxIpCheckRetries);
                responseConfig.setShuffle(isSilentRequest);
                responseConfig.setSlug(requestId);

                long s = slot.getCreatedAt();
                long cost = uptimeMillis - s;
                if (cost <= 0L) {
                    cost = SystemClock.uptimeMillis() - s;
                }
                adStrategy3.setExpireTime(cost);

                Logger2.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode(""), 2);
                Logger2.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode("") + responseConfig.getComment() + StringDecoder.decode("") + cost, 2);
                Logger2.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode(""), 2);

                AdRecordStore.recordAdTiming(responseConfig, s, uptimeMillis, cost);

                slot.setDirty(true);
                if (slot.isClosed()) {
                    slot.setClosed(false);
                    adStrategy3.setFirstRequest(adStrategy);
                }

                AdPositionConfig bidConfig = currentLoader.getPositionConfig();
                BidRecordCache.getInstance().saveBid(true,
                        bidConfig.getHost(),
                        currentLoader.getAdSource(),
                        bidConfig.getScore(),
                        currentLoader.getUnitId(),
                        currentLoader.getDepthValue(),
                        bidConfig.getPrice(),
                        bidConfig.getTimeLeft(),
                        false,
                        System.currentTimeMillis());
            } else {
                fillStrategyStatus(config, getStrategyState());

                if (isBiddingEnabled()) {
                    config.setFailReason(StringDecoder.decode(""));
                } else if (isExpired()) {
                    config.setFailReason(StringDecoder.decode(""));
                } else if (hasFlag1024()) {
                    config.setFailReason(StringDecoder.decode(""));
                } else if (isClosed()) {
                    config.setFailReason(StringDecoder.decode(""));
                } else if (isShown()) {
                    config.setFailReason(StringDecoder.decode(""));
                } else if (isFailed()) {
                    config.setFailReason(StringDecoder.decode(""));
                }

                config.setHashValue(hashCode());
                config.setMaxCount(adRequestStatus);
                config.setMode(adRequestPreloadCount);
                config.setLevel(adRequestCount);
                config.setSubtitle2(requestParams);
                config.setEndTime(SystemClock.uptimeMillis());

                AdRecordStore.recordAdTiming(config, requestStartTime, uptimeMillis, config.getElapsedTime());

                Logger2.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode(""), 2);
                Logger2.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode("") + logTag + StringDecoder.decode("") + config.getElapsedTime(), 2);
                Logger2.logDebugAtLevel(StringDecoder.decode(""), StringDecoder.decode(""), 2);

                adStrategy3.setExpireTime(config.getElapsedTime());
                slot.setDirty(true);
                if (slot.isClosed()) {
                    slot.setClosed(false);
                    adStrategy3.setFirstRequest(adStrategy);
                }
            }
            success = true;
        } else {
            Logger2.logDebug(StringDecoder.decode("") + logTag,
                    StringDecoder.decode(""));
            success = false;
        }

        setPositionId(this.positionId);
        if (success) {
            showAd(null);
        }
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 策略链存在且节点就绪，并且当前 loader 未被 isBelowBidLimit 拦截时返回 true。
     */
    public boolean isLoaderReady() {
        long currentTimeMillis = System.currentTimeMillis();
        AdNode node = adStrategy;
        if (node != null) {
            if (node.isLoaderReady()) {
                boolean ready = !isBelowBidLimit(null, getLoader());
                long elapsed = System.currentTimeMillis() - currentTimeMillis;
                if (elapsed > 1751269107592L) {
                    System.out.println(elapsed + "");
                }
                return ready;
            }
            long elapsed = System.currentTimeMillis() - currentTimeMillis;
            if (elapsed > 1751269107592L) {
                System.out.println(elapsed + "");
            }
            return false;
        }
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return false;
    }

    /**
     * 获取完整的请求日志字符串。
     *
     * @return 日志文本
     */
    public String getLog() {
        long currentTimeMillis = System.currentTimeMillis();
        if (logBuilder == null) {
            logBuilder = new StringBuilder("");
        }
        String log = logBuilder.toString();
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return log;
    }

    /**
     * 判断状态位 1 是否已置位。
     */
    public boolean hasFlag1() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean result = hasFlag(1);
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * 获取策略链的节点数量，链为空时返回 1。
     */
    public int getChainLength() {
        long currentTimeMillis = System.currentTimeMillis();
        AdNode currentNode = adStrategy;
        if (currentNode instanceof AdWrapperNode) {
            currentNode = ((AdWrapperNode) currentNode).getFirstPendingLoader();
        }
        int count = 0;
        if (currentNode == null) {
            count = 1;
        }
        while (currentNode != null) {
            currentNode = currentNode.getNext();
            count++;
        }
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return count;
    }

    /**
     * 获取状态位的二进制表示。
     */
    public String getStateBits() {
        long currentTimeMillis = System.currentTimeMillis();
        String bits = Integer.toBinaryString(stateFlags);
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return bits;
    }

    /**
     * 获取日志标签。
     */
    public String getLogTag() {
        long currentTimeMillis = System.currentTimeMillis();
        String tag = logTag;
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
        return tag;
    }

    /**
     * 判断状态位 1024 是否已置位。
     */
    public boolean hasFlag1024() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean result = hasFlag(1024);
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107591L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * 为指定广告位的记录设置数值。
     *
     * @param positionId 广告位 ID
     * @param resultSource 要设置的数值
     */
    public void applyToAd(String positionId, int resultSource) {
        long currentTimeMillis = System.currentTimeMillis();
        getOrCreateSlot(positionId).setLimit(resultSource);
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        if (elapsed > 1751269107592L) {
            System.out.println(elapsed + "");
        }
    }

}
