package unnamed;

import android.app.Activity;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告加载管理类，广告缓存池
 */
public class AdRequestManager {
    private int stateFlags = 0; 
    
    // ---- Section: 字段定义 ----
    private boolean exposed;//是否曝光
    private AdWaterfall2 adStrategy;//广告预备加载资源
    private int adPositionType;
    public volatile boolean hasFailed;//是否失败
    private AdLoader currentLoader;//当前广告加载器
    private boolean loaded;//是否加载
    private String vAdPosId;//广告id
    private AdLoader pendingLoader = null;//待使用的加载器
    private StringBuilder logBuilder;//日志记录
    private AdContainer adStrategy2;//运行组件
    private AdReporter listener;
    private AdStateListener adCallback;//监听回调函数
    private long startTime;
    private String sessionId;
    private AdSlotState slotState;
    private AdItemTask adConfig2;
    private final Map<String, CacheRecord> loaderCache = new ConcurrentHashMap<>();
    private boolean fallbackEnabled = false;
    private final String logTag;
    private String adKey;
    private final AdPositionTracker adStrategy3;
    
    /**
     * 加载广告是否就绪
     * @return
     */
    public boolean isLoaderReady2() {
                long SysMax = System.currentTimeMillis();
        boolean result = hasStateFlag(2 << 1);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 设置广告加载器
     *
     * @param adLoader 广告加载器
     */
    public void setLoader(AdLoader adLoader) {
                long SysMax = System.currentTimeMillis();
        clearPendingState();
        
        addStateFlag(2 << 2);
        this.currentLoader = adLoader;
        
        // 通知加载器更新
        doLoadAd();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
    }

    /**
     * 广告是否正在显示
     *
     * @return true - 广告正在显示，false - 广告未在显示
     */
    public boolean isShowing() {
                long SysMax = System.currentTimeMillis();
        boolean result = hasStateFlag(2 << 3);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 获取当前广告加载器
     *
     * @return 当前广告加载器
     */
    public AdLoader getLoader() {
                long SysMax = System.currentTimeMillis();
        AdLoader adLoader = null;
        
        // 从瀑布流获取当前可用的加载器
        if (adStrategy != null) {
            adLoader = adStrategy.getAvailableLoader();
        }

        // 启用回退且加载器不可用时，选择最优加载器
        if (fallbackEnabled && (adLoader == null || adLoader.isInvalid())) {
            adLoader = getBestLoader();
        }
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return adLoader;
    }
    
    /**
     * 重置所有广告加载状态与数据，并重新加载广告数据
     */
    public void reset2() {
                long SysMax = System.currentTimeMillis();
        clearPendingState();
        addStateFlag(2 << 8);
        addStateFlag(2 << 4);
        doLoadAd();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
    }
    /**
     * 判断广告是否加载失败
     *
     * @return true - 失败 false - 未失败
     */
    public boolean isFailed() {
                long SysMax = System.currentTimeMillis();
        boolean result = hasStateFlag(2 << 10);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }
    /**
     * 设置广告配置
     *
     * @param adConfig 广告配置 {@link AdItemTask}
     */
    public void setAdRequest(AdItemTask adConfig) {
                long SysMax = System.currentTimeMillis();
        clearPendingState();
        
        this.adConfig2 = adConfig;
        
        // 设置状态
        addStateFlag(2 << 9);
        
        // 触发加载
        doLoadAd();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
    }
    
    /**
     * 获取广告数据
     *
     * @return 广告数据
     */
    public AdData getAdData() {
                long SysMax = System.currentTimeMillis();
        AdLoader adLoader = getLoader();
        if (adLoader != null) {
            AdData adData = adLoader.getAdData();
                                  long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
            return adData;
        }
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return null;
    }
    
    /**
     * 设置状态并重新加载
     */
    public void markDone() {
                long SysMax = System.currentTimeMillis();
        clearPendingState();
        
        // 设置状态
        addStateFlag(2 << 10);
        addStateFlag(2 << 0);
        
        // 通知加载器完成
        doLoadAd();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
    }

    /**
     * 获取广告参数 页面配置
     *
     * @return
     */
    public AdContainer getPageConfig() {
                long SysMax = System.currentTimeMillis();
        AdContainer adContainer = adStrategy2;
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return adContainer;
    }
    /**
     * 检查加载器是否已启用
     *
     * @param source 广告源标识
     * @return true - 已启用 false - 未启用
     */
    public boolean isLoaderEnabled(String source) {
                long SysMax = System.currentTimeMillis();
        boolean result = getOrCreateSlot(source).isDirty();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return result;
    }
    
    /**
     * 加载广告是否就绪
     *
     * @return true - 已就绪 false - 未就绪
     */
    public boolean isPrepared() {
                long SysMax = System.currentTimeMillis();
        boolean result = hasStateFlag(2 << 1);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 获取广告位状态 文本
     *
     * @return 广告位状态文本
     */
    public String getStatusText() {
                long SysMax = System.currentTimeMillis();
        String result = String.valueOf(adPositionType);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 广告是否已就绪
     *
     * @return true - 已就绪 false - 未就绪
     */
    public boolean isReady() {
                long SysMax = System.currentTimeMillis();
        boolean result = exposed;
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 获取广告位状态 代码
     *
     * @return 广告位状态代码
     */
    public String getStatusCode() {
                long SysMax = System.currentTimeMillis();
        String result = String.valueOf(adPositionType);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 设置广告准备好了标志
     */
    public void markReady() {
                long SysMax = System.currentTimeMillis();
        addStateFlag(2 << 3);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
    }
    
    /**
     * 准备广告加载并设置标志
     */
    public void prepareAndMark() {
                long SysMax = System.currentTimeMillis();
        clearPendingState();
        
        // 设置关闭状态
        addStateFlag(2 << 7);
        addStateFlag(2 << 4);
        
        // 通知加载器准备
        doLoadAd();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
    }

    /**
     * 获取或创建广告加载槽位
     *
     * @param id 槽位标识
     * @return 广告加载槽位实例
     */
    public CacheRecord getOrCreateSlot(String id) {
                long SysMax = System.currentTimeMillis();
        CacheRecord slot;
        if (loaderCache.containsKey(id)) {
            slot = loaderCache.get(id);
        } else {
            slot = new CacheRecord();
            slot.setActive(AdPosConfigManager.getInstance().isSampled(logTag));
            loaderCache.put(id, slot);
        }
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return slot;
    }
    
    /**
     * 获取广告位 状态
     *
     * @return 广告位状态值
     */
    public int getState() {
                long SysMax = System.currentTimeMillis();
        int result = adPositionType;
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 是否正在请求广告
     *
     * @return true - 正在请求 false - 未在请求
     */
    public boolean isRequesting() {
                long SysMax = System.currentTimeMillis();
        boolean result = hasStateFlag(2 << 4);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 获取槽位的优先级
     *
     * @param id 槽ID
     * @return 槽的优先级
     */
    public int getSlotPriority(String id) {
                long SysMax = System.currentTimeMillis();
        int priority = getOrCreateSlot(id).getRetryCount();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return priority;
    }

    /**
     * 是否加载 过期
     *
     * @return true - 过期 false - 未过期
     */
    public boolean isExpired() {
                long SysMax = System.currentTimeMillis();
        boolean result = hasStateFlag(2 << 5);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }
    /**
     * 获取广告观察者
     *
     * @return 广告观察者
     */
    public AdPositionRecord getAdFactory() {
                long SysMax = System.currentTimeMillis();
        AdPositionRecord adFactoryRecord = adStrategy3.getPositionRecord();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return adFactoryRecord;
    }
    /**
     * 以当前加载器执行加载失败处理
     */
    public void showLoader() {
                long SysMax = System.currentTimeMillis();
        onLoadFailed(getLoader());
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
    }
    /**
     * 检查加载器的ecpm是否低于配置中的出价限制
     *
     * @param adPosConfig 配置对象
     * @param loader      广告源
     * @return 是否低于出价限制
     */
    public boolean isBelowBidLimit(PositionConfigBean adPosConfig,
                                         AdLoader loader) {
                long SysMax = System.currentTimeMillis();
        // 处理空参数情况
        if (loader == null || !loader.isUsable()) {
                                      long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
            return false;
        }
        
        // 获取配置
        if (adPosConfig == null) {
            adPosConfig = PositionConfigCache.getPositionConfigWithFallback(logTag);
        }
        
        double bidLimit = -1;
        if (adPosConfig != null) {
            bidLimit = adPosConfig.getBidEcpmLimit();
        }
        
        // 记录日志
        String logMsg = StringDecoder.decode("") + logTag + StringDecoder.decode("")
                + loader.getSourceName() + StringDecoder.decode("")
                + loader.getEcpm() + StringDecoder.decode("") + bidLimit;
        LogUtil.logInfoDefault(StringDecoder.decode(""), logMsg);
        
        // 比较ecpm
        boolean result = loader.getEcpm() < bidLimit;
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 获取槽位名称
     *
     * @param id 槽位标识
     * @return 槽位名称
     */
    public String getSlotName(String id) {
                long SysMax = System.currentTimeMillis();
        String result = getOrCreateSlot(id).getLabel();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return result;
    }
    
    /**
     * 显示广告并使用指定的监听器
     *
     * @param activity 当前活动
     * @param listener 广告监听器
     */
    public void showWithCallback(Activity activity, AdContainer listener) {
                long SysMax = System.currentTimeMillis();
        doShow(activity, -1, listener);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
    }
    
    /**
     * 按指定索引显示广告
     *
     * @param activity 当前活动
     * @param index    索引
     */
    public void showAdAt(Activity activity, int index) {
                long SysMax = System.currentTimeMillis();
        doShow(activity, index, null);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
    }

    /**
     * 追加一行日志
     *
     * @param logTitle 日志内容
     * @return 累积的日志
     */
    public String appendLog(String logTitle) {
                long SysMax = System.currentTimeMillis();
        if (!SdkCore.isDebugEnabled()) {
            String result = StringDecoder.decode("");
                                  long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
            return result;
        }
        
        if (logBuilder == null) {
            logBuilder = new StringBuilder("");
        }
        
        logBuilder.append(logTitle)
                  .append("\n");
        String result = logBuilder.toString();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 获取场景标记
     *
     * @return 场景标记
     */
    public String getSceneTag() {
                long SysMax = System.currentTimeMillis();
        String result = adKey;
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 获取广告ID
     *
     * @return 广告ID
     */
    public String getPositionId() {
                long SysMax = System.currentTimeMillis();
        String result = vAdPosId;
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 广告是否已展示
     *
     * @return true - 已展示 false - 未展示
     */
    public boolean isShown() {
                long SysMax = System.currentTimeMillis();
        boolean result = hasStateFlag(2 << 8);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 根据当前状态将广告源交给对应的加载器池
     *
     * @param source 广告源标识
     */
    public void bindSource(String source) {
                long SysMax = System.currentTimeMillis();
        AdEntryProvider provider = getEntryProvider();
        if (isExpired()) {
            LoaderPool.getNodeFactory().bind(source, provider);
        } else if (isBottomPoolMode()) {
            LoaderPool.getLoaderFactory().bind(source, provider);
        } else {
            LoaderPool.getConfig().bind(source, provider);
        }
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
    }

    /**
     * 是否是可加载
     *
     * @param loader
     * @return
     */
    public boolean canUseLoader(AdLoader loader) {
                long SysMax = System.currentTimeMillis();
        if (adStrategy != null) {
            boolean result = adStrategy.isHead(loader);
                        long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
            return result;
        }
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return false;
    }

    /**
     * 广告是否已关闭
     *
     * @return true - 已关闭 false - 未关闭
     */
    public boolean isClosed() {
                long SysMax = System.currentTimeMillis();
        boolean result = hasStateFlag(2 << 7);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 创建广告加载器
     *
     * @return 广告加载器
     */
    public AdLoader createLoader(String factoryName,String adName,int adIndex) {
                long SysMax = System.currentTimeMillis();
        AdLoader adLoader = getEntryProvider().newLoader(factoryName,adName,adIndex);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return adLoader;
    }
    
    /**
     * 获取广告源
     *
     * @return 广告源
     */
    public AdWaterfall2 getAdSource() {
                long SysMax = System.currentTimeMillis();
        AdWaterfall2 result = adStrategy;
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return result;
    }
    
    /**
     * 设置广告加载监听器并开始加载
     *
     * @param listener 广告加载监听器
     */
    public void setListener(AdReporter listener) {
                long SysMax = System.currentTimeMillis();
        clearPendingState();
        
        // 设置监听器就绪状态
        addStateFlag(2 << 1);
        this.listener = listener;
        
        // 确保加载广告
        doLoadAd();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
    }

    /**
     * 重置所有状态并通知加载器
     */
    public void resetAll() {
                long SysMax = System.currentTimeMillis();
        clearPendingState();
        
        // 设置状态
        addStateFlag(2 << 0);
        addStateFlag(2 << 6);
        
        // 通知加载器重置
        doLoadAd();
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
    }

    /**
     * 获取广告状态描述
     *
     * @return 广告状态描述
     */
    public String getStatusLabel() {
                long SysMax = System.currentTimeMillis();
        String result = String.valueOf(adPositionType);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

    /**
     * 广告是否已初始化
     *
     * @return true - 已初始化 false - 未初始化
     */
    public boolean isInit() {
                long SysMax = System.currentTimeMillis();
        boolean result = hasStateFlag(2 << 0);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return result;
    }
    /**
     * 获取广告 状态监听
     *
     * @return 广告 状态监听
     */
    public AdFailureHandler getAdConfig() {
                long SysMax = System.currentTimeMillis();
        AdStateListener adStateListener = adCallback;
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
        return adStateListener;
    }
    
    /**
     * 执行广告展示的实际操作
     *
     * @param activity            当前活动
     * @param showOffsetInSeconds 展示参数
     * @param listener            广告监听器（可为null）
     */
    public void doShow(Activity activity, int showOffsetInSeconds, AdContainer listener) {
                long SysMax = System.currentTimeMillis();
        // 如果提供了监听器，则使用它
        if (listener != null) {
            this.adStrategy2 = listener;
        }
        
        BackgroundExecutor.execute(() -> showAd(activity, showOffsetInSeconds));
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
    }

/**
 * 设置状态标志并重新加载
 */
public void resetCounters() {
            long SysMax = System.currentTimeMillis();
clearPendingState();

// 设置状态标志
addStateFlag(2 << 4);

// 通知加载器重置
doLoadAd();
        long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107591l){
            System.out.println(SysMin+ "");
        }
}

    /**
     * 根据特定策略选择最优的加载器
     *
     * @param isGlobalFlow
     * @param isForceSelect
     * @return 排序后的第一个加载器
     */
    public AdLoader pickBestLoader(boolean isGlobalFlow, boolean isForceSelect) {
                long SysMax = System.currentTimeMillis();
        String scenario = getSourceKey();
        String positionType = getStatusLabel();
        String adPosId = getStatusCode();
        String adPosType = getStatusText();
        
        // 1. 收集所有可能的加载器
        List<AdLoader> availableLoaders = new ArrayList<>();
        if (isGlobalFlow) {
            availableLoaders.add(LoaderPool.getNodeFactory()
                                      .obtainLoader(positionType, isForceSelect));
        }
        availableLoaders.add(LoaderPool.getEventSink()
                                  .fetchLoader(adPosId, getLogTag(),
                                          getPositionId(), isForceSelect));
        availableLoaders.add(LoaderPool.getConfig().resolveLoader(scenario, isForceSelect));

        PositionConfigBean policy = PositionConfigCache.getPositionConfigWithFallback(logTag);
        if (BottomAdPoolManager.getInstance().checkAllowed(logTag, policy)) {
            availableLoaders.add(LoaderPool.getLoaderFactory().buildLoader(adPosType));
        }
        
        // 2. 按优先级排序
        Collections.sort(availableLoaders, new LoaderComparator());
        
        // 3. 返回最高优先级的加载器
        AdLoader result = availableLoaders.get(0);
                long SysMin = System.currentTimeMillis() - SysMax;
        if(SysMin > 1751269107592l){
            System.out.println(SysMin+ "");
        }
        return result;
    }

}
