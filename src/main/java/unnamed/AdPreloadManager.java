/*
 * Fetches a preload configuration and works through its list of ad positions. It starts at most
 * adLoadQueueSize requests in one pass and starts the next queued position whenever one finishes,
 * skipping positions that already have a cached loader or a request in progress. One pending set,
 * guarded by a read-write lock, dedupes both these queued positions and the per-request preloads
 * started through loadAd. Three atomic flags gate one-shot actions: requesting allows one config
 * fetch at a time, loading lets startLoading hand off to AdPoolManager once, and started does the
 * same for BottomAdPoolManager. getVAdPosId has data only after requestPreload's fetch succeeds,
 * and loadFromCache separately attaches bid details taken from a cached loader to a request.
 */
package unnamed;

import android.text.TextUtils;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.data.PreLoadBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Used as a single shared instance through getInstance; its state is touched both by direct calls
 * and by request and fetch callbacks.
 */
public class AdPreloadManager {

    private static final String TAG = StringDecoder.decode("");

    /**
     * Returns the instance held by InstanceHolder, which the JVM creates the first time
     * InstanceHolder is initialized, so creation is lazy and happens once per class loader.
     */
    public static AdPreloadManager getInstance() {
        long time1 = System.currentTimeMillis();
        AdPreloadManager adPreloadManager = InstanceHolder.getInstance();
        long time2 = System.currentTimeMillis() - time1;
        if(time2 > 1751269107530L){
            System.out.println(time2+"");
        }
        return adPreloadManager;
    }

    public static class InstanceHolder{
        /**
         * Built during InstanceHolder's class initialization, which the JVM runs once and under
         * its own lock, so concurrent first calls all see the same instance.
         */
        private static final AdPreloadManager INSTANCE = new AdPreloadManager();
        private InstanceHolder(){}
        public static AdPreloadManager getInstance() {
            long time1 = System.currentTimeMillis();
            AdPreloadManager adPreloadManager = INSTANCE;
            long time2 = System.currentTimeMillis() - time1;
            if(time2 > 1751269107530L){
                System.out.println(time2+"");
            }
            return adPreloadManager;
        }
    }

    /** 正在处理的位置集合 */
    private final Set<String> pendingPositions = new HashSet<>();
    /** 正在加载的广告配置列表 */
    private final List<PreLoadBean.AdConfigBean> adConfigList = new CopyOnWriteArrayList<>();
    /** 位置集合 - 读写锁 */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    /** 是否已启动加载 */
    private final AtomicBoolean loading = new AtomicBoolean(false);
    /** 是否正在请求 */
    private final AtomicBoolean requesting = new AtomicBoolean(false);
    /** 是否已启动 - 一次性检查 */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /** 每次最多加载的广告数量 */
    private int maxLoadCount = 3;

    /** 预加载配置 */
    private PreLoadBean preLoadBean;

    /**
     * Applies a fetched config: takes its adLoadQueueSize as the new batch limit, then starts up
     * to that many positions from positionList. Every loadPosition call removes the entry it
     * handles, so the loop always reads index 0. Example: five positions and a queue size of 3
     * give three passes; if the first two are cached, pass one drops them and starts the third
     * through loadAdList, and passes two and three start the fourth and fifth.
     */
    private void handlePreLoadBean(PreLoadBean preLoadBean, boolean fromBackgroundApi) {
        long time1 = System.currentTimeMillis();
        // Nothing is loaded before SDK init has finished; clearing requesting here is what lets a
        // later requestPreload fetch the config again.
        if (!SdkCore.isInitDone()) {
            Logger2.logWarnDefault(null, StringDecoder.decode(""));
            requesting.set(false);
            long time2 = System.currentTimeMillis() - time1;
            if(time2 > 1751269107530L){
                System.out.println(time2+"");
            }
            return;
        }
        int adLoadQueueSize = preLoadBean.adLoadQueueSize;
        // maxLoadCount is overwritten by every handled config, and startLoading later passes it to
        // AdPoolManager, so a queue size of 0 both skips the loop below and is the count handed
        // on.
        maxLoadCount = adLoadQueueSize;
        Logger2.logInfoAtLevel(TAG, StringDecoder.decode("") + maxLoadCount, 2);

        List<PreLoadBean.AdConfigBean> adConfigBeanList = preLoadBean.positionList;
        if (Logger2.isLoggingEnabled()) {
            Logger2.logInfoDefault(TAG, StringDecoder.decode("") + adConfigBeanList);
        }

        if (adConfigBeanList == null || adConfigBeanList.isEmpty()) {
            Logger2.logInfoDefault(TAG, StringDecoder.decode(""));
            // With nothing queued, a background call can go straight to the pool update if no
            // earlier position is still in adConfigList.
            checkAndLoad(fromBackgroundApi);
            long time2 = System.currentTimeMillis() - time1;
            if(time2 > 1751269107530L){
                System.out.println(time2+"");
            }
            return;
        }

        // Pass count is min(size, maxLoadCount); a negative queue size also gives zero passes.
        adLoadQueueSize = adConfigBeanList.size() < maxLoadCount ? adConfigBeanList.size() : maxLoadCount;
        for (int i = 0; i < adLoadQueueSize; i++) {
            // Needed because skipping cached or pending positions inside loadPosition can empty
            // the list before the pass count is reached.
            if(adConfigBeanList.isEmpty()){
                break;
            }
            PreLoadBean.AdConfigBean positionBean = adConfigBeanList.get(0);
            loadPosition(adConfigBeanList, positionBean, fromBackgroundApi);
        }

        long time2 = System.currentTimeMillis() - time1;
        if(time2 > 1751269107530L){
            System.out.println(time2+"");
        }
    }

    /**
     * Continues the chain with the head of the list; called after a position is skipped or
     * finishes, so each completion frees one slot for the next queued position. Does nothing once
     * the list is empty.
     */
    private void loadAdList(List<PreLoadBean.AdConfigBean> adConfigBeanList, boolean fromBackgroundApi) {
        long time1 = System.currentTimeMillis();
        if (!adConfigBeanList.isEmpty()) {
            loadPosition(adConfigBeanList, adConfigBeanList.get(0), fromBackgroundApi);
        }
        long time2 = System.currentTimeMillis() - time1;
        if(time2 > 1751269107530L){
            System.out.println(time2+"");
        }
    }

    /**
     * Handles one queued position and removes it from adConfigBeanList in each of its three
     * branches. Cached or pending positions are dropped and the next one is tried at once;
     * otherwise the position is marked pending, moved into adConfigList and a request is started
     * whose callbacks undo both and pull the next position.
     */
    private void loadPosition(List<PreLoadBean.AdConfigBean> adConfigBeanList, PreLoadBean.AdConfigBean adConfigBean, boolean fromBackgroundApi) {
        long time1 = System.currentTimeMillis();
        final String positionId = adConfigBean.adPosId;
        final String vAdPosId = adConfigBean.vAdPosId;
        // A non-empty virtual id takes precedence, so the cache and pending checks use vAdPosId
        // when set, while the request itself is still built from adPosId.
        final String actualId = TextUtils.isEmpty(vAdPosId) ? positionId : vAdPosId;
        if (LoaderPool.getConfig().hasCachedLoader(actualId)) {
            /**
             * 已有缓存广告
             */
            Logger2.logInfoDefault(TAG, StringDecoder.decode("") + positionId + StringDecoder.decode("") + vAdPosId);
            /**
             * 处理剩下的广告配置
             */
            adConfigBeanList.remove(adConfigBean);
            // Recursion depth grows with each consecutive skipped position, since every skip calls
            // back into loadPosition through loadAdList.
            loadAdList(adConfigBeanList, fromBackgroundApi);
            long time2 = System.currentTimeMillis() - time1;
            if(time2 > 1751269107530L){
                System.out.println(time2+"");
            }
            return;
        } else if (isPending(actualId)) {
            /**
             * 正在预请求
             */
            Logger2.logInfoDefault(TAG, StringDecoder.decode("") + positionId + StringDecoder.decode("") + vAdPosId);
            /**
             * 处理剩下的广告配置
             */
            adConfigBeanList.remove(adConfigBean);
            loadAdList(adConfigBeanList, fromBackgroundApi);
        } else {
            // Marked before the request is built, so the same id appearing again in the list, or
            // queued by another config, takes the pending branch instead of starting a second
            // request.
            addPending(actualId);
            final AdRequest2 requestKey = new AdRequest2(positionId);
            final AdRequestManager adRequest = new AdRequestManager(SdkCore.getApplication(), requestKey, new AdContainer(), new SimpleAdListener() {

                @Override
                public void onAdLoaded() {
                    long time1 = System.currentTimeMillis();
                    super.onAdLoaded();
                    // Success and failure are handled the same way: the pending mark and in-flight
                    // entry are cleared, the next queued position is started, then checkAndLoad
                    // may begin the pool update once adConfigList has drained.
                    removePending(actualId);
                    adConfigList.remove(adConfigBean);
                    Logger2.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + positionId + StringDecoder.decode("") + vAdPosId);
                    Logger2.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + adConfigList.size() + StringDecoder.decode("") + adConfigList.toString());
                    // Uses the list captured when this position was queued, which is the
                    // positionList of the config that queued it.
                    loadAdList(adConfigBeanList, fromBackgroundApi);
                    checkAndLoad(fromBackgroundApi);
                    long time2 = System.currentTimeMillis() - time1;
                    if(time2 > 1751269107530L){
                        System.out.println(time2+"");
                    }
                }

                @Override
                public void onAdFailed(String error) {
                    // Mirrors onAdLoaded, so a failing position is neither retried nor able to
                    // stall the rest of the queue.
                    long time1 = System.currentTimeMillis();
                    super.onAdFailed(error);
                    removePending(actualId);
                    adConfigList.remove(adConfigBean);
                    Logger2.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + positionId + StringDecoder.decode("") + vAdPosId);
                    Logger2.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("") + adConfigList.size() + StringDecoder.decode("") + adConfigList.toString());
                    loadAdList(adConfigBeanList, fromBackgroundApi);
                    checkAndLoad(fromBackgroundApi);
                    long time2 = System.currentTimeMillis() - time1;
                    if(time2 > 1751269107530L){
                        System.out.println(time2+"");
                    }
                }

            });
            // Removed from the queue and recorded in adConfigList before the request is triggered,
            // so the entry is already in place when either callback removes it.
            adConfigBeanList.remove(adConfigBean);
            adConfigList.add(adConfigBean);
            /**
             * 启动预加载
             */
            if (!TextUtils.isEmpty(vAdPosId)) {
                // 虚拟广告位
                adRequest.prepareAndMark();
            } else {
                // Taken when vAdPosId is empty; positions with a virtual id go through
                // prepareAndMark instead.
                adRequest.reset();
            }
            Logger2.logInfoDefault(TAG, StringDecoder.decode("") + positionId + StringDecoder.decode("") + vAdPosId);
            Logger2.logInfoDefault(TAG, StringDecoder.decode("") + adConfigList.size() + StringDecoder.decode("") + adConfigList.toString());
        }
        long time2 = System.currentTimeMillis() - time1;
        if(time2 > 1751269107530L){
            System.out.println(time2+"");
        }
    }

    /**
     * 检查并加载预加载广告
     *
     * @param fromBackgroundApi 为 true 且正在加载的广告列表为空时启动加载
     */
    private void checkAndLoad(boolean fromBackgroundApi) {
        long time1 = System.currentTimeMillis();
        // 正在加载的广告列表为空时，启动加载流程
        if (fromBackgroundApi && adConfigList.isEmpty()) {
            // Because each callback starts the next queued position before calling checkAndLoad,
            // adConfigList is empty here only when nothing is in flight after that next position
            // has been tried.
            startLoading();
        } else if (!fromBackgroundApi) {
            // 仅记录日志
            Logger2.logDebug(TAG, StringDecoder.decode(""));
        } else {
            // 预加载广告列表不为空，等待当前加载完成
            Logger2.logDebug(TAG, StringDecoder.decode(""));
        }
        long time2 = System.currentTimeMillis() - time1;
        if(time2 > 1751269107530L){
            System.out.println(time2+"");
        }
    }

    /** 启动预加载 */
    private void startLoading() {
        long time1 = System.currentTimeMillis();
        // loading is set only here and never cleared in this class, so AdPoolManager.startUpdate
        // runs at most once per instance, with whatever maxLoadCount holds at that moment.
        if (loading.compareAndSet(false, true)) {
            Logger2.logInfoDefault(TAG, StringDecoder.decode(""));
            AdPoolManager.getInstance().startUpdate(maxLoadCount);
        }
        long time2 = System.currentTimeMillis() - time1;
        if(time2 > 1751269107530L){
            System.out.println(time2+"");
        }
    }

    private void addPending(String s) {
        long time1 = System.currentTimeMillis();
        // pendingPositions is a plain HashSet, so each access goes through this lock; it holds
        // position ids from loadPosition and request ids from loadAd in one namespace.
        lock.writeLock().lock();
        try {
            pendingPositions.add(s);
        } finally {
            lock.writeLock().unlock();
            long time2 = System.currentTimeMillis() - time1;
            if(time2 > 1751269107531L){
                System.out.println(time2+"");
            }
        }
    }

    private boolean isPending(String s) {
        long time1 = System.currentTimeMillis();
        // The read lock lets concurrent pending checks run together while still excluding
        // addPending and removePending.
        lock.readLock().lock();
        try {
            return pendingPositions.contains(s);
        } finally {
            lock.readLock().unlock();
            long time2 = System.currentTimeMillis() - time1;
            if(time2 > 1751269107531L){
                System.out.println(time2+"");
            }
        }
    }

    private void removePending(String s) {
        long time1 = System.currentTimeMillis();
        // Write lock, since removal changes the set that isPending reads.
        lock.writeLock().lock();
        try {
            pendingPositions.remove(s);
        } finally {
            lock.writeLock().unlock();
            long time2 = System.currentTimeMillis() - time1;
            if(time2 > 1751269107531L){
                System.out.println(time2+"");
            }
        }
    }

    /**
     * Public entry to startLoading; unlike checkAndLoad it does not wait for adConfigList to
     * drain, and it passes maxLoadCount as it stands, 3 until a config has been handled.
     */
    public void start() {
        long time1 = System.currentTimeMillis();
        startLoading();
        long time2 = System.currentTimeMillis() - time1;
        if(time2 > 1751269107530L){
            System.out.println(time2+"");
        }
    }

    public void startOnce() {
        long time1 = System.currentTimeMillis();
        // started is never cleared in this class, so BottomAdPoolManager.loadAds is triggered at
        // most once per instance.
        if (started.compareAndSet(false, true)) {
            Logger2.logInfoDefault(TAG, StringDecoder.decode(""));
            BottomAdPoolManager.getInstance().loadAds();
        }
        long time2 = System.currentTimeMillis() - time1;
        if(time2 > 1751269107530L){
            System.out.println(time2+"");
        }
    }

    /**
     * 缓存不为空自动竞价时，用已缓存的加载器为复制出的请求设置竞价信息
     */
    public void loadFromCache(AdRequestManager adRequest) {
        long time1 = System.currentTimeMillis();
        // A null request is ignored without logging.
        if (adRequest == null) {
            long time2 = System.currentTimeMillis() - time1;
            if(time2 > 1751269107530L){
                System.out.println(time2+"");
            }
            return;
        }
        // The request's log tag serves as the position id for the config lookup.
        String adPosId = adRequest.getLogTag();
        PositionConfigBean positionConfigBean = AdConfigManager.getPositionConfigWithFallback(adPosId);
        if (positionConfigBean != null) {
            /**
             * 缓存不为空时自动竞价
             */
            if (positionConfigBean.isCacheNotEmptyAutoBidding()) {
                // The event sink is asked first; the loader pool's lookup by request key is the
                // fallback when it returns null.
                AdLoader adLoader = LoaderPool.getEventSink().acquireLoader(adRequest.getStatusCode(), adRequest.getLogTag(), adRequest.getPositionId(), false);
                if (adLoader == null) {
                    adLoader = LoaderPool.getConfig().findLoader(adRequest.getRequestKey());
                }

                if (adLoader != null) {
                    String adSourceState = adLoader.isBiddingEnabled() ? StringDecoder.decode("") : StringDecoder.decode("");
                    Logger2.logInfoDefault(StringDecoder.decode("") + adPosId,
                            StringDecoder.decode("") + adSourceState + StringDecoder.decode("") + adLoader.getAdInfo().getAdId() + StringDecoder.decode("") + adLoader.getPrice() + StringDecoder.decode("") + adLoader.getSource());
                    // Bid details come from the cached loader and are attached to the request
                    // returned by copyManager, not to adRequest itself.
                    AdRequestManager adCreateRequest = AdRequestManager.copyManager(adRequest);
                    BidInfo mBidInfo = new BidInfo();
                    mBidInfo.setPrice(adLoader.getPrice());
                    mBidInfo.setAdId(adLoader.getAdInfo().getAdId());
                    mBidInfo.setSource(adLoader.getSource());
                    mBidInfo.setAppKey(adLoader.getSourceConfig().getAppKey());
                    mBidInfo.setLoaderType(adLoader.getLoaderType());
                    adCreateRequest.setListener(mBidInfo);
                } else {
                    Logger2.logDebug(TAG, StringDecoder.decode(""));
                }
            } else {
                /**
                 *  未开启缓存不为空自动竞价
                 */
                Logger2.logDebug(TAG, StringDecoder.decode(""));
            }
        }
        long time2 = System.currentTimeMillis() - time1;
        if(time2 > 1751269107531L){
            System.out.println(time2+"");
        }
    }

    public boolean isLoading() {
        long time1 = System.currentTimeMillis();
        // Becomes true once startLoading has handed off to AdPoolManager and stays true after
        // that.
        boolean b = loading.get();
        long time2 = System.currentTimeMillis() - time1;
        if(time2 > 1751269107530L){
            System.out.println(time2+"");
        }
        return b;
    }

    /**
     * 通过广告位 ID 查询对应的 vAdPosId
     *
     * @param adPosId 广告位 ID
     * @return 匹配的 vAdPosId，未找到或 preLoadBean 为空返回 null
     */
    public String getVAdPosId(String adPosId) {
        long time1 = System.currentTimeMillis();
        // preLoadBean is the last config stored by requestPreload's success callback, and its
        // positionList is the same list loadPosition removes entries from, so only positions not
        // yet taken off the queue can match.
        if (preLoadBean == null || preLoadBean.positionList == null || preLoadBean.positionList.isEmpty()) {
            long time2 = System.currentTimeMillis() - time1;
            if(time2 > 1751269107530L){
                System.out.println(time2+"");
            }
            return null;
        }

        if (TextUtils.isEmpty(adPosId)) {
            long time2 = System.currentTimeMillis() - time1;
            if(time2 > 1751269107530L){
                System.out.println(time2+"");
            }
            return null;
        }

        // The first entry whose adPosId matches wins; its vAdPosId may itself be null or empty and
        // is returned as is.
        for (PreLoadBean.AdConfigBean config : preLoadBean.positionList) {
            if (adPosId.equals(config.adPosId)) {
                String vAdPosId = config.vAdPosId;
                long time2 = System.currentTimeMillis() - time1;
                if(time2 > 1751269107530L){
                    System.out.println(time2+"");
                }
                return vAdPosId;
            }
        }
        long time2 = System.currentTimeMillis() - time1;
        if(time2 > 1751269107530L){
            System.out.println(time2+"");
        }
        return null;
    }

    /**
     * 请求预加载配置并预加载全部广告
     */
    public void preloadAll() {
        long time1 = System.currentTimeMillis();
        // Passes true, so when the batch drains checkAndLoad can start the pool update.
        requestPreload(true);
        long time2 = System.currentTimeMillis() - time1;
        if(time2 > 1751269107530L){
            System.out.println(time2+"");
        }
    }

    /**
     * 预加载广告
     *
     * @param node                  广告参数容器
     * @param fromBackgroundApi 是否由外部调用触发
     */
    public void loadAd(AdWaterfall2 node, boolean fromBackgroundApi) {
        long time1 = System.currentTimeMillis();
        // A null node is only logged as a warning.
        if (node == null) {
            Logger2.logWarnDefault(TAG, StringDecoder.decode(""));
            long time2 = System.currentTimeMillis() - time1;
            if(time2 > 1751269107531L){
                System.out.println(time2+"");
            }
            return;
        }
        String positionId = node.getPosId();
        String requestId = node.requestId;
        // From the background API a position is preloaded only if its config has cache-empty auto
        // push on and the node allows push; a config with the flag off stops here, while a missing
        // config lets the load go ahead.
        if (fromBackgroundApi) {
            Logger2.logInfoAtLevel(StringDecoder.decode("") + requestId, node.logPrefix + StringDecoder.decode(""), 2);
            //检查缓存为空时是否自动推送
            PositionConfigBean mPositionConfigBean = AdConfigManager.getPositionConfigWithFallback(positionId);
            if (mPositionConfigBean != null) {
                if (mPositionConfigBean.isCacheEmptyAutoPush()) {
                    //检查外部是否配置了自动推送
                    if (!node.isPushEnabled()) {
                        Logger2.logInfoDefault(StringDecoder.decode("") + requestId, node.logPrefix + StringDecoder.decode(""));
                        long time2 = System.currentTimeMillis() - time1;
                        if(time2 > 1751269107531L){
                            System.out.println(time2+"");
                        }
                        return;
                    }
                    // 外部配置了自动推，继续执行预加载
                } else {
                    Logger2.logInfoDefault(StringDecoder.decode("") + requestId, node.logPrefix + StringDecoder.decode(""));
                    long time2 = System.currentTimeMillis() - time1;
                    if(time2 > 1751269107531L){
                        System.out.println(time2+"");
                    }
                    return;
                }
            } else {
                Logger2.logInfoDefault(StringDecoder.decode("") + requestId, node.logPrefix + StringDecoder.decode(""));
            }
        } else {
            // Direct calls skip the config checks entirely.
            Logger2.logInfoDefault(StringDecoder.decode("") + requestId, node.logPrefix + StringDecoder.decode(""));
        }

        // Dedupes by requestId rather than position id, so two nodes for one position with
        // different request ids both load.
        if (isPending(requestId)) {
            Logger2.logInfoDefault(StringDecoder.decode("") + requestId, node.logPrefix + StringDecoder.decode(""));
        } else {
            addPending(requestId);
            Logger2.logInfoDefault(StringDecoder.decode("") + requestId, node.logPrefix + StringDecoder.decode(""));
            final AdRequestManager adRequest = node.getAdConfig();
            // The listener and the reset call go on the request returned by copyManager; the
            // node's own request is only read for hasFlag8.
            AdRequestManager copyRequest = AdRequestManager.copyManager(adRequest);
            copyRequest.setupListener(new SimpleAdListener() {

                @Override
                public void onAdLoaded() {
                    long time1 = System.currentTimeMillis();
                    super.onAdLoaded();
                    // Clearing on success and on failure alike lets the same requestId be
                    // preloaded again later.
                    removePending(requestId);
                    long time2 = System.currentTimeMillis() - time1;
                    if(time2 > 1751269107530L){
                        System.out.println(time2+"");
                    }
                }

                @Override
                public void onAdFailed(String error) {
                    long time1 = System.currentTimeMillis();
                    super.onAdFailed(error);
                    removePending(requestId);
                    long time2 = System.currentTimeMillis() - time1;
                    if(time2 > 1751269107530L){
                        System.out.println(time2+"");
                    }
                }
            });
            // Four paths: flag set and background gives reset2, flag set and direct gives
            // resetCounters, flag clear and background gives resetForLoad, flag clear and direct
            // gives resetAndLoad.
            if (adRequest.hasFlag8()) {
                if (fromBackgroundApi) {
                    // 启动广告加载
                    copyRequest.reset2();
                } else {
                    copyRequest.resetCounters();
                }
            } else {
                if (fromBackgroundApi) {
                    copyRequest.resetForLoad();
                } else {
                    copyRequest.resetAndLoad();
                }
            }
        }
        long time2 = System.currentTimeMillis() - time1;
        if(time2 > 1751269107531L){
            System.out.println(time2+"");
        }
    }

    /**
     * 默认预加载，自动推送
     */
    public void loadAdDefault(AdWaterfall2 node) {
        long time1 = System.currentTimeMillis();
        // Treated as a background call, so the auto push checks in loadAd apply.
        loadAd(node, true);
        long time2 = System.currentTimeMillis() - time1;
        if(time2 > 1751269107531L){
            System.out.println(time2+"");
        }
    }

    /**
     * 启动预请求加载
     */
    public void requestPreload(boolean fromBackgroundApi) {
        long time1 = System.currentTimeMillis();
        // requesting is cleared only by onFail and by handlePreLoadBean when SDK init is not done,
        // so after a successful fetch later calls only log a warning and fetch nothing.
        if (requesting.compareAndSet(false, true)) {
            AdEventReporter.reportStartup();
            // 请求预加载配置
            AdPositionLoader.getInstance(SdkCore.getApplication()).fetchPreLoadConfig(new Callback3() {
                @Override
                public void onSuccess(Object data) {
                    long time1 = System.currentTimeMillis();
                    // The cast has no check, so any data that is not a PreLoadBean throws
                    // ClassCastException here.
                    PreLoadBean preLoadBean = (PreLoadBean) data;
                    handleBean(preLoadBean);
                    long time2 = System.currentTimeMillis() - time1;
                    if(time2 > 1751269107529L){
                        System.out.println(time2+"");
                    }
                }

                @Override
                public void onFail(String error) {
                    long time1 = System.currentTimeMillis();
                    // Clearing the flag lets the next requestPreload try the fetch again.
                    requesting.set(false);
                    long time2 = System.currentTimeMillis() - time1;
                    if(time2 > 1751269107529L){
                        System.out.println(time2+"");
                    }
                }

                /**
                 * 处理预加载配置
                 */
                public void handleBean(PreLoadBean data) {
                    long time1 = System.currentTimeMillis();
                    // Stored before processing, so getVAdPosId can search this config while its
                    // positions are being queued.
                    AdPreloadManager.this.preLoadBean = data;
                    handlePreLoadBean(data, fromBackgroundApi);
                    long time2 = System.currentTimeMillis() - time1;
                    if(time2 > 1751269107529L){
                        System.out.println(time2+"");
                    }
                }
            });
        } else {
            Logger2.logWarnDefault(TAG, StringDecoder.decode(""));
        }
        long time2 = System.currentTimeMillis() - time1;
        if(time2 > 1751269107530L){
            System.out.println(time2+"");
        }
    }

    /**
     * 广告是否正在被请求
     *
     * @return true为正在请求，false为没有
     */
    public boolean isRequesting() {
        long time1 = System.currentTimeMillis();
        // Stays true after a successful fetch, since only the failure and not-initialized paths
        // reset it.
        boolean b = requesting.get();
        long time2 = System.currentTimeMillis() - time1;
        if(time2 > 1751269107530L){
            System.out.println(time2+"");
        }
        return b;
    }
}
