/*
 * Runs a header-bidding step ahead of the ad waterfall. It collects each platform's best bid price
 * from the owner's loader chain and sends them all in one position request, with a timeout posted
 * on the owner's loadHandler. A successful reply arrives through request(), which hands the config
 * and the elapsed wait to the next layer, a BidWaterfall. Failure comes through onError(), either
 * directly or from the timeout task. Both paths end in tryShow(), which either resets the next
 * layer or marks the owner ready and moves it on. All state except the local flags lives on the
 * owning AdWaterfallManager.
 */
package unnamed;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdBidController implements AdLifecycleListener, AdCallback {

    private final String logTag;
    /**
     * The owner's adConfig; onError checks it for null before reporting.
     */
    private final AdRequestManager adSlot;
    private final AdWaterfallManager context;
    /**
     * 请求广告配置的超时时间。
     */
    public static final int TIMEOUT_MS = 5000;

    /**
     * Set only when request() accepts a config; tryShow reads it through isTimedOut().
     */
    private volatile boolean loaded;
    /**
     * Copied from the owner in checkAvailable(); until then, log lines print "null" as the prefix.
     */
    private String logPrefix;
    /**
     * Never reset, so startRequest() does its work at most once per instance.
     */
    private final AtomicBoolean requesting;
    private final Runnable timeoutTask;
    private volatile boolean timedOut;
    /**
     * Set in sendResults just before dispatch, so reported times and the wait cost are measured
     * from sending.
     */
    private long startTime;

    public AdBidController(AdWaterfallManager ownerView) {
        context = ownerView;
        logTag = ownerView.logTitle;
        adSlot = ownerView.adConfig;
        requesting = new AtomicBoolean(false);
        timedOut = false;
        timeoutTask = () -> {
            onTimeout();
        };
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Once the timeout flag is set, and also for a null or disabled slot, nothing is reported
        // and tryShow() is not called.
        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode("") + errorCode +
                StringDecoder.decode("") + errorMessage);
        // 移除超时定时器
        context.loadHandler.removeCallbacks(timeoutTask);
        // 已超时则不再上报
        if (timedOut || adSlot == null ||
                adSlot.isDisabled()) {
            return;
        }
        long endTime = SystemClock.uptimeMillis();

        // 上报adLog
        AdPositionConfig adLog = new AdPositionConfig();
        // The log records start and end uptime, the error code and message, and the slot's state
        // bits.
        adLog.setIndex(adSlot.hashCode());
        adLog.setKey(context.key);
        adLog.setLogTag(adSlot.getLogTag());
        adLog.setCreatedTime(startTime);
        adLog.setUpdatedTime(endTime);
        adLog.setName(StringDecoder.decode(""));
        adLog.setVolume(errorCode);
        adLog.setColor(errorMessage);
        adLog.setPath(StringDecoder.decode(""));
        adLog.setStateBits(adSlot.getStateBits());
        adLog.setStageCount(4);
        AdReporter3.reportDetail(adLog);

        tryShow();
    }


    @Override
    public Runnable getBeginTask() {
        return () -> {
            beginAuction();
        };
    }


    private void beginAuction() {
        context.useHeaderBidding = true;
        LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(""));
        startRequest();
    }

    @Override
    public void request(PositionConfigBean data) {
        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(""));

        // 请求成功，移除超时定时器
        context.loadHandler.removeCallbacks(timeoutTask);

        // 判断是否超时，若超时，则抛弃本次请求结果
        if (timedOut) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(""));
            return;
        }

        // A null reply, or one with no ad configs, is a failure with code -500; loaded stays
        // false, so tryShow() takes the ready path.
        if (data == null || data.getAdConfig() == null || data.getAdConfig().size() == 0) {
            // 配置为空，按失败处理
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(""));
            onError(-500, StringDecoder.decode(""));
            return;
        }

        // Only a BidWaterfall can receive the config; any other next layer is treated as the same
        // failure.
        if (!(context.nextLayer instanceof BidWaterfall)) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(""));
            onError(-500, StringDecoder.decode(""));
            return;
        }

        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(""));
        loaded = true;

        // If the request was sent at uptime 1000 and replied at 1800, the next layer is told it
        // waited 800 ms.
        long cost = SystemClock.uptimeMillis() - startTime;
        // 给下一个控制器添加广告配置信息
        // 同时移交控制权
        BidWaterfall nextLoader = (BidWaterfall) context.nextLayer;
        nextLoader.setWaitTime(cost);
        nextLoader.setConfig(data);
        tryShow();
    }

    @Override
    public void onLoadFinished() {
        // started is true only if the chain has a top loader; otherwise the head is released
        // before the next step is scheduled.
        AdLoader top = context.findTopLoader();
        context.started = (top != null);

        if (!context.started) {
            context.releaseHead(true);
        }
        context.scheduleNext();
    }

    @Override
    public void onPrepare() {
        // The flag makes this path start the request only once; startRequest() has its own guard
        // as well.
        if (!context.biddingEnabled) {
            context.biddingEnabled = true;
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(""));
            startRequest();
        }
    }

    private void reportPrice(double price, String key, String platform) {
        // 这里上报聚合SDK的竞价到广告管理器
        new AdRequestManager.AdStatsFacade(adSlot)
                .updateAdPrice(price, key, platform);
    }

    public void sendResults(Map<String, Double> prices, AdCallback callback) {
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode("")
                    + serializeMap(prices));
        }
        // One request carries the whole price map, and this controller is the callback for
        // request() and onError().
        AdRequestBuilder build = AdRequestBuilder.create()
                .setSlotId(context.slotId)
                .setPosId(context.posId)
                .setKey(context.key)
                .setPriority(context.getPriority())
                .setChannelName(context.adConfig.getChannelName())
                .setScale(context.adConfig.getScale())
                .setRequestCount(1)
                .setPriceMap(prices)
                .setCallback(callback)
                .build();
        startTime = SystemClock.uptimeMillis();
        AdPositionLoader.getInstance(context.context).loadPosition(build);
    }

    @Override
    public boolean checkAvailable() {
        // Must run before the other methods log, because it sets the prefix they use.
        logPrefix = context.logPrefix;
        if (context.nextLayer == null) {
            markReady();
        }
        LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(""));
        // With an empty chain there is nothing to bid on, so the owner is marked ready and false
        // is returned.
        if (context.isChainEmpty()) {
            LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(""));
            markReady();
            tryShow();
            return false;
        }
        return true;
    }

    /**
     * Walks from the owner's head and skips loaders that are neither available nor bidding. A
     * loader without a bid or fallback counts as -1. Each platform keeps its highest price, so
     * bids of 3.0 and 5.0 on the same platform store 5.0. The overall highest starts at 0, so if
     * every price is at most 0, a price of 0 is reported.
     */
    private Map<String, Double> collectBidPrices() {
        Map<String, Double> priceMap = new HashMap<>();

        AdLoader loadQueue = context.head;
        String platform = StringDecoder.decode("");

        double highestPrice = 0D;
        while (loadQueue != null) {
            if (!loadQueue.checkAvailable() && !loadQueue.isBiddingInProgress()) {
                loadQueue = loadQueue.getNext();
                continue;
            }
            String sdkName = loadQueue.getConfig().getPlatformName();
            double bidPrice = -1;
            if (loadQueue.hasBid() || loadQueue.bidFallback) {
                bidPrice = loadQueue.getBidPrice();
            }

            double prevPrice = -1;
            if (!priceMap.containsKey(sdkName)) {
                priceMap.put(sdkName, bidPrice);
            } else {
                Double existPrice = priceMap.get(sdkName);
                if (existPrice != null) {
                    prevPrice = existPrice;
                }

                if (bidPrice > prevPrice) {
                    priceMap.put(sdkName, bidPrice);
                }
            }

            if (bidPrice > highestPrice) {
                platform = sdkName;
                highestPrice = bidPrice;
            }

            loadQueue = loadQueue.getNext();
        }
        reportPrice(highestPrice, platform, context.key);
        return priceMap;
    }

    private void onTimeout() {
        // 请求超时，按失败处理
        onError(500, StringDecoder.decode(""));
        timedOut = true;
    }

    @Override
    public void startRequest() {
        if (!requesting.compareAndSet(false, true)) {
            return;
        }

        // collect price
        Map<String, Double> priceMap = collectBidPrices();
        // The timeout is posted before sending, so a reply that arrives during sendResults can
        // still remove it.
        new AdRequestManager.AdStatsFacade(context.adConfig)
                .refreshState();

        // setup timeout
        context.loadHandler.postDelayed(timeoutTask, TIMEOUT_MS);

        sendResults(priceMap, this);
    }

    private boolean isTimedOut() {
        return loaded;
    }


    private void markReady() {
        // Marks the owner as having no pending bid request and as ready to proceed.
        context.isRequestEmpty = true;
        context.readyFlag = true;
    }

    private String serializeMap(Map<?, ?> data) {
        // Serializes only when logging is on; otherwise returns "".
        if (data != null && LogUtil.isLoggingEnabled()) {
            return JSON.toJSONString(data);
        }
        return "";
    }

    @Override
    public void tryShow() {
        // The next layer is reset only after a config was delivered. In every other case, started
        // is cleared and the owner is marked ready. It then schedules its next step if connected,
        // or posts a run request if not.
        if (context.nextLayer != null && isTimedOut()) {
            // bidding config was delivered, let the next layer continue
            LogUtil.logDebug(logTag, logPrefix + StringDecoder.decode(""));
            context.nextLayer.onReset();
        } else {
            if (!isTimedOut()) {
                LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(""));
            } else {
                LogUtil.logInfo(logTag, logPrefix + StringDecoder.decode(""));
            }
            context.started = false;
            markReady();

            if (context.connected) {
                context.scheduleNext();
            } else {
                context.postRunRequest();
            }
        }
    }
}
