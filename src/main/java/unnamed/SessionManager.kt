/*
 * Keeps process-wide session state for an ad SDK: an enabled flag, a token and a lazily created
 * preference store. enable, disable and refresh each start SdkCore with a freshly built config,
 * but only enable passes true, calls initialize and opens the store. refresh also registers a
 * callback whose response updates the flag and token, copies values into AppConfig2 and reports
 * 200 or -1 to the listener. isSigned reads a stored Boolean that gates the encrypted and signed
 * request fields.
 */
package unnamed

import android.app.Application
import androidx.core.text.util.AESUtils
import com.pipi.wallpaper.base.DeviceInformation
import com.qq.e.R
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.main.MainActivity
import org.json.JSONObject

object SessionManager {
    /**
     * Created lazily by isSigned or replaced by enable; holds the flag isSigned reads.
     */
    private var prefs: PrefStore? = null
    private var enabled: Boolean = true
    /**
     * Starts empty and is replaced on each successful response; getToken turns a null into an
     * empty string.
     */
    private var token: String? = ""

    /**
     * Builds one JSON object of app, device and screen fields; since JSONObject.put replaces an
     * existing key, equal decoded keys keep only the later value.
     */
    private fun buildParams(): JSONObject {
        // Read once so the timestamp stored in the object and the one passed to generateSign are
        // the same.
        var l = System.currentTimeMillis()
        return AppConfig2.run {
            JSONObject().apply {
                put(StringDecoder.decode(""), getAppId())
                put(StringDecoder.decode(""), getAppId())
                // When isSigned is false, this field and the signature below are empty strings
                // rather than absent.
                put(StringDecoder.decode(""),
                    if (isSigned())
                        AESUtils.encrypt(
                            DeviceInformation.getDeviceInfo()
                        )
                    else ""
                )
                put(StringDecoder.decode(""), l)
                put(StringDecoder.decode(""),
                    if (isSigned())
                        AESUtils.generateSign(l, StringDecoder.decode(""))
                    else ""
                )
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), Metrics.getScreenSize(getContext()))
                put(StringDecoder.decode(""), Metrics.getScreenWidth(getContext()))
                put(StringDecoder.decode(""), "" + Metrics.getScreenWidth(getContext()))
                put(StringDecoder.decode(""), Metrics.getScreenSize(getContext()))
                put(StringDecoder.decode(""), DeviceInformation.getModel())
                put(StringDecoder.decode(""), DeviceInformation.getModel())
                put(StringDecoder.decode(""), DeviceInformation.getManufacturer())
                put(StringDecoder.decode(""), DeviceInformation.getOsName())
                put(StringDecoder.decode(""), Metrics.getDensity())
                put(StringDecoder.decode(""), StringDecoder.decode(""))
                put(StringDecoder.decode(""), getChannelCode())
                put(StringDecoder.decode(""), getChannelCode())
                put(StringDecoder.decode(""), getChannelCode())
                put(StringDecoder.decode(""), DeviceInformation.getManufacturer())
                put(StringDecoder.decode(""), DeviceInformation.getCountry())
                put(StringDecoder.decode(""), DeviceInformation.getLanguage())
                put(StringDecoder.decode(""), DeviceInformation.getTimezone())
            }
        }
    }

    /**
     * Only status 200 counts as success; any other code leaves enabled, token and AppConfig2
     * unchanged and reports -1.
     */
    private fun handleResponse(
        activity: SessionManager,
        listener: Callback2<Int>?,
        response: AdLoadResult
    ) {
        if (response.statusCode == 200) {
            Tag.logTag(
                StringDecoder.decode("") + response.nativeEnabled + StringDecoder.decode("") + response.sessionToken + StringDecoder.decode("") + response.slotId
            )
            // Session state is updated before AppConfig2 and the listener, so isEnabled and
            // getToken already reflect this response when call(200) runs.
            enabled = response.nativeEnabled
            token = response.sessionToken
            AppConfig2.apply {
                setPayload(response.slotId)
                setToken(response.sessionToken)
            }
            Tag.logTag(StringDecoder.decode("") + enabled)
            Tag.logTag(StringDecoder.decode("") + response.sessionToken)
            var jSONObject = JSONObject()
            AppConfig2.getChannelCode()
            // A fresh object holding only the device id is handed to analytics as super
            // properties.
            jSONObject.put(StringDecoder.decode(""), AppConfig2.getDeviceId())
            AnalyticsManager.registerSuperProperties2(jSONObject)
            listener?.call(200)
        } else {
            listener?.call(-1)
        }
    }

    /**
     * Assembles the SDK config from AppConfig2 identity values, fixed flags and sizes (width 160,
     * height value 1) and decoded strings; the chain is split only to insert the app name.
     */
    private fun createConfig(application: Application?): AdConfig2 {
        val configBuilder = AdConfig2.newBuilder()
            .setAppId(AppConfig2.getAppId())
            .setRemarkText("")
            .setSplashEnabled(true)
            .setDeviceId(AppConfig2.getDeviceId())
            .setPreloadEnabled(true)
            .setHeightValue(1)
            .setTitle(StringDecoder.decode(""))
            .setChannelCode(AppConfig2.getChannelCode())
        // The safe-call chain yields a null app name when application or its resources are null.
        val applicationName: String? = application?.resources?.getString(R.string.app_name)

        return configBuilder.setAppName(applicationName)
            .setVersionName(StringDecoder.decode(""))
            .setWidth(160)
            .setPreloadKey(StringDecoder.decode(""))
            .setAppNameKey(StringDecoder.decode(""))
            .setChannelName(StringDecoder.decode(""))
            .setPosId("")
            .setTimeoutEnabled(true)
            .setPlatformName(AppConfig2.getPlatformName())
            .setActivityClass(MainActivity::class.java)
            .setPackage(AppConfig2.getPackageName())
            // no-op callback
            .setCallback { }
            .setTrackEnabled(true)
            .setTimeoutEnabled(true)
            .setSkipEnabled(StringDecoder.decode(""))
            .setPageTitle("")
            .setSubtitle("")
            .setCloseText("")
            .setPackageName("")
            .setHeight("")
            .setFallbackEnabled(StringDecoder.decode(""))
            .setSourceList(StringDecoder.decode(""))
            .setAutoPlay("")
            .setAutoRefreshKey(StringDecoder.decode(""))
            .setExtraText(StringDecoder.decode(""))
            .build()
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * Re-initialises the SDK with false, then registers for the response; the listener hears 200
     * or -1 later through handleResponse, not from this call.
     */
    fun refresh(listener: Callback2<Int>? = null) {
        SdkCore.initSdk(AppConfig2.getApplication(), false)
        SdkCore.init(AppConfig2.getApplication(), getConfig())
        requestConfig(listener)
    }

    /**
     * Same start-up as refresh without registering a callback, so enabled and token keep their
     * last values.
     */
    fun disable() {
        SdkCore.initSdk(AppConfig2.getApplication(), false)
        SdkCore.init(AppConfig2.getApplication(), getConfig())
    }

    fun getToken(): String {
        return token ?: ""
    }

    /**
     * Unlike disable, passes true and calls initialize; it also replaces any store isSigned
     * created earlier.
     */
    fun enable() {
        SdkCore.initSdk(AppConfig2.getApplication(), true)
        SdkCore.initialize(AppConfig2.getApplication(), getConfig())
        prefs = PrefStore(AppConfig2.getContext(), StringDecoder.decode(""))
    }

    private fun requestConfig(listener: Callback2<Int>? = null) {
        // Each response given to this callback goes to handleResponse together with this call's
        // listener.
        SdkCore.registerCallback(2) { response ->
            handleResponse(this, listener, response)
        }
    }

    /**
     * Creates the store on first use so it works before enable; the !! holds because prefs was
     * just set if null, and a missing flag reads as false.
     */
    fun isSigned(): Boolean {
        if (prefs == null) {
            prefs = PrefStore(AppConfig2.getContext(), StringDecoder.decode(""))
        }
        return prefs!!.getBoolean(StringDecoder.decode(""), false)
    }

    private fun getConfig(): AdConfig2 {
        return createConfig(AppConfig2.getApplication())
    }
}
