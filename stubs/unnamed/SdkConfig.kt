// Stand-in for the maker's SDK global settings object that MainApplication fills with the app's basic
// information (launch activity, host, keys, device and locale). No SDK is shipped: it keeps the values.
package unnamed

object SdkConfig {
    private var debugEnabled: Boolean? = null

    @JvmStatic
    fun setDebugEnabled(value: Boolean) {
        debugEnabled = value
    }

    private var launchActivity: String? = null

    @JvmStatic
    fun setLaunchActivity(value: String) {
        launchActivity = value
    }

    private var appName: String? = null

    @JvmStatic
    fun setAppName(value: String) {
        appName = value
    }

    private var density: Int? = null

    @JvmStatic
    fun setDensity(value: Int) {
        density = value
    }

    private var host: String? = null

    @JvmStatic
    fun setHost(value: String) {
        host = value
    }

    private var apiPath: String? = null

    @JvmStatic
    fun setApiPath(value: String) {
        apiPath = value
    }

    private var token: String? = null

    @JvmStatic
    fun setToken(value: String) {
        token = value
    }

    private var secret: String? = null

    @JvmStatic
    fun setSecret(value: String) {
        secret = value
    }

    private var appKey: String? = null

    @JvmStatic
    fun setAppKey(value: String) {
        appKey = value
    }

    private var channel: String? = null

    @JvmStatic
    fun setChannel(value: String) {
        channel = value
    }

    private var platform: String? = null

    @JvmStatic
    fun setPlatform(value: String) {
        platform = value
    }

    private var os: String? = null

    @JvmStatic
    fun setOs(value: String) {
        os = value
    }

    private var version: String? = null

    @JvmStatic
    fun setVersion(value: String) {
        version = value
    }

    private var packageName: String? = null

    @JvmStatic
    fun setPackageName(value: String) {
        packageName = value
    }

    private var signature: String? = null

    @JvmStatic
    fun setSignature(value: String) {
        signature = value
    }

    private var agent: String? = null

    @JvmStatic
    fun setAgent(value: String) {
        agent = value
    }

    private var deviceId: String? = null

    @JvmStatic
    fun setDeviceId(value: String) {
        deviceId = value
    }

    private var userAgent: String? = null

    @JvmStatic
    fun setUserAgent(value: String) {
        userAgent = value
    }

    private var language: String? = null

    @JvmStatic
    fun setLanguage(value: String) {
        language = value
    }

    private var region: String? = null

    @JvmStatic
    fun setRegion(value: String) {
        region = value
    }

    private var country: String? = null

    @JvmStatic
    fun setCountry(value: String) {
        country = value
    }
}
