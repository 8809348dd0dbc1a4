/*
 * Keeps one mutable AdPositionRecord per ad position, fills it in across the stages of an ad load,
 * and hands it to AdReporter3 at several points. Config callbacks fill in descriptive fields and
 * the mode. startLoad and recordRequest begin a cycle, and processLoadResult stamps timing, target
 * config and status, then reports an event. onAdLoaded and onAdLoadFailed record the outcome and
 * go through handleConfigReady, which computes a walk code and saves the detail. The initialized
 * and loading flags decide whether recordRequest dispatches again, and both are cleared on save.
 * Most methods also time themselves and print the elapsed time past a fixed threshold.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdPositionController {

    public static final boolean DEBUG = false;

    public static final String ENCODED_TEXT = StringDecoder.decode("");
    /**
     * reportLoadState compares its state against the literal 1. processLoadResult passes 1 and
     * reportFailure passes 0.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_PRELOAD = 1;

    /**
     * The same instance is reused for every load cycle of this position, and getPositionRecord
     * hands out this live object, so callers see later writes.
     */
    private final AdPositionRecord positionRecord;
    private final String adPositionId;
    /**
     * Set by initRecord and cleared only when handleConfigReady saves. Together with loading it
     * decides whether ensureInitialized dispatches again.
     */
    private final AtomicBoolean initialized;
    /**
     * Set to true by processLoadResult once it passes its key checks, and cleared with initialized
     * on save.
     */
    private final AtomicBoolean loading;

    /**
     * A boxed Long, so null means no request has been seen in this cycle. It is stamped once by
     * recordRequest and nulled by reset.
     */
    private Long firstRequestTime;

    public AdPositionController(String adPositionId) {
        this.adPositionId = adPositionId;
        this.positionRecord = new AdPositionRecord();
        // Copies the id into the record at once; fillFromConfig writes it again later.
        this.positionRecord.setAdPositionId(adPositionId);
        this.initialized = new AtomicBoolean(false);
        this.loading = new AtomicBoolean(false);
    }

    /**
     * 设置兜底标记,预加载模式下尚无记录键时开始加载
     *
     * @param state  模式
     * @param sessionKey   会话键
     */
    private void reportLoadState(int state, String sessionKey) {
        // Wall-clock start of the self-timing pattern used by the methods here. The elapsed value
        // is printed only when it exceeds the fixed constant below.
        long callStart = System.currentTimeMillis();
        AdConfig2 config = SdkCore.getConfigObject();
        // Does nothing if no config object exists yet or SDK init is not done.
        if (config != null && SdkCore.isInitDone()) {
            config.setFallbackFlag(true);
            // In state 1, when no position key exists yet, a session is started first, so the
            // caller's following key check can pass. In state 0 only the fallback flag is set.
            if (state == 1 && TextUtils.isEmpty(positionRecord.getPositionKey())) {
                startLoad(sessionKey);
            }
        }
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 保存数据
     *
     * @param manager  加载器容器
     */
    private void saveAdData(AdWaterfall2 manager) {
        long callStart = System.currentTimeMillis();
        // The first-result code is stored before reportRecordDetail, so the detail report carries
        // it.
        positionRecord.setFirstResult(findFirstResult(manager));
        logDebug(StringDecoder.decode(""));
        AdReporter3.reportRecordDetail(positionRecord);
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 分发加载任务
     *
     * @param content  聚合内容
     */
    private void dispatchLoad(AdRequestManager content) {
        long callStart = System.currentTimeMillis();
        logDebug(StringDecoder.decode(""));
        // Dispatching is a direct, synchronous call into processLoadResult.
        processLoadResult(content);
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 沿加载链查找当前等待中的层级
     *
     * @param manager  加载器容器
     * @return int
     */
    private int findWinningPrice(AdWaterfall2 manager) {
        long callStart = System.currentTimeMillis();
        logDebug(StringDecoder.decode(""));
        // Changed to -2 only when a reporting node with no parent is reached. That is the only
        // path on which node becomes null, so the null exit below always yields -2.
        int fallbackCode = -1;
        // Null input gives -1; a level-0 manager whose next layer is null gives -2.
        if (manager == null) {
            logDebug(StringDecoder.decode(""));
            long elapsed = System.currentTimeMillis() - callStart;
            if (elapsed > 1751269107585L) {
                System.out.println(elapsed + "");
            }
            return -1;
        }
        final AdWaterfall2 unwrapped = unwrapNode(manager);
        // Stays -2 if the walk stops at a started node, at a finished top-level node, or at a
        // canceled node with no pending loader.
        int awaitingLoader = -2;
        if (unwrapped == null) {
            logDebug(StringDecoder.decode(""));
            long elapsed = System.currentTimeMillis() - callStart;
            if (elapsed > 1751269107585L) {
                System.out.println(elapsed + "");
            }
            return -2;
        }
        AdWaterfall2 node = unwrapped;
        // Walks from the unwrapped node towards the root. Reporting nodes and finished non-top
        // nodes pass control to their parent. The first started, empty-chain or running node
        // decides the result.
        while (true) {
            logDebug(StringDecoder.decode("") + node.getMode());
            final boolean isStarted = node.isStarted();
            final boolean isReporting = node.isReporting();
            if (isStarted) {
                logDebug(StringDecoder.decode("") + node.getMode());
                break;
            } else if (isReporting) {
                if (node.getParent() == null) {
                    logDebug(StringDecoder.decode(""));
                    fallbackCode = -2;
                }
                node = node.getParent();
            } else {
                final boolean isRunning = !node.isDone();
                // Cancellation here is read from the manager passed in, not from the current node.
                // An empty chain of a BidWaterfall yields 0 even if nothing is canceled.
                if (node.isChainEmpty() && (manager.isCanceled() || node instanceof BidWaterfall)) {
                    awaitingLoader = 0;
                    logDebug(StringDecoder.decode("") + "0");
                    break;
                } else if (isRunning) {
                    // A running node that is not canceled yields its own mode. A canceled one
                    // yields the priority of its first pending loader, or -2 if there is none.
                    if (!node.isCanceled()) {
                        awaitingLoader = node.getMode();
                        logDebug(StringDecoder.decode("") + awaitingLoader);
                        break;
                    } else {
                        AdLoader loader = node.getFirstPendingLoader();
                        if (loader != null) {
                            awaitingLoader = loader.getPriority();
                        }
                        logDebug(StringDecoder.decode("") + awaitingLoader);
                        break;
                    }
                } else if (node.getParent() == null) {
                    logDebug(StringDecoder.decode(""));
                    break;
                }
                node = node.getParent();
            }
            if (node == null) {
                awaitingLoader = fallbackCode;
                break;
            }
        }
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
        return awaitingLoader;
    }

    private void logTiming(String tag) {
        long callStart = System.currentTimeMillis();
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 查询容器配置键
     *
     * @param slot  加载器内容
     * @return {@link String}
     */
    private String getSourceKey(AdContainer slot) {
        // A null container gives null. That null reaches startLoad through reportLoadState, and
        // startLoad leaves the stored session key unchanged for empty keys.
        long callStart = System.currentTimeMillis();
        String result = null;
        if (slot != null) {
            result = slot.getContainerKey();
        }
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    /**
     * Callers map a null result to -2; every node other than a level-0 AdWaterfallManager is
     * returned unchanged.
     */
    private AdWaterfall2 unwrapNode(AdWaterfall2 manager) {
        long callStart = System.currentTimeMillis();
        // 第 0 层的瀑布流管理器取其下一层
        if (manager.getMode() == 0 && manager instanceof AdWaterfallManager) {
            manager = ((AdWaterfallManager) manager).getNextLayer();
        }
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
        return manager;
    }

    private void handleConfigReady(AdRequestManager content) {
        long callStart = System.currentTimeMillis();
        /* 结果码为 500 且待处理槽位可关闭时,暂不保存 */
        boolean shouldSave = true;
        // With code 500 and a pending key, the slot is fetched or created. Only a slot that is not
        // dirty is closed, which skips the save.
        if (positionRecord.getResultCode() == 500) {
            String sessionKey = positionRecord.getPendingKey();
            if (!TextUtils.isEmpty(sessionKey)) {
                AdRecord slot = content.getOrCreateSlot(sessionKey);
                if (!slot.isDirty()) {
                    slot.setClosed(true);
                    shouldSave = false;
                }
            }
        }
        // The walk code is computed in both branches, and before saving, so the saved detail
        // includes it.
        positionRecord.setWinningCode(findWinningPrice(content.getAdSource()));
        if (shouldSave) {
            // Clearing both flags makes the next recordRequest run initRecord and dispatchLoad
            // again. On the skip path both stay as they were.
            loading.set(false);
            initialized.set(false);
            saveAdData(content.getAdSource());
        } else {
            logDebug(StringDecoder.decode(""));
        }
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * 确保初始化
     *
     * @param content  聚合内容
     */
    private void ensureInitialized(AdRequestManager content) {
        long callStart = System.currentTimeMillis();
        final boolean isInit = initialized.get();
        final boolean isLoading = loading.get();
        // Dispatches unless both flags are true. Example: initialized true and loading false
        // dispatches without re-init; both false runs initRecord and then dispatches.
        if (!isInit || !isLoading) {
            if (!isInit) {
                logDebug(StringDecoder.decode(""));
                initRecord();
            } else {
                logDebug(StringDecoder.decode(""));
            }
            dispatchLoad(content);
        }
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Attaches the current SDK config to the record and marks the cycle initialized. It is called
     * from startLoad, from ensureInitialized and once per cycle from processLoadResult.
     */
    private void initRecord() {
        long callStart = System.currentTimeMillis();
        positionRecord.setSdkConfig(SdkCore.getConfigObject());
        logTiming(StringDecoder.decode("") + positionRecord.getPositionKey());
        initialized.set(true);
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    private void logDebug(String message) {
        long callStart = System.currentTimeMillis();
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Status codes used here: 0 after reset, 1 ready, 2 no fill, 3 running without a loader, 4
     * running with a loader.
     */
    public void setNoFill() {
        long callStart = System.currentTimeMillis();
        positionRecord.setStatusCode(2);
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * State 0 only raises the fallback flag; it never starts a load.
     */
    public void reportFailure(String sessionKey) {
        long callStart = System.currentTimeMillis();
        reportLoadState(0, sessionKey);
        logDebug(StringDecoder.decode(""));
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    public void onAdLoaded(AdRequestManager content, AdLoader loader) {
        long callStart = System.currentTimeMillis();
        // Skipped when no position key is set or the config disallows recording. Nothing is reset
        // in that case.
        if (positionRecord.getPositionKey() == null || !SdkCore.getConfigObject().isAllowed()) {
            logDebug(StringDecoder.decode(""));
        } else {
            if (loader != null) {
                // The loader's rate and score replace any values processLoadResult copied from the
                // target config.
                positionRecord.setRate(loader.getPositionConfig().getRate2());
                positionRecord.setScore(loader.getPositionConfig().getScore());
            }
            positionRecord.setLoaded(true);
            // A success clears retry count and error text and sets the delay to 200 before the
            // outcome is saved.
            positionRecord.setRetryCount(0);
            positionRecord.setDelayMs(200);
            positionRecord.setErrorMessage("");
            logDebug(StringDecoder.decode(""));
            handleConfigReady(content);
        }
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Returns the live record, not a copy.
     */
    public AdPositionRecord getPositionRecord() {
        long callStart = System.currentTimeMillis();
        AdPositionRecord result = positionRecord;
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    public void fillFromConfig(PositionConfigBean searchRespBean, String sessionKey) {
        long callStart = System.currentTimeMillis();
        positionRecord.setAdPositionId(adPositionId);
        positionRecord.setAdPosName(searchRespBean.getAdPosName());
        positionRecord.setAdPositionType(searchRespBean.getAdPositionType());
        positionRecord.setAdPositionTypeName(searchRespBean.getAdPositionTypeName());
        positionRecord.setVAdPosId(searchRespBean.getVAdPosId());
        positionRecord.setVadPosName(searchRespBean.getVadPosName());
        positionRecord.setStgId(searchRespBean.getStgId());
        positionRecord.setStgName(searchRespBean.getStgName());
        positionRecord.setCrowdId(searchRespBean.getCrowdId());
        positionRecord.setRequestKey(sessionKey);
        PositionConfigBean.PositionConfigItem adPosDTO;
        // Priority comes from the last entry of the config list. For a list of 3 items, index 2's
        // priorityS is used; a null or empty list gives 0.
        if (searchRespBean.getAdConfig() != null && searchRespBean.getAdConfig().size() > 0) {
            adPosDTO = searchRespBean.getAdConfig().get(searchRespBean.getAdConfig().size() - 1);
        } else {
            adPosDTO = null;
        }
        final int priority = adPosDTO != null ? adPosDTO.getPriorityS() : 0;
        positionRecord.setPriority(priority);
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    public void setExpireTime(long expireTime) {
        long callStart = System.currentTimeMillis();
        positionRecord.setExpireTime(expireTime);
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    public String getRecordKey() {
        long callStart = System.currentTimeMillis();
        String result = positionRecord.getPositionKey();
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
        return result;
    }
    
    /**
     * Saves directly without touching the initialized or loading flags, unlike handleConfigReady.
     */
    public void onChainResult(AdWaterfall2 manager) {
        long callStart = System.currentTimeMillis();
        logDebug(StringDecoder.decode(""));
        saveAdData(manager);
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    public void setStatusReady() {
        long callStart = System.currentTimeMillis();
        positionRecord.setStatusCode(1);
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    public void startLoad(String sessionKey) {
        long callStart = System.currentTimeMillis();
        // An empty key keeps whatever session key was stored before.
        if (!TextUtils.isEmpty(sessionKey)) {
            positionRecord.setSessionKey(sessionKey);
        }
        // When disallowed, the session key may already be stored, but no start time, init or
        // report happens.
        if (!SdkCore.getConfigObject().isAllowed()) {
            logDebug(StringDecoder.decode(""));
            long elapsed = System.currentTimeMillis() - callStart;
            if (elapsed > 1751269107585L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        // Uses uptimeMillis, which is monotonic, unlike the wall clock used for self-timing.
        positionRecord.setStartTime(SystemClock.uptimeMillis());
        logDebug(StringDecoder.decode(""));
        initRecord();
        // Reported after initRecord so the record already carries the config.
        AdReporter3.reportRecord(positionRecord);
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    public void recordRequest(AdRequestManager content, String source, String requestId) {
        long callStart = System.currentTimeMillis();
        if (!SdkCore.getConfigObject().isAllowed()) {
            long elapsed = System.currentTimeMillis() - callStart;
            if (elapsed > 1751269107585L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        // May run processLoadResult synchronously before the request time is stamped.
        ensureInitialized(content);
        // Only the first call after construction or reset sets the time; later calls only log the
        // current uptime next to it.
        if (firstRequestTime == null) {
            firstRequestTime = SystemClock.uptimeMillis();
            logDebug(StringDecoder.decode("") + source + StringDecoder.decode("") + requestId + StringDecoder.decode("") + firstRequestTime);
        } else {
            logDebug(StringDecoder.decode("") + source + StringDecoder.decode("") + requestId + StringDecoder.decode("") + SystemClock.uptimeMillis() + StringDecoder.decode("") + firstRequestTime);
        }
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    /**
     * Returns the first request time of the cycle, or the current uptime if none exists. Example:
     * first request at uptime 5000 and a call at 8000 return 5000. slotKey only goes into the log.
     */
    public long getRequestTime(String slotKey) {
        long callStart = System.currentTimeMillis();
        long result;
        if (firstRequestTime != null) {
            result = firstRequestTime;
        } else {
            result = SystemClock.uptimeMillis();
        }
        logDebug(StringDecoder.decode("") + adPositionId + StringDecoder.decode("") + slotKey + StringDecoder.decode("") + result);
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
        return result;
    }

    public void processLoadResult(AdRequestManager content) {
        long callStart = System.currentTimeMillis();
        final AdLoader loader = content.getLoader();
        final AdContainer slot = content.getPageConfig();
        String loaderId = "";
        // The loader id stays empty when there is no ad source, which stops the method below.
        if (content.getAdSource() != null) {
            loaderId = content.getAdSource().getKey();
        }
        // May start a session when the record has no position key yet, so the check that follows
        // can succeed on the same call.
        reportLoadState(1, getSourceKey(slot));
        // Still no key means nothing is recorded and loading stays unchanged.
        if (positionRecord.getPositionKey() == null) {
            logDebug(StringDecoder.decode(""));
            logDebug(StringDecoder.decode(""));
            long elapsed = System.currentTimeMillis() - callStart;
            if (elapsed > 1751269107585L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        if (TextUtils.isEmpty(loaderId)) {
            logDebug(StringDecoder.decode(""));
            long elapsed = System.currentTimeMillis() - callStart;
            if (elapsed > 1751269107585L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        // Marks the dispatch as done, so ensureInitialized won't dispatch again while initialized
        // is also true.
        loading.set(true);
        long now = SystemClock.uptimeMillis();
        // Request time is restamped on every call. First time is kept until reset nulls it.
        positionRecord.setRequestTime(now);
        if (positionRecord.getFirstTime() == null) {
            positionRecord.setFirstTime(now);
        }
        // Measured against the request time just set; the value is only logged.
        long callbackLatency = positionRecord.getCurrentTime() - positionRecord.getRequestTime();
        long totalCost = positionRecord.getCostTime();
        logDebug(StringDecoder.decode("") + callbackLatency + StringDecoder.decode("") + totalCost);
        // getOrCreateSlot may create a slot for this loader id as a side effect.
        AdPositionConfig adConfig = content.getOrCreateSlot(loaderId).getTarget();
        // A target with a non-empty URL supplies all five fields. Otherwise mode 1 clears URL and
        // channel and sets scale to -1. Any other mode, including 2 after reset, sets only scale
        // to 0 and keeps the old URL and channel.
        if (adConfig != null && !TextUtils.isEmpty(adConfig.getUrl())) {
            positionRecord.setRate(adConfig.getRate2());
            positionRecord.setScore(adConfig.getScore());
            positionRecord.setScale(adConfig.getScale2());
            positionRecord.setUrl(adConfig.getUrl());
            positionRecord.setChannelName(adConfig.getChannelName());
        } else if (positionRecord.getMode() == 1) {
            positionRecord.setScale(-1.0);
            positionRecord.setUrl("");
            positionRecord.setChannelName("");
        } else {
            positionRecord.setScale(0.0);
        }
        // Cleared first, so it ends up true only when the stats facade reports running and a
        // loader exists.
        positionRecord.setLoading(false);
        if (new AdRequestManager.AdStatsFacade(content).isRunning()) {
            if (loader != null) {
                positionRecord.setLoading(true);
                positionRecord.setStatusCode(4);
            } else {
                positionRecord.setStatusCode(3);
            }
            // Still running gives load result -2. Otherwise the code from the waterfall walk is
            // used, and the walk's duration is logged.
            positionRecord.setLoadResult(-2);
        } else {
            long callEnd1 = System.currentTimeMillis();
            int errCode = findWinningPrice(content.getAdSource());
            positionRecord.setLoadResult(errCode);
            long callEnd2 = System.currentTimeMillis();
            long errCodeTime = callEnd2 - callEnd1;
            logDebug(StringDecoder.decode("") + positionRecord.getStatusText() + StringDecoder.decode("") + errCodeTime + StringDecoder.decode(""));
        }
        // Falls back to the record's default item when nothing was chosen.
        if (positionRecord.getPrimaryItem() == null) {
            positionRecord.setPrimaryItem(positionRecord.getDefaultItem());
        }
        // compareAndSet runs initRecord at most once per cycle, even when this method is called
        // directly rather than through ensureInitialized.
        if (initialized.compareAndSet(false, true)) {
            logDebug(StringDecoder.decode(""));
            initRecord();
        }
        logDebug(StringDecoder.decode(""));
        AdReporter3.reportRecordEvent(positionRecord);
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    public void applyConfigKey(PlaybackSegments.Segment cloudConfigVO) {
        long callStart = System.currentTimeMillis();
        String configKey = null;
        // Reads the segment's names field. A null segment or empty names leaves the record
        // unchanged.
        if (cloudConfigVO != null) {
            configKey = cloudConfigVO.names;
        }
        if (TextUtils.isEmpty(configKey)) {
            long elapsed = System.currentTimeMillis() - callStart;
            if (elapsed > 1751269107585L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        String existingConfigKey = positionRecord.getConfigKey();
        // Overwrites only when the stored key is empty or different.
        if (TextUtils.isEmpty(existingConfigKey) || !configKey.equals(existingConfigKey)) {
            positionRecord.setConfigKey(configKey);
        }
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    public void onAdLoadFailed(AdRequestManager content, AdLoader loader, AdError2 error) {
        long callStart = System.currentTimeMillis();
        // 错误码 701 不记录
        if (error != null && error.getCode() == 701) {
            long elapsed = System.currentTimeMillis() - callStart;
            if (elapsed > 1751269107585L) {
                System.out.println(elapsed + "");
            }
            return;
        }
        // Same gate as onAdLoaded; when it fails nothing is written or saved.
        if (positionRecord.getPositionKey() != null && SdkCore.getConfigObject().isAllowed()) {
            if (loader != null) {
                positionRecord.setRate(loader.getPositionConfig().getRate2());
                positionRecord.setScore(loader.getPositionConfig().getScore());
            }
            positionRecord.setLoaded(false);
            // Without an error object the previous error code and message stay in the record.
            if (error != null) {
                positionRecord.setErrorCode(error.getCode());
                positionRecord.setErrorMessage(error.getMessage());
            }
            logDebug(StringDecoder.decode(""));
            handleConfigReady(content);
        } else {
            logDebug(StringDecoder.decode(""));
        }
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    public void setAutoStrategyOff(PositionConfigBean searchRespBean) {
        long callStart = System.currentTimeMillis();
        // Mode 0 here and mode 1 in setAutoStrategyOn. processLoadResult clears URL and channel
        // only for mode 1.
        positionRecord.setMode(0);
        positionRecord.setConfigKey(searchRespBean.getAutoStrategyId());
        positionRecord.setAutoStrategyType(searchRespBean.getAutoStrategyType());
        // A non-empty config list means status 1 (ready); otherwise status 2 (no fill).
        final boolean hasItems = searchRespBean.getAdConfig() != null && searchRespBean.getAdConfig().size() > 0;
        if (hasItems) {
            setStatusReady();
        } else {
            setNoFill();
        }
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    public void setAutoStrategyOn(PositionConfigBean searchRespBean) {
        long callStart = System.currentTimeMillis();
        positionRecord.setMode(1);
        positionRecord.setConfigKey(searchRespBean.getAutoStrategyId());
        positionRecord.setAutoStrategyType(searchRespBean.getAutoStrategyType());
        final boolean hasItems = searchRespBean.getAdConfig() != null && searchRespBean.getAdConfig().size() > 0;
        if (hasItems) {
            setStatusReady();
        } else {
            setNoFill();
        }
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }

    public int findFirstResult(AdWaterfall2 loader) {
        long callStart = System.currentTimeMillis();
        logDebug(StringDecoder.decode(""));
        // Null input gives -1, a null unwrapped node gives -2, and a ChainedAdLoader gives -1
        // without walking.
        if (loader == null) {
            logDebug(StringDecoder.decode(""));
            long elapsed = System.currentTimeMillis() - callStart;
            if (elapsed > 1751269107585L) {
                System.out.println(elapsed + "");
            }
            return -1;
        }
        AdWaterfall2 chainManager = unwrapNode(loader);
        if (chainManager == null) {
            logDebug(StringDecoder.decode(""));
            long elapsed = System.currentTimeMillis() - callStart;
            if (elapsed > 1751269107585L) {
                System.out.println(elapsed + "");
            }
            return -2;
        } else if (chainManager instanceof ChainedAdLoader) {
            logDebug(StringDecoder.decode(""));
            long elapsed = System.currentTimeMillis() - callStart;
            if (elapsed > 1751269107585L) {
                System.out.println(elapsed + "");
            }
            return -1;
        } else {
            int priority = -1;
            AdWaterfall2 nextLayerLoader = chainManager;
            // Walks towards the root. A paused node returns its mode. A top node that is ready
            // returns -1. A started node returns its mode. Otherwise the parent is tried. Paused
            // is checked before ready, so a paused ready root yields its mode.
            do {
                logDebug(StringDecoder.decode("") + nextLayerLoader.getMode());
                if (nextLayerLoader.isPaused()) {
                    priority = nextLayerLoader.getMode();
                    logDebug(StringDecoder.decode("") + priority);
                    break;
                }
                final boolean isTop = nextLayerLoader.getParent() == null;
                final boolean isReady = nextLayerLoader.isReady();
                if (isTop && isReady) {
                    logDebug(StringDecoder.decode(""));
                    long elapsed = System.currentTimeMillis() - callStart;
                    if (elapsed > 1751269107585L) {
                        System.out.println(elapsed + "");
                    }
                    return -1;
                }
                if (nextLayerLoader.isStarted()) {
                    priority = nextLayerLoader.getMode();
                    break;
                }
                // Running off the top without a match leaves -1. Example: a child that is neither
                // paused nor started, whose parent is a started root, returns the root's mode.
                nextLayerLoader = nextLayerLoader.getParent();
            } while (nextLayerLoader != null);
            long elapsed = System.currentTimeMillis() - callStart;
            if (elapsed > 1751269107585L) {
                System.out.println(elapsed + "");
            }
            return priority;
        }
    }

    public void reset() {
        long callStart = System.currentTimeMillis();
        // Clears only per-load fields. The flags, session key, position key, config key and error
        // fields are kept.
        positionRecord.setExpireTime(0L);
        firstRequestTime = null;
        // Mode 2 matches neither strategy method, so processLoadResult takes the scale-0 branch
        // until one of them runs again.
        positionRecord.setMode(2);
        positionRecord.setPrimaryItem(null);
        positionRecord.setFirstTime(null);
        positionRecord.setWinningCode(-1);
        positionRecord.setRate(0.0);
        positionRecord.setScore(0.0);
        positionRecord.setScale(-1.0);
        positionRecord.setChannelName("");
        positionRecord.setUrl("");
        positionRecord.setStatusCode(0);
        long elapsed = System.currentTimeMillis() - callStart;
        if (elapsed > 1751269107585L) {
            System.out.println(elapsed + "");
        }
    }
}
