package unnamed;

import android.content.Context;

/**
 * 一层广告瀑布流的构造参数：所属的请求管理器、广告位、策略、优先级、页面容器与失败回调，
 * 以及同一次请求各层共享的 {@link AdInfo2}。
 */
public class AdContext2 {

    /**
     * 同一次请求的各层瀑布流共享的信息：请求、超时与已填充的广告数。
     */
    public static class AdInfo2 {
        private AdRequest2 request;
        private long timeout;
        private int count;
        private int minCount;
        private int mode;

        public void setRequest(AdRequest2 request) {
            this.request = request;
        }

        public AdRequest2 getListener() {
            return request;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public long getTimeout() {
            return timeout;
        }

        /** 又有一个广告加载成功 */
        public synchronized void markLoaded() {
            count++;
        }

        public synchronized int getCount() {
            return count;
        }

        /** 需要填充的最少广告数，0 表示未设置 */
        public int getMinCount() {
            return minCount;
        }

        /** 记录填充目标所在的层（优先级） */
        public void setMode(int mode) {
            this.mode = mode;
            if (minCount == 0) {
                minCount = mode;
            }
        }
    }

    private AdRequestManager requestManager;
    private String logTag;
    private String scene;
    private String bidTag;
    private String stgId;
    private int priority;
    private int positionType;
    private int loadMode;
    private int loaderState;
    private int fillTargetNum;
    private Context context;
    private AdContainer container;
    private AdFailureHandler failureHandler;
    private AdInfo2 info;
    private boolean autoStrategy;
    private int autoStrategyType;
    private String autoStrategyId;
    private boolean bidStrategy;

    public AdRequestManager getRequestManager() {
        return requestManager;
    }

    public void setRequestManager(AdRequestManager requestManager) {
        this.requestManager = requestManager;
    }

    /** 本次请求的会话键（加载场景） */
    public String getKey() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /** 广告位 id */
    public String getPosId() {
        return logTag;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public void setBidTag(String bidTag) {
        this.bidTag = bidTag;
    }

    /** 策略 id */
    public String getSlotId() {
        return stgId;
    }

    public String getSlotName() {
        return stgId;
    }

    public void setStgId(String stgId) {
        this.stgId = stgId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }

    /** 加载方式（AdLoader#getLoadMode） */
    public int getMode() {
        return loadMode;
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    public void setLoaderState(int loaderState) {
        this.loaderState = loaderState;
    }

    /** 每层要填充的广告数 */
    public int getCacheSize() {
        return fillTargetNum;
    }

    public void setFillTargetNum(int fillTargetNum) {
        this.fillTargetNum = fillTargetNum;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** 广告要放入的页面容器 */
    public AdContainer getTracker() {
        return container;
    }

    public void setContainer(AdContainer container) {
        this.container = container;
    }

    public void setAdConfig(AdContainer container) {
        this.container = container;
    }

    public AdFailureHandler getListener() {
        return failureHandler;
    }

    public void setFailureHandler(AdFailureHandler failureHandler) {
        this.failureHandler = failureHandler;
    }

    public void setStateListener(AdStateListener listener) {
        this.failureHandler = listener;
    }

    public AdInfo2 getAdInfo() {
        if (info == null) {
            info = new AdInfo2();
        }
        return info;
    }

    public void setInfo(AdInfo2 info) {
        this.info = info;
    }

    /** 已经失败过的重试次数，新建的一层从 0 开始 */
    public int getRetryCount() {
        return 0;
    }

    /** 自动策略的层由策略自己驱动加载 */
    public boolean isAutoLoad() {
        return autoStrategy;
    }

    /** 竞价策略的层与竞价层相连 */
    public boolean isConnected() {
        return bidStrategy;
    }

    /** 自动策略 id，作为这层的附加信息 */
    public String getExtra() {
        return autoStrategyId;
    }

    public void setAutoStrategy(boolean autoStrategy) {
        this.autoStrategy = autoStrategy;
    }

    public void setAutoStrategyType(int autoStrategyType) {
        this.autoStrategyType = autoStrategyType;
    }

    public void setAutoStrategyId(String autoStrategyId) {
        this.autoStrategyId = autoStrategyId;
    }

    public void setBidStrategy(boolean bidStrategy) {
        this.bidStrategy = bidStrategy;
    }
}
