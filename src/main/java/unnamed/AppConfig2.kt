package unnamed

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import com.pipi.wallpaper.base.DeviceInformation

/**
 * The app's configuration, set once at start ([init]): the application, its key and channel,
 * and what the ad SDK hands back (payload, token).
 */
object AppConfig2 {

    private var application: Application? = null
    private var config: AppConfig? = null
    private var payload: String? = null
    private var token: String? = null

    /** Who the user is to the server: this device. */
    val userId: String
        get() = getDeviceId()

    fun init(application: Application, config: AppConfig) {
        this.application = application
        this.config = config
    }

    fun getApplication(): Application =
        application ?: throw IllegalStateException("AppConfig2.init has not been called")

    fun getContext(): Context = getApplication().applicationContext

    fun isDebug(): Boolean {
        val app = application ?: return false
        return app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    fun isTestEnv(): Boolean = isDebug()

    val instance: AppConfig2 get() = this

    fun isTestEnvironment(): Boolean = isTestEnv()

    fun getAppKey(): String = config?.key ?: ""

    fun getSecret(): String = config?.secret ?: ""

    fun getProductId(): String = getAppKey()

    fun getAppId(): String = getAppKey()

    fun getIdPrefix(): String = getProductId()

    fun getChannel(): String = config?.channel ?: ""

    val channel: String
        @JvmName("channel") get() = getChannel()

    /** The app version handed over at start. */
    @JvmStatic
    fun getVersion(): String = config?.version ?: ""

    fun getChannelId(): String = getChannel()

    fun getChannelCode(): String = getChannel()

    /** No sub channel is configured beside the channel. */
    fun getSubChannel(): String = ""

    fun getPlatform(): Int = config?.type ?: 0

    fun getPlatformName(): String = "android"

    fun getPackageName(): String = application?.packageName ?: ""

    fun getDeviceId(): String = DeviceInformation.getDeviceId()

    /** The style the app shows itself in; the app has only its default one. */
    fun appStyle(): String = ""

    fun getWallpaperCache(): String = appStyle()

    fun getConfigValue(): String = appStyle()

    fun setPayload(payload: String?) {
        this.payload = payload
    }

    fun setToken(token: String?) {
        this.token = token
    }
}
