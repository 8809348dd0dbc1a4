/*
 * Sets up the application process in two stages: attachBaseContext fills the SdkConfig singleton
 * before any other startup code runs, and onCreate records the instance and then runs the rest of
 * the setup. That later setup happens only in the main process. It builds AppConfig2, starts
 * networking, session, analytics and ads, attaches the feature managers, wires ARouter and sets
 * the global pull-to-refresh defaults. The shared state is the companion's two instance
 * references. Extra logging, the condition callback and ARouter debugging are turned on only when
 * AppConfig2.isDebug() is true.
 */
package com.dalritro.pipi.wallpaper

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.pipi.wallpaper.networkv2.NetConfigHelper
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.charge.ChargeManager
import com.dalritro.pipi.wallpaper.desktop.DesktopIslandManager
import com.dalritro.pipi.wallpaper.detail.DownloadHelper
import com.dalritro.pipi.wallpaper.lock.TextLockManager
import com.dalritro.pipi.wallpaper.main.MainActivity
import com.dalritro.pipi.wallpaper.main.ad.MainActivityAdManage
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import org.json.JSONObject
import unnamed.AdInitializer
import unnamed.AnalyticsManager
import unnamed.AppConfig
import unnamed.AppConfig2
import unnamed.ConditionManager
import unnamed.DecorateManager
import unnamed.ForegroundAdTracker
import unnamed.HeaderProvider
import unnamed.LogUtil
import unnamed.PackageHelper
import unnamed.PetFloatManager
import unnamed.PreloadManager
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import unnamed.SdkConfig
import unnamed.SessionManager
import unnamed.StringDecoder
import unnamed.UmengInitializer
import unnamed.UserSessionManager

class MainApplication : Application() {

    /**
     * 附加基础上下文，在此配置 {@link SdkConfig}
     */
    public override fun attachBaseContext(base: Context?) {
        // super must run first so the base context is attached; configureSdk then runs before any
        // onCreate code reads SdkConfig.
        super.attachBaseContext(base)
        configureSdk()
    }

    override fun onCreate() {
        super.onCreate()

        // The log tag ends with the current epoch time in milliseconds.
        Tag.logTag(StringDecoder.decode("") + System.currentTimeMillis())

        if (AppConfig2.isDebug()) {
            LogUtil.setLoggingEnabled(true)
        }

        // 保存全局 Application 实例
        instance = this
        // instance is assigned just above because initAppConfig passes it on; calling this first
        // would make the lateinit read throw UninitializedPropertyAccessException.
        initOnMainProcess()
    }

    /**
     * 在主进程中初始化
     */
    private fun initOnMainProcess() {
        // 获取当前进程名
        val processName = PackageHelper.getProcessName(this)

        // 通过包名判断当前的进程是否是主进程
        if (packageName != processName) {
            // Other processes stop here, so none of the setup below runs there and
            // currentApplication stays null in them, while instance is still set.
            return
        }

        // 初始化应用配置
        initAppConfig()

        // 初始化网络配置
        NetConfigHelper.init(this)

        // AppConfig2 and the network layer are initialized above, before any of these managers
        // start.
        SessionManager.enable()
        AnalyticsManager.init(this)
        MainActivityAdManage.isAdCheckEnabled()
        AdInitializer.init(this)
        UmengInitializer.preInit()
        // The nullable holder is set only after the main-process check, so it is non-null only in
        // the main process.
        currentApplication = this
        // ForegroundAdTracker is a single object that receives lifecycle events for every activity
        // created from now on.
        registerActivityLifecycleCallbacks(ForegroundAdTracker)
        registerHeadersProvider()
        DownloadHelper.init(this)
        ChargeManager.attach(this)

        DecorateManager.enableDecorate(this)
        TextLockManager.startLockIfEnabled(this)
        PetFloatManager.initialize(this)
        PreloadManager.init(this)
        DesktopIslandManager.attachApplication(this)
        registerConditionCallback()
        initARouter()
        // The widget manager is started at launch only when the session is already signed;
        // otherwise this call is skipped.
        if (SessionManager.isSigned()) {
            NewAppWidgetManager.initial(applicationContext)
        }

        // 设置全局默认的 RefreshHeader（下拉刷新头部）和 RefreshFooter（上拉加载底部）
        setupRefreshLayouts()
    }

    private fun registerConditionCallback() {
        // The condition callback is registered only in debug builds. It reports privacy as
        // accepted when SessionManager.isEnabled() is true and agreement when
        // SessionManager.isSigned() is true.
        if (AppConfig2.isDebug()) {
            ConditionManager.register(object : ConditionManager.ConditionCallback {
                override fun isPrivacyAccepted(): Boolean {
                    return SessionManager.isEnabled()
                }

                override fun isAgreed(): Boolean {
                    return SessionManager.isSigned()
                }
            })
        }
    }

    /**
     * 注册接口请求头的提供者
     */
    private fun registerHeadersProvider() {
        HeaderProvider.register(object : HeaderProvider.HeadersCallback {
            override fun getHeaders(): JSONObject? {
                // Header requests get null until the session is signed, and the report JSON from
                // UserSessionManager after that.
                if (!SessionManager.isSigned()) {
                    return null // 未签署时返回 null
                }
                return UserSessionManager.buildReportJson()
            }
        })
    }

    private fun initARouter() {
        // ARouter's log and debug switches must be set before ARouter.init to take effect, so this
        // block stays above it.
        if (AppConfig2.isDebug()) {
            ARouter.openLog() // 打印日志
            ARouter.openDebug() // 开启调试模式
            ARouter.printStackTrace() // 打印堆栈
        }
        ARouter.init(this)
    }

    private fun setupRefreshLayouts() {
        // These creators are global defaults, so they apply to every SmartRefreshLayout created
        // later that does not set its own header or footer.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, refreshLayout -> createRefreshHeader(this, context, refreshLayout) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, refreshLayout -> createRefreshFooter(this, context, refreshLayout) }
    }

    /**
     * 创建刷新头部
     * @param application 应用实例
     * @param context 上下文
     * @param refreshLayout RefreshLayout实例
     * @return RefreshHeader 实例
     */
    private fun createRefreshHeader(application: MainApplication, context: Context, refreshLayout: RefreshLayout): RefreshHeader {
        // The header is built with the application, not the layout's context parameter; context
        // and refreshLayout are unused.
        return MaterialHeader(application)
    }

    /**
     * 创建刷新底部
     * @param application 应用实例
     * @param context 上下文
     * @param refreshLayout RefreshLayout实例
     * @return RefreshFooter 实例
     */
    private fun createRefreshFooter(application: MainApplication, context: Context, refreshLayout: RefreshLayout): RefreshFooter {
        // As with the header, the footer is built with the application rather than the supplied
        // context.
        return ClassicsFooter(application)
    }

    /**
     * 初始化 AppConfig2
     */
    private fun initAppConfig() {
        val config = AppConfig.Builder().setType(1)
            .setKey(StringDecoder.decode(""))
            .setSecret("")
            .setChannel(StringDecoder.decode(""))
            .setVersion("")
            .build()

        AppConfig2.init(instance, config)
    }

    /**
     * 配置 SDK 的 SdkConfig，设置应用的基本信息
     */
    private fun configureSdk() {
        // SdkConfig is an object, so these setters change process-wide state that every later
        // reader of SdkConfig sees.
        val sdkConfig: SdkConfig = SdkConfig
        sdkConfig.setDebugEnabled(false)
        // canonicalName is nullable, so a decoded string is used when it is null.
        sdkConfig.setLaunchActivity(MainActivity::class.java.canonicalName ?: StringDecoder.decode(""))
        sdkConfig.setAppName(StringDecoder.decode(""))
        sdkConfig.setDensity(160)
        sdkConfig.setHost(StringDecoder.decode(""))
        sdkConfig.setApiPath(StringDecoder.decode(""))
        sdkConfig.setToken(StringDecoder.decode(""))
        sdkConfig.setSecret("")
        sdkConfig.setAppKey("")
        sdkConfig.setChannel("")
        sdkConfig.setPlatform("")
        sdkConfig.setOs("")
        sdkConfig.setVersion("")
        sdkConfig.setPackageName(StringDecoder.decode(""))
        sdkConfig.setSignature(StringDecoder.decode(""))
        sdkConfig.setAgent("")
        sdkConfig.setDeviceId(StringDecoder.decode(""))
        sdkConfig.setUserAgent("")
        sdkConfig.setLanguage(StringDecoder.decode(""))
        sdkConfig.setRegion(StringDecoder.decode(""))
        sdkConfig.setCountry(StringDecoder.decode(""))
    }

    /**
     * Both references point to the same application once onCreate has run in the main process;
     * reading instance before onCreate throws.
     */
    companion object ApplicationHolder {

        /** 主进程初始化时保存的应用实例，初始值为 null */
        var currentApplication: MainApplication? = null

        /** onCreate 中保存的应用实例 */
        lateinit var instance: MainApplication

    }
}
