package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * 一个广告平台（广告源）：平台 SDK 的初始化与状态，加载器用它知道自己属于哪个平台。
 * 各平台的子类（如 TtSdkAdapter）实现初始化；AdSourceManager 按平台键登记它们。
 */
public abstract class AdRequest {

    private volatile boolean initialized;
    private volatile boolean initializing;
    private volatile boolean started;
    private volatile String channels;

    /** 平台 SDK 名 */
    public abstract String getSdkName();

    /** 按广告配置初始化平台 SDK */
    public abstract void init(Context context, AdConfig2 config);

    /** 初始化平台 SDK，完成后告诉 listener */
    public abstract void loadAdWithCallback(Context context, AdConfig2 config, InitListener listener);

    /** {@link #loadAdWithCallback} under the name the Pangle adapter calls. */
    public void doInit(Context context, AdConfig2 config, InitListener listener) { loadAdWithCallback(context, config, listener); }

    public int getSdkVersion() {
        return 0;
    }

    public void initAsync(Context context, AdConfig2 config, InitListener listener) {
        loadAdWithCallback(context, config, listener);
    }

    /** 初始化结果的回调（实现 onInitResult） */
    public interface InitCallback extends InitListener {
        @Override
        void onInitResult(boolean success, String msg);

        @Override
        default void onResult(boolean success, String msg) {
            onInitResult(success, msg);
        }
    }

    /** 平台名（广告源名） */
    public String getSourceName() {
        return getSdkName();
    }

    public String getName() {
        return getSourceName();
    }

    /** 平台键：AdSourceManager 按它登记 */
    public String getKey() {
        return getSourceName();
    }

    public String getSourceType() {
        return getSourceName();
    }

    public String getAdKey() {
        return getKey();
    }

    /** 查不到平台信息时用的名字 */
    public String getFallbackKey() {
        return getSdkName();
    }

    public String getAlias() {
        return getSdkName();
    }

    /** 平台是否支持这种广告类型 */
    public boolean isTargetState(int adType) {
        return false;
    }

    /** 平台是否支持这种开屏样式 */
    public boolean isStatusTerminal(int splashType) {
        return false;
    }

    /** 是否要在应用启动时就初始化 */
    public boolean requiresDirectInit() {
        return false;
    }

    public void onActivityCreated(Activity activity) {
    }

    public void setPrivacyAgreed(boolean agreed) {
    }

    /** 设备信息授权变化后刷新平台设置 */
    public void refreshConfig(boolean hasAndroidId) {
    }

    /** 平台 SDK 初始化成功 */
    protected void markInitialized() {
        initialized = true;
        initializing = false;
    }

    /** 平台 SDK 已初始化完成 */
    protected boolean isInitFinished() {
        return initialized;
    }

    // the Pangle adapter's names for the two above
    protected void onSdkReady() { markInitialized(); }

    protected boolean isInitPending() { return isInitFinished(); }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isInitializing() {
        return initializing;
    }

    /** 应用已开始展示广告（同意隐私后） */
    public void setStarted(boolean started) {
        this.started = started;
    }

    /** 不展示这个平台广告的渠道（逗号分隔） */
    public String getChannels() {
        return channels;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }
}
