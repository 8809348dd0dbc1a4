/*
 * Sets up the analytics SDK once per process after sign-in and attaches a user identity,
 * install-time profile fields, common event properties and two listeners. init starts the SDK with
 * a debug or release server address, then identifies the user, writes the profile once per
 * install, registers super properties, and hooks an event listener and a track callback. Both
 * hooks flush the upload queue after certain events. The track callback also sends device info to
 * a server over OkHttp when the day-of-year stored in AppPrefs differs from today's. The
 * initialized flag stops a repeat init from registering the listeners twice.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.text.util.AESUtils
import com.blankj.utilcode.util.AppUtils
import com.pipi.wallpaper.base.DeviceInformation
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackEventCallBack
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener
import java.io.IOException
import java.util.Calendar
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import org.json.JSONObject

/**
 * 神策数据埋点管理
 */
object AnalyticsManager {

    /**
     * Used by init only when AppConfig2.isDebug() is false.
     */
    private val releaseServerUrl: String =
        StringDecoder.decode("")

    private val debugServerUrl: String =
        StringDecoder.decode("")

    /**
     * Set before the SDK starts and never reset, so setup runs at most once per process.
     */
    private var initialized = false

    /**
     * Preference key shared by the read and the write in profileSetOnceInfo; while it is unset,
     * the read defaults to true and counts as first launch.
     */
    private val firstLaunchKey = StringDecoder.decode("")

    /**
     * 构建唯一用户标识
     *
     */
    private fun buildIdentity(): String {
        val identityBuilder = StringBuffer()
        // When encodeParam gives a non-empty result for the app key, the identity is that encoded
        // key plus the device id; otherwise it is the raw key, a decoded literal and the device
        // id.
        if (!TextUtils.isEmpty(SdkCore.encodeParam(AppConfig2.getAppKey()))) {
            identityBuilder.append(
                SdkCore.encodeParam(
                    AppConfig2.getAppKey()
                )
            ).append(DeviceInformation.getDeviceId())
        } else {
            identityBuilder.append(AppConfig2.getAppKey())
                .append(StringDecoder.decode(""))
                .append(DeviceInformation.getDeviceId())
        }
        return identityBuilder.toString()
    }

    /**
     * 以 [buildIdentity] 得到的标识关联用户
     *
     */
    private fun identifyUser() {
        // The same app key and device id always produce the same id, so it stays stable across
        // launches.
        SensorsDataAPI.sharedInstance().identify(buildIdentity())
    }

    /**
     * 指定的两个埋点事件触发时，每天首次上报设备信息并刷新上传队列
     *
     */
    private fun registerTrackCallback() {
        SensorsDataAPI.sharedInstance().setTrackEventCallBack(object :
            SensorsDataTrackEventCallBack {
            override fun onTrackEvent(eventName: String?, eventProperties: JSONObject?): Boolean {
                // Only two named events trigger the daily upload, but every event is kept, because
                // the method returns true in all cases.
                if ((eventName != null && eventName == StringDecoder.decode(""))
                    || (eventName != null && eventName == StringDecoder.decode(""))
                ) {
                    val currentDay = Calendar.getInstance()[Calendar.DAY_OF_YEAR]

                    // Defaults to 0, which no DAY_OF_YEAR value (1 to 366) equals, so the first
                    // matching event on a fresh install always uploads.
                    val lastDay = AppPrefs.getSpUtils()
                        .getInt(StringDecoder.decode(""), 0)

                    // Example: stored 45, today 46, so it stores 46, uploads and flushes; a second
                    // matching event on day 46 does nothing.
                    if (currentDay != lastDay) {
                        AppPrefs.getSpUtils().put(StringDecoder.decode(""), Calendar.getInstance()[Calendar.DAY_OF_YEAR])
                        uploadDeviceInfo()
                        // The flush runs on the main thread 300 ms after the callback returns.
                        Handler(Looper.getMainLooper())
                            .postDelayed({ SensorsDataAPI.sharedInstance().flush() }, 300)
                    }
                }
                return true
            }
        })
    }

    /**
     * 首次启动记录的属性，安装时候设置
     *
     */
    private fun profileSetOnceInfo() {
        // The read defaults to true, so the rest runs only while the key has never been written.
        val isFirstLaunch = AppPrefs.getSpUtils().getBoolean(firstLaunchKey, true)

        if (!isFirstLaunch) return

        // The flag is cleared before profileSetOnce, so these fields are not sent again on later
        // launches even if that call fails.
        AppPrefs.getSpUtils().put(firstLaunchKey, false)

        // profileSetOnce records install-time values: key, channel, app name and the version code,
        // both as a string and as a number.
        SensorsDataAPI.sharedInstance().profileSetOnce(JSONObject().apply {

            put(StringDecoder.decode(""), AppConfig2.getAppKey())

            put(StringDecoder.decode(""), AppConfig2.getChannelId())

            put(StringDecoder.decode(""), AppUtils.getAppName())

            put(StringDecoder.decode(""), AppUtils.getAppVersionCode().toString())

            put(StringDecoder.decode(""), AppUtils.getAppVersionCode())

            put(StringDecoder.decode(""), StringDecoder.decode(""))
        })
    }

    /**
     * Builds properties attached to every later event and hands them to registerSuperProperties2;
     * app key, channel id and version code each appear under two keys.
     */
    private fun buildSuperProperties() {

        val superProperties = JSONObject().apply {

            put(StringDecoder.decode(""), AppConfig2.getAppKey())

            put(StringDecoder.decode(""), AppConfig2.getChannelId())

            put(StringDecoder.decode(""), AppConfig2.getPlatform())

            put(StringDecoder.decode(""), AppConfig2.getChannelId())

            put(StringDecoder.decode(""), false)

            put(StringDecoder.decode(""), AppConfig2.getAppKey())

            put(StringDecoder.decode(""), AppUtils.getAppVersionCode().toString())

            put(StringDecoder.decode(""), AppUtils.getAppVersionCode())

            put(StringDecoder.decode(""), 160)
        }

        registerSuperProperties2(superProperties)
    }

    /**
     * 开启热力图，开启打印日志
     *
     * @param context
     */
    fun init(context: Context) {
        // A call before sign-in leaves initialized false, so a later call can still initialize.
        if (!SessionManager.isSigned() || initialized) return

        initialized = true

        // Debug builds send to debugServerUrl with SDK logging on; release builds use
        // releaseServerUrl with logging off.
        val saConfigOptions =
            SAConfigOptions(if (AppConfig2.isDebug()) debugServerUrl else releaseServerUrl).apply {
                // 开启打印日志
                enableLog(AppConfig2.isDebug())
                enableHeatMap(true)
                // 自动采集事件类型的位掩码
                setAutoTrackEventType(11)
            }

        // Comes before the sharedInstance() calls below, which act on the SDK instance started
        // here.
        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions)

         identifyUser()

        SensorsDataAPI.sharedInstance().enableLog(AppConfig2.isDebug())

        profileSetOnceInfo()

        buildSuperProperties()

        registerEventListener()

        registerTrackCallback()

        trackFragmentScreen()

        SensorsDataAPI.sharedInstance().trackInstallation(StringDecoder.decode(""))
    }

    /**
     * 注册公共属性
     *
     * @param properties
     */
    fun registerSuperProperties2(properties: JSONObject) {
        // Public, so other code can register more properties; it calls the SDK directly, with no
        // check on initialized.
        SensorsDataAPI.sharedInstance().registerSuperProperties(properties)
    }

    /**
     * 事件监听，匹配到指定事件时延迟刷新上传队列
     */
    private fun registerEventListener() {
        SensorsDataAPI.sharedInstance().addEventListener(object : SAEventListener {
            override fun trackEvent(jsonObject: JSONObject?) {
                // eventName is null only when jsonObject is null, and the check below returns
                // early in that case.
                val eventName = jsonObject?.optString(StringDecoder.decode("SEFQWE0="))

                if (jsonObject == null || eventName == null) return

                // On a match with the decoded pattern, the queue is flushed on the main thread
                // 1000 ms later.
                val isMatchedEvent =
                    StringUtils.matchText(eventName, StringDecoder.decode("CXZFRmpNWEBC"))

                if (isMatchedEvent) {
                    Handler(Looper.getMainLooper())
                        .postDelayed({ flushEvents() }, 1000)
                }
            }

            // SAEventListener requires the identity, login, reset and logout callbacks, but they
            // do nothing here.
            override fun identify() {

            }

            override fun login() {

            }

            override fun resetAnonymousId() {

            }

            override fun logout() {

            }

            private fun flushEvents() {
                SensorsDataAPI.sharedInstance().flush()
            }
        })
    }

    /**
     * 获取设备信息，编辑相关数据，上传设备到服务端
     *
     */
    private fun uploadDeviceInfo() {
        val params = StringBuffer()

        // The base address differs between debug and release; the query then carries the
        // AES-encrypted device id and the plain app key.
        if (AppConfig2.isDebug()) {
            params.append(StringDecoder.decode(""))
        } else {
            params.append(StringDecoder.decode(""))
        }

        params.append(StringDecoder.decode(""))
            .append(StringDecoder.decode(""))
            .append(AESUtils.encrypt(DeviceInformation.getDeviceId()))
            .append(StringDecoder.decode(""))
            .append(AppConfig2.getAppKey())

        // The current time in milliseconds, as a string, goes to NetRequestBuilder together with
        // the assembled URL to build a GET request.
        val request = NetRequestBuilder(System.currentTimeMillis().toString())
            .buildGetRequest(params.toString())

        // A new client is built for each upload and the call runs asynchronously. Both outcomes
        // are only logged and nothing retries, so a failed upload waits for the next day's
        // trigger, since the day was already stored.
        OkHttpClient.Builder().build().newCall(request)
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LogHelper.logLongContent(StringDecoder.decode(""), StringDecoder.decode(""))
                }

                override fun onResponse(call: Call, response: Response) {
                    LogHelper.logLongContent(
                        StringDecoder.decode(""),
                        StringDecoder.decode("") + response.code + StringDecoder.decode("") + response.message + "}"
                    )
                }
            })
    }

    /**
     * 统计 Fragment 页面路径
     *
     */
    private fun trackFragmentScreen() {
        // Exceptions from the SDK are caught and printed, so init still reaches trackInstallation.
        try {
            SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
