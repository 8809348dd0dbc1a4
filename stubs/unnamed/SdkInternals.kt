// Stand-ins for the internals of the maker's SDK that unnamed.SdkCore drives (its modules, registries,
// trackers, login, session, pay and ad-config services; the account service is the SDK's own UserInfoManager). No SDK module is shipped: start-up calls
// keep what they are given and start nothing, sign-in fails through the listener the app passed, the pay
// service answers that nothing was paid, and the consent dialog is a small working AlertDialog.
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.annotation.Keep
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.EncryptUtils
import com.dalritro.pipi.wallpaper.base.ad.AdType
import com.yao.guang.base.beans.UserInfo
import com.yao.guang.base.log.LogConfigE
import com.yao.guang.base.services.function.FunctionInnerBuy
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal
import java.util.concurrent.ConcurrentHashMap

/** The SDK's service registry: each service is looked up by its type. */
object ServiceLocator {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    /** Registers the services this build has: the account (UserInfoManager) and the sign-in, pay, count and device-config stand-ins. */
    @JvmStatic
    fun init(application: Application) {
        services[AdConfigService::class.java] = AdConfigService()
        services[InnerBuyService::class.java] = InnerBuyService()
        services[InnerBuyLauncher::class.java] = InnerBuyLauncher()
        services[AccountManager::class.java] = UserInfoManager(application)
        services[CountProvider::class.java] = NoCountProvider()
        services[AppConfig3::class.java] = AppConfig3()
    }

    @JvmStatic
    fun <T> get(type: Class<T>): T? = type.cast(services[type])

    @JvmStatic
    fun <T> getService(type: Class<T>): T? = get(type)
}

/** Ad settings of the SDK's configuration. */
object AdConfig3 {
    private var settings: Any? = null

    @JvmStatic
    fun configure(settings: Any?) {
        this.settings = settings
    }
}

/** Network switches of the SDK's configuration: no custom SSL setup in this build. */
object NetworkFeatureFlags {
    private var flags: Any? = null

    @JvmStatic
    fun init(context: Context, flags: Any?) {
        this.flags = flags
    }

    @JvmStatic
    fun isSslEnabled() = false
}

/** Start-up of the SDK's helpers: none in this build. */
object AppInitHelper {
    @JvmStatic
    fun init(application: Application) {
    }
}

/** Watches the app for the SDK: nothing in this build. */
object AppMonitor {
    @JvmStatic
    fun init(application: Application) {
    }
}

/** The SDK's plug-ins: none in this build. */
object PluginManager {
    @JvmStatic
    fun getInstance() = this

    private val threads = HashMap<String, android.os.HandlerThread>()

    /** A handler on the named background thread, started on first use. */
    @JvmStatic
    @Synchronized
    fun get(name: String): android.os.Handler {
        val thread = threads.getOrPut(name) { android.os.HandlerThread(name).apply { start() } }
        return android.os.Handler(thread.looper)
    }

    /** Stops the named background thread; a later get() starts a new one. */
    @JvmStatic
    @Synchronized
    fun clear(name: String) {
        threads.remove(name)?.quitSafely()
    }

    fun init(application: Application, config: AdConfig2) {
    }
}

/** The SDK's modules (config, strategies, reporters): none in this build. */
object ModuleRegistry {
    @JvmStatic
    fun getInstance() = this

    fun prepare() {}
    fun loadConfig() {}
    fun loadStrategies() {}
    fun loadReporters() {}
}

/** Listener of the SDK's statistics. */
interface StatCallback

/** Receives the SDK's start-up status answer. */
fun interface StatusCallback {
    fun onStatus(result: AdLoadResult)
}

/**
 * The SDK's status: its status code and the callbacks waiting for the start-up status. This build has no
 * SDK server: a status callback is answered at once that the server was not reached (status 503).
 */
object StatusManager {
    private var statusCode = 0
    private val statCallbacks = ConcurrentHashMap<String, StatCallback>()

    @JvmStatic
    fun getInstance() = this

    fun init() {}

    fun performUpdate() {}

    fun setStatCallback(key: String, callback: StatCallback) {
        statCallbacks[key] = callback
    }

    fun registerCallback(callbackType: Int, callback: StatusCallback) {
        BackgroundExecutor.post { callback.onStatus(AdLoadResult(503, false, "", "")) }
    }

    fun setStatusCode(code: Int) {
        statusCode = code
    }

    fun notifyCode(code: Int) {
        statusCode = code
    }

    fun handleError(errorCode: Int, errorMessage: String?) {
        statusCode = errorCode
    }

    fun isOfflineMode(): Boolean = true
}

/** Runs the activity handlers of the SDK's modules: none in this build. */
interface ActivityHandler {
    fun handle(activity: Activity)
}

/** Receives the answer of a verification. */
fun interface VerifyCallback {
    fun onResult(passed: Boolean)
}

object HandlerRegistry {
    private var flag = false

    @JvmStatic
    fun getInstance() = this

    @JvmStatic
    fun forConfig(config: AdConfig2?) = this

    fun setFlag(flag: Boolean) {
        this.flag = flag
    }

    fun getHandlers(): List<ActivityHandler> = emptyList()

    /** No verification service in this build: nothing passes. */
    fun verify(data: String?, callback: VerifyCallback?) {
        callback?.onResult(false)
    }
}

/** The SDK's statistics: nothing is sent in this build. */
object StatTracker {
    private var trackId: String? = null

    @JvmStatic
    fun getInstance(context: Context) = this

    fun init() {}
    fun start() {}
    fun clearCache() {}

    fun setTrackId(trackId: String?) {
        this.trackId = trackId
    }

    fun reportDuration(sceneId: String?, duration: Long) {}
}

object CacheConfig {
    private var threshold = -1

    @JvmStatic
    fun getInstance() = this

    fun setThreshold(threshold: Int) {
        this.threshold = threshold
    }
}

object DelayedTaskRunner {
    @JvmStatic
    fun getInstance() = this

    fun run() {}
}

/** The SDK's debug tools: not in this build. */
object DebugTools {
    @JvmStatic
    fun init(application: Application) {}

    @JvmStatic
    fun openDebugPage(activity: Activity) {}

    @JvmStatic
    fun getChannelOverride(): String? = null

    @JvmStatic
    fun getDefaultLogConfigs(): Array<LogConfigE> = emptyArray()
}

object DebugChecker {
    @JvmStatic
    fun init(application: Application) {}

    @JvmStatic
    fun check(application: Application?, value: String?): Boolean = false
}

object DebugSettings {
    @JvmField
    var enabled = false
}

/** The ad handler the SDK's ad module serves. */
interface AdHandler

class AdHandlerService : AdHandler

/** The SDK's ad switch. */
object AdSwitch {
    private var enabled = true

    @JvmStatic
    fun getInstance() = this

    fun isEnabled() = enabled

    fun setEnabled(enable: Boolean) {
        enabled = enable
    }

    fun clearState() {}
    fun release() {}
}

object Tracker {
    @JvmStatic
    fun getInstance() = this

    fun init(application: Application?) {}
}

/** Start-up switches of the SDK: nothing is skipped. */
object StartupFlags {
    object State {
        @JvmStatic
        fun skipDeviceInfo() = false

        @JvmStatic
        fun skipAutoLogin() = false
    }
}

/**
 * The SDK's feature switch and its screens: the consent (privacy) dialog is a plain AlertDialog whose
 * agreement answers [LauncherCallback.onSuccess] (and is remembered: later it answers at once) and whose
 * refusal answers [LauncherCallback.onFailure] with status 2; splash ads and the authorization page do not exist in this build.
 */
object FeatureController {
    private var featureEnabled = false
    private var enabled = false

    @JvmStatic
    fun getInstance() = this

    fun init(debuggable: Boolean, enable: Boolean) {
        featureEnabled = debuggable
        enabled = enable
    }

    fun isFeatureEnabled() = featureEnabled

    fun isAllowed(adType: AdType?) = enabled

    fun showSplash(activity: Activity) {}

    fun openAuth(activity: Activity) {}

    fun showDialog(activity: Activity, callback: LauncherCallback) {
        val prefs = activity.getSharedPreferences("sdk_consent", Context.MODE_PRIVATE)
        if (prefs.getBoolean("agreed", false)) {
            callback.onResult(200)
            callback.onSuccess()
            callback.onDismiss()
            return
        }
        AlertDialog.Builder(activity)
            .setTitle("Privacy")
            .setMessage("Agree to the user agreement and the privacy policy to go on.")
            .setCancelable(false)
            .setPositiveButton("Agree") { _, _ ->
                prefs.edit().putBoolean("agreed", true).apply()
                callback.onResult(200)
                callback.onSuccess()
            }
            .setNegativeButton("Refuse") { _, _ ->
                callback.onResult(500)
                callback.onFailure(2)
            }
            .setOnDismissListener { callback.onDismiss() }
            .show()
    }
}

object ContextHolder {
    private var application: Application? = null

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }
}

class NetworkEngine {
    fun start() {}
}

object ExtraConfigHolder {
    private var config: Any? = null

    @JvmStatic
    fun set(config: Any?) {
        this.config = config
    }
}

object ServiceRunner {
    private var trackId: String? = null

    @JvmStatic
    fun getInstance() = this

    fun start(application: Application?) {}

    fun setTrackId(trackId: String?) {
        this.trackId = trackId
    }

    /** A time of the SDK's server ("yyyy-MM-dd HH:mm:ss") in milliseconds, 0 when it cannot be read. */
    fun parseTime(timeString: String?): Long = runCatching {
        java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(timeString!!)!!.time
    }.getOrDefault(0L)
}

/** The SDK's ad-config and sign-in service: there is no sign-in server, so a sign-in fails. */
class AdConfigService {
    private var listener: UserInfoCallback? = null

    fun setListener(listener: UserInfoCallback?) {
        this.listener = listener
    }

    fun load(context: Context, type: Int, listener: UserInfoCallback?) {
        val profile = Profile()
        profile.code = -1
        profile.tag = "Sign-in is not available"
        BackgroundExecutor.post { listener?.onProfile(profile) }
    }
}

/** The SDK's pay service: it takes no payment. */
class InnerBuyService : FunctionInnerBuy {
    private var userId: String? = null

    override fun setUserId(userId: String?) {
        this.userId = userId
    }

    override fun getUserId(): String? = userId

    override fun queryPurchaseState(successListener: FunctionInnerBuy.SuccessListener<FunctionInnerBuy.PurchaseState>?) {
        successListener?.onSuccess(FunctionInnerBuy.PurchaseState())
    }

    private fun notPaid(errorListener: FunctionInnerBuy.ErrorListener?) {
        errorListener?.onError(RequestError(-1, FunctionInnerBuy.NOT_PAID))
    }

    override fun requestAppPay(
        order: FunctionInnerBuy.PayOrder?,
        successListener: FunctionInnerBuy.SuccessListener<FunctionInnerBuy.PayResult>?,
        errorListener: FunctionInnerBuy.ErrorListener?
    ) = notPaid(errorListener)

    override fun quickPurchase(
        order: FunctionInnerBuy.PayOrder?,
        successListener: FunctionInnerBuy.SuccessListener<FunctionInnerBuy.PayResult>?,
        errorListener: FunctionInnerBuy.ErrorListener?
    ) = notPaid(errorListener)

    override fun purchase(
        activity: Activity?,
        runType: Int,
        order: FunctionInnerBuy.PayOrder?,
        successListener: FunctionInnerBuy.SuccessListener<FunctionInnerBuy.PayResult>?,
        errorListener: FunctionInnerBuy.ErrorListener?
    ) = notPaid(errorListener)

    override fun queryDefaultList(
        successListener: FunctionInnerBuy.SuccessListener<JSONArray>?,
        errorListener: FunctionInnerBuy.ErrorListener?
    ) = notPaid(errorListener)

    override fun queryList(
        orderId: String?,
        successListener: FunctionInnerBuy.SuccessListener<JSONArray>?,
        errorListener: FunctionInnerBuy.ErrorListener?
    ) = notPaid(errorListener)

    override fun queryUserList(
        successListener: FunctionInnerBuy.SuccessListener<JSONArray>?,
        errorListener: FunctionInnerBuy.ErrorListener?
    ) = notPaid(errorListener)

    override fun verifyCode(
        code: String?,
        successListener: FunctionInnerBuy.SuccessListener<String>?,
        errorListener: FunctionInnerBuy.ErrorListener?
    ) = notPaid(errorListener)

    override fun queryOrderStatus(
        orderId: String?,
        successListener: FunctionInnerBuy.SuccessListener<FunctionInnerBuy.OrderStatus>?,
        errorListener: FunctionInnerBuy.ErrorListener?
    ) = notPaid(errorListener)
}

/** What a purchase or rewarded purchase page is opened for. */
@Keep
class InnerBuyModel

/** Opens the SDK's purchase page: there is none in this build. */
class InnerBuyLauncher {
    fun start(activity: Activity, isLandscape: Boolean, model: InnerBuyModel?) {}
}

/** The SDK's account service. */
interface AccountManager {
    fun getUserInfo(): UserInfo?

    fun loadUserInfo(listener: Callbacks.ResponseListener<UserInfo>?, error: Callbacks.ErrorCallback?)

    fun addUserInfoListener(listener: UserInfoCallback)

    fun requestWithKey(key: String?, listener: Callbacks.ResponseListener<JSONObject>?, error: Callbacks.ErrorCallback?)
}

/** Counts of the SDK's shown pages: how many today and in all. */
interface CountProvider {
    fun getDailyCount(context: Context?): Int

    fun getTotalCount(context: Context?): Int
}

/** Nothing is counted in this build. */
class NoCountProvider : CountProvider {
    override fun getDailyCount(context: Context?) = 0

    override fun getTotalCount(context: Context?) = 0
}

/** The SDK's session service (not in this build). */
interface SessionService {
    fun requestWithToken(token: String?, callback: ResultCallback?)

    fun request(url: String?, jsonBody: String?, callback: ResultCallback?)

    fun getDuration(): Long

    fun isReady(): Boolean

    fun getToken(): String?

    /** The same result callback that [PurchaseRequestManager] answers through. */
    interface ResultCallback : PurchaseCallbacks.ResultCallback
}

object PayloadSigner {
    /** The SDK's payload signature: no signing key in this build, the payload goes as it is. */
    @JvmStatic
    fun sign(params: JSONObject) {}
}

/** Opens the SDK's web pages in the system browser. */
object WebLauncher {
    @JvmStatic
    fun open(context: Context, url: String?) {
        runCatching {
            val intent = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(url))
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

/** Receives whether the SDK's login asks the user to log out. */
fun interface LogoutCheck {
    fun onResult(shouldLogout: Boolean)
}

/** The SDK's login: there is no login server, nobody is logged in. */
object LoginManager {
    @JvmStatic
    fun getInstance(context: Context?) = this

    fun login(activity: Activity) {}

    fun isLoggedIn() = false

    fun checkLogout(callback: LogoutCheck) {
        callback.onResult(false)
    }

    fun logout(a: Any?, b: Any?) {}
}

object AppUtils {
    @JvmStatic
    fun getAppInfo(application: Application): String =
        application.packageName + "/" + com.blankj.utilcode.util.AppUtils.getAppVersionName()

    @JvmStatic
    fun getProcessName(context: Context?): String? =
        if (android.os.Build.VERSION.SDK_INT >= 28) Application.getProcessName() else context?.packageName
}

object Hasher {
    @JvmStatic
    fun hash(value: String): String = EncryptUtils.encryptMD5ToString(value).lowercase()
}

/** The SDK's wallet: empty in this build. */
object BalanceManager {
    @JvmStatic
    fun getInstance() = this

    fun getBalance(): BigDecimal = BigDecimal.ZERO
}

object ReportHelper {
    @JvmStatic
    fun report(deviceId: String?, appVersion: String?, osVersion: String?, extra: String?) {}
}

/** The SDK's automatic login: there is no login server, the follow-up runs at once. */
object AutoLoginHelper {
    @JvmStatic
    fun getInstance(context: Context?) = this

    fun start(application: Application?, next: Runnable) {
        next.run()
    }
}

object ExtensionManager {
    @JvmStatic
    fun getInstance() = this
}

object ChannelStore {
    @JvmStatic
    fun getInstance(context: Context?) = this

    fun save(channel: String?) {}
}

/** Listeners of the SDK's ad cache. */
interface AdCacheListener

interface AdCacheCallback

object Encoder {
    @JvmStatic
    fun encode(value: String?): String = android.net.Uri.encode(value ?: "")
}

/** Reads the channel the package was built for: none in this build. */
object ChannelReader {
    @JvmStatic
    fun read(context: Context?): String? = null
}

object AsyncRunner {
    @JvmStatic
    fun run(task: Runnable) {
        AsyncExecutor.execute(task)
    }
}

object DataSync {
    @JvmStatic
    fun start() {}
}

/** Receives the result of binding the account. */
fun interface BindCallback {
    fun onResult(success: Boolean)
}

/** The SDK's account binding: not available in this build. */
object BindManager {
    @JvmStatic
    fun getInstance() = this

    fun isReady() = false

    fun bind(callback: BindCallback?) {
        callback?.onResult(false)
    }
}

object ResultCodeHolder {
    private var code = 0

    @JvmStatic
    fun set(code: Int) {
        this.code = code
    }
}

/** The SDK's activity tracking; answers the activity on top. */
class ActivityTracker(config: AdConfig2?) : EmptyActivityCallbacks() {
    companion object {
        @JvmStatic
        fun getTopActivity(): Activity? = ActivityUtils.getTopActivity()
    }
}

object ActivityCallbacks : EmptyActivityCallbacks() {
    @JvmStatic
    fun getInstance() = this
}

class PageTrackCallbacks : EmptyActivityCallbacks()

/** Lifecycle callbacks that do nothing, the base of the SDK's trackers. */
open class EmptyActivityCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

object ForegroundMonitor {
    @JvmStatic
    fun getInstance() = this

    fun init(application: Application) {}
}

object LogConfigManager {
    private var configs: Array<LogConfigE>? = null

    @JvmStatic
    fun getInstance() = this

    fun setConfigs(configs: Array<LogConfigE>?) {
        this.configs = configs
    }
}

