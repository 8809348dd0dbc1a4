/*
 * Holds process-wide session state in one singleton: the cached profile, the app mode and body
 * type, a loaded flag, and values kept in preferences through SPUtils. User info comes in through
 * requestVipInfo, which copies the response's top-level fields onto the nested userInfo, saves it
 * as JSON and posts it on EventBus. The VIP, first-day, sex and A/B getters read that stored JSON
 * back, parsing it again on every call. requestInsertTag fills homeInsertTag, and loadCachedConfig
 * fills cachedConfig from preferences on first use. showProgress and removeProgress share one
 * overlay, found by R.id.clProgressRoot on the window's decor view.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.text.util.AESUtils

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.pipi.wallpaper.base.DeviceInformation
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.base.AppMode
import com.dalritro.pipi.wallpaper.base.AppStyle
import com.dalritro.pipi.wallpaper.base.MainBodyType
import com.dalritro.pipi.wallpaper.base.WallpaperEnumType
import com.dalritro.pipi.wallpaper.base.appconfig.VideoRingtoneConfig
import com.dalritro.pipi.wallpaper.base.bean.DeviceInfo
import com.dalritro.pipi.wallpaper.base.bean.DevicesUserInfo
import com.dalritro.pipi.wallpaper.base.bean.MainTabBean
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.HomeInsertTagBean
import com.dalritro.pipi.wallpaper.launcher.MyLauncherActivity

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 全局状态：用户信息、应用模式、配置缓存及进度浮层
 */

object UserSessionManager {
    /**
     * Public and mutable, so any caller may replace it; it starts from a fixed default instance,
     * not null.
     */
    var ringtoneConfig: VideoRingtoneConfig = VideoRingtoneConfig(0, null, 3, null)

    // ── Flags ──
    private var loaded = false
    /**
     * Always true, so in isRestricted the first clause reduces to isLoggedInCompany().
     */
    private val enabled = true

    // ── Cached state ──
    var cachedConfig: Profile? = null
    /**
     * Read by isControlAppStyle and getAppStyle; while it is null they fall back to true and
     * NATURAL_MODE.
     */
    var mainTab: MainTabBean? = null
    /**
     * Set only by a successful requestInsertTag, and stays null until then.
     */
    var homeInsertTag: HomeInsertTagBean? = null

    // ── Mode ──
    var appMode: AppMode = AppMode.IAA
    /**
     * Defaults to COMPANY, so isCompanyBody() is true until a caller assigns PERSONAL.
     */
    var bodyType: MainBodyType = MainBodyType.COMPANY

    /**
     * Key under which markPrefFlag stores its boolean; after setPrefKeyValue swaps it,
     * isPrefFlagSet reads the new key and no longer sees a flag written under the old one.
     */
    private var prefKey = StringDecoder.decode("")

    // ── 状态与判定 ──

    fun hasCachedConfig() = cachedConfig != null
    /**
     * isLoaded and hasLoaded read the same flag; it turns true only through setLoaded(true) or
     * markLoaded, and false through setLoaded(false) or notifyAppTerminated.
     */
    fun isLoaded() = loaded
    fun hasLoaded() = loaded
    fun setLoaded(v: Boolean) { loaded = v }
    fun markLoaded() { loaded = true }
    /**
     * Returns false every time and reads no state.
     */
    fun isFeatureDisabled() = false
    fun isSessionEnabled() = SessionManager.isEnabled()
    /**
     * True only when SessionManager is enabled and both the sub-channel and the product id equal
     * their decoded strings; && stops at the first false check, so AppConfig2 is not queried while
     * the session is disabled.
     */
    fun isEligible() = SessionManager.isEnabled()
        && AppConfig2.getSubChannel() == StringDecoder.decode("")
        && AppConfig2.getProductId() == StringDecoder.decode("")
    /**
     * Any one clause is enough: the company-channel check, the second channel check, or a product
     * id equal to a decoded string while the session is enabled or the company-channel check
     * holds.
     */
    fun isRestricted(): Boolean {
        return (enabled && isLoggedInCompany()) || isLoggedInCompanyCheck() || (AppConfig2.getProductId() == StringDecoder.decode("") && SessionManager.isEnabled()) || (AppConfig2.getProductId() == StringDecoder.decode("") && SessionManager.isEnabled()) || (AppConfig2.getProductId() == StringDecoder.decode("") && isLoggedInCompany())
    }
    /**
     * Does not look at cachedConfig; it is true when SessionManager is enabled and the channel
     * equals a decoded string.
     */
    fun isLoggedInCompany() = SessionManager.isEnabled()
        && AppConfig2.getChannel() == StringDecoder.decode("")

    /**
     * Same shape as isLoggedInCompany, but it compares the channel with its own decoded string.
     */
    fun isLoggedInCompanyCheck(): Boolean = SessionManager.isEnabled()&& AppConfig2.getChannel() == StringDecoder.decode("")
    fun isIapMode() = appMode == AppMode.IAP
    fun isIaaMode() = appMode == AppMode.IAA
    /**
     * Compares a decoded string with SwitchConfig's value for the given type; because == tolerates
     * null, a null switch value gives false.
     */
    fun isTypeEqual(type: Int) = StringDecoder.decode("") == SwitchConfig.getSwitch(type)

    /**
     * Same comparison as isTypeEqual against its own decoded string.
     */
    fun isTypeEqual12(type: Int) = StringDecoder.decode("") == SwitchConfig.getSwitch(type)
    // ── Config 持久化 ──

    fun getCachedConfigText(): String {
        // Reads only the in-memory cachedConfig and never reads preferences; it is empty until
        // loadCachedConfig has found a stored profile or a caller has assigned one.
        return cachedConfig?.title ?: ""
    }

    /**
     * Memory first, then preferences. The first call that finds a non-empty JSON string parses it
     * and keeps the result, so later calls skip SPUtils. An empty or missing entry returns null
     * and leaves the cache unset, so the next call reads preferences again.
     */
    fun loadCachedConfig(): Profile? {
        return cachedConfig ?: run {
            val json = SPUtils.getInstance().getString(StringDecoder.decode(""))
            if (!TextUtils.isEmpty(json)) {
                cachedConfig = GsonUtils.fromJson(json, Profile::class.java)
                cachedConfig
            } else null
        }

    }

    // ── 偏好标记 ──

    fun markPrefFlag() {
        // Only ever writes true; nothing in this object clears the flag.
        SPUtils.getInstance().put(prefKey, true)
    }

    fun isPrefFlagSet(): Boolean {
        // Defaults to false when the key has never been written.
        return SPUtils.getInstance().getBoolean(prefKey, false)
    }

    fun setPrefKeyValue(value: String) { prefKey = value }
    fun getPrefKey() = prefKey

    // ── UserInfo 存取 ──

    fun saveUserInfo(userInfo: DevicesUserInfo) {
        // Overwrites the whole stored record with fresh JSON; getUserInfo and every getter built
        // on it read this one entry.
        val jsonData = GsonUtils.toJson(userInfo)
        SPUtils.getInstance().put(StringDecoder.decode(""), jsonData)
    }

    /**
     * Parses the stored JSON on every call and returns a new instance, so changes to the returned
     * object are lost unless it is passed back to saveUserInfo.
     */
    fun getUserInfo(): DevicesUserInfo? {
        val json = SPUtils.getInstance().getString(StringDecoder.decode(""))
        if (!TextUtils.isEmpty(json)) {
            return GsonUtils.fromJson(json, DevicesUserInfo::class.java)
        }
        return null
    }

    // ── 便捷快捷 ──

    fun hasWallpapers(): Boolean {
        // Compares with zero, so a count of 0 for AllWallpaper means no wallpapers have been set.
        return WallPaperModuleHelper.getSetCount(WallpaperEnumType.AllWallpaper) > 0
    }

    fun isFirstDay(): Boolean {
        // The == true test turns missing user info and a false or null flag into false.
        return getUserInfo()?.firstDay == true
    }

    fun getFirstDayFlag(): Int {
        // The same test as isFirstDay, given as 1 or 0.
        return if (getUserInfo()?.firstDay == true) 1 else 0
    }

    fun getLaunchCount(): Int {
        // Returns 0 when the count has never been stored.
        return SPUtils.getInstance().getInt(StringDecoder.decode(""), 0)
    }

    fun incrementLaunchCount() {
        // Read, add one, write back: a stored 4 is logged after a decoded prefix and saved as 5;
        // with nothing stored, the first call saves 1.
        val count = SPUtils.getInstance().getInt(StringDecoder.decode(""), 0) + 1
        Tag.logTag(StringDecoder.decode("") + count)
        SPUtils.getInstance().put(StringDecoder.decode(""), count)
    }

    /**
     * False before any incrementLaunchCount call, because the count is still 0; true after the
     * first call and false again after the second.
     */
    fun isFirstLaunch() = getLaunchCount() == 1

    /** The launcher was closed: the next launch loads the session again. */
    fun notifyAppTerminated() {
        loaded = false
    }

    // ── 启动时的 VIP 赠送页 ──

    /** The server asks for the VIP offer at launch ([DevicesUserInfo.popVipWindows]). */
    fun shouldOfferLaunchGrant(): Boolean = getUserInfo()?.popVipWindows == 1

    /** The purchase (IAP) mode offers VIP at launch. */
    fun isLaunchGrantEnabled(): Boolean = isIapMode()

    /** The offer was shown at a launch today already ([LaunchGate]). */
    fun hasUsedLaunchGrant(): Boolean = LaunchGate.isBlocked()

    /**
     * Returns 0 when no user info is stored.
     */
    fun getSex(): Int = getUserInfo()?.sex ?: 0

    /**
     * Missing user info or a missing field counts as 0, so only a stored 1 turns this on.
     */
    fun isPopAdEnabled(): Boolean = (getUserInfo()?.isPopAdForSlideHomeList ?: 0) == 1

    fun isQqWxSkinAbEnabled(): Boolean {
        // The default here is 1, so with no user info stored this returns true, the opposite of
        // isPopAdEnabled.
        return (getUserInfo()?.qqWxSkinAB ?: 1) == 1
    }

    /**
     * Three stages: R.string.gyef wins only when it is non-empty and the channel equals a decoded
     * string; otherwise a non-empty R.string.gyjf wins on any channel; only when that is empty
     * does the product-id table run.
     */
    fun getTitleText(): String {
        val chuan = AppConfig2.getChannel()
        val cc = StringUtils.getString(R.string.gyef)
        if (!cc.isNullOrEmpty() && chuan == StringDecoder.decode("")) {
            return cc
        }
        val cg = StringUtils.getString(R.string.gyjf)
        if (!cg.isNullOrEmpty()) {
            return cg
        }
        // The when compares the product id with each decoded string from top to bottom and takes
        // the first match; each branch then picks by channel, and some put the product id between
        // a decoded prefix and suffix; else covers any id that matches none.
        return when (AppConfig2.getProductId()) {
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") + AppConfig2.getProductId() + StringDecoder.decode("") else StringDecoder.decode("") + AppConfig2.getProductId() + StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") + AppConfig2.getProductId() + StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            else -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") + AppConfig2.getProductId() + StringDecoder.decode("") else if (chuan == StringDecoder.decode("")) StringDecoder.decode("") + AppConfig2.getProductId() + StringDecoder.decode("") else StringDecoder.decode("") + AppConfig2.getProductId() + StringDecoder.decode("")
        }
    }

    /**
     * Same three-stage order as getTitleText, using R.string.gync and then R.string.gy6_ before
     * the product-id table.
     */
    fun getSubtitleText(): String {
        val chuan = AppConfig2.getChannel()
        val cc = StringUtils.getString(R.string.gync)
        if (!cc.isNullOrEmpty() && chuan == StringDecoder.decode("")) {
            return cc
        }
        val cg = StringUtils.getString(R.string.gy6_)
        if (!cg.isNullOrEmpty()) {
            return cg
        }
        return when (AppConfig2.getProductId()) {
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") + AppConfig2.getProductId() + StringDecoder.decode("") else StringDecoder.decode("") + AppConfig2.getProductId() + StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            else -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") + AppConfig2.getProductId() + StringDecoder.decode("") else if (chuan == StringDecoder.decode("")) StringDecoder.decode("") + AppConfig2.getProductId() + StringDecoder.decode("") else StringDecoder.decode("") + AppConfig2.getProductId() + StringDecoder.decode("")
        }
    }

    /**
     * Same order again, using R.string.gyrx and then R.string.gyaf.
     */
    fun getHintText(): String {
        val chuan = AppConfig2.getChannel()
        val cc = StringUtils.getString(R.string.gyrx)
        if (!cc.isNullOrEmpty() && chuan == StringDecoder.decode("")) {
            return cc
        }
        val cg = StringUtils.getString(R.string.gyaf)
        if (!cg.isNullOrEmpty()) {
            return cg
        }
        return when (AppConfig2.getProductId()) {
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") + AppConfig2.getProductId() + StringDecoder.decode("") else StringDecoder.decode("") + AppConfig2.getProductId() + StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            StringDecoder.decode("") -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") else StringDecoder.decode("")
            else -> if (chuan == StringDecoder.decode("")) StringDecoder.decode("") + AppConfig2.getProductId() + StringDecoder.decode("") else if (chuan == StringDecoder.decode("")) StringDecoder.decode("") + AppConfig2.getProductId() + StringDecoder.decode("") else StringDecoder.decode("") + AppConfig2.getProductId() + StringDecoder.decode("")
        }
    }

    // ── Insert Tag 请求 ──

    fun requestInsertTag(callback: ResultCallback) {
        // Reports 1 only after homeInsertTag has been set; a failure reports 0 and keeps any
        // earlier homeInsertTag.
        AnalyticsReporter().fetchInsertTag(object : ApiCallback.JsonCallback {
            override fun onSuccess(myRootObject: JSONObject?) {
                // A null root object throws at this !!, and a null parse result throws at the next
                // one; in both cases callback.onResult is never reached.
                val json = myRootObject!!.optString(StringDecoder.decode(""))
                val inertTagBean = GsonUtils.fromJson(json, HomeInsertTagBean::class.java)
                homeInsertTag = inertTagBean!!
                callback.onResult(1)
            }

            override fun onFailure(myRootObject: JSONObject?) {
                callback.onResult(0)
            }
        })
    }

    // ── VIP 请求 ──

    fun requestVipInfo(callback: ResultCallback? = null) {
        // The response carries vipDoc, popVipWindows and the A/B flags beside userInfo, not inside
        // it, so they are copied in before saving, because the getters read only the saved
        // userInfo. Defaults are an empty vipDoc, 0 for the flags and 1 for qqWxSkinAB.
        AnalyticsReporter().sendReportCQ(object : ApiCallback.JsonCallback {
            override fun onSuccess(myRootObject: JSONObject?) {
                val jsonGet = myRootObject?.optString(StringDecoder.decode(""))
                // A null root object gives null info; a missing key gives Gson an empty string,
                // which also ends with no userInfo.
                val info = if (myRootObject == null) null else
                    GsonUtils.fromJson(jsonGet, DeviceInfo::class.java)

                val userInfo = info?.userInfo
                // When userInfo is null, nothing is saved or posted and the callback gets neither
                // 1 nor 0.
                if (userInfo != null) {
                    userInfo.vipDoc = info?.vipDoc ?: ""
                    userInfo.popVipWindows = info?.popVipWindows ?: 0
                    userInfo.qqWxSkinAB = info?.qqWxSkinAB ?: 1
                    userInfo.firstStartAdPositionAB = info?.firstStartAdPositionAB ?: 0
                    userInfo.isPopAdForSlideHomeList = info?.isPopAdForSlideHomeList ?: 0

                    TaskAbStore.updateTaskAB(info?.taskAB)

                    // Saving comes before the EventBus post, so subscribers that call getUserInfo
                    // see the new values.
                    saveUserInfo(userInfo)
                    val useEvent = UserInfoEvent()
                    useEvent.setUserInfo(userInfo)
                    useEvent.setVipDoc(info?.vipDoc ?: "")
                    EventBus.getDefault().post(useEvent)
                    callback?.onResult(1)
                }
            }

            override fun onFailure(myRootObject: JSONObject?) {
                // The optional callback receives 0; stored user info is left as it was.
                callback?.onResult(0)
            }
        })
    }

    // ── Progress Bar ──

    fun showProgress(msg: String = StringDecoder.decode(""), progressTag: Int = 0, activity: Activity? = null) {
        // Any overlay with id clProgressRoot is removed first, so a later call replaces an earlier
        // one when the inflated layout carries that id. The new view keeps progressTag as its tag.
        // Exceptions, such as a decor view that is not a ViewGroup, are printed and then dropped.
        try {
            // With no activity passed in, ActivityUtils' top activity is used; if there is none,
            // the method returns without showing anything.
            val target = activity ?: ActivityUtils.getTopActivity()
            target ?: return
            val decorView = target.window.decorView as ViewGroup
            val existing = decorView.findViewById<ViewGroup>(R.id.clProgressRoot)
            existing?.let { decorView.removeView(it) }
            // Inflated without a parent, so the XML root's layout params are dropped and addView
            // gives it the decor view's default params.
            val view = LayoutInflater.from(target).inflate(R.layout.layout_progress_bar, null)
            view.tag = progressTag
            val textView: TextView = view.findViewById(com.dalritro.pipi.wallpaper.R.id.tvProgress)
            textView.text = msg
            decorView.addView(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mirrors showProgress: it finds the overlay by the same id on the given or top activity and
     * removes it; with no activity or no overlay it does nothing.
     */
    fun removeProgress(activity: Activity? = null) {
        try {
            val target = activity ?: ActivityUtils.getTopActivity()
            target ?: return
            val decorView = target.window.decorView as ViewGroup
            val existing = decorView.findViewById<ViewGroup>(R.id.clProgressRoot)
            existing?.let { decorView.removeView(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun finishAndOpenLauncher(activity: Activity) {
        // The result value is ignored; all the work waits until the dialog from SdkCore is
        // dismissed.
        SdkCore.showDialog(activity, object : LauncherCallback {
            override fun onResult(result: Int) {
            }

            override fun onDismiss() {
                // Listener 回调：关闭所有 Activity 后重新打开 LauncherActivity
                ActivityUtils.finishAllActivities()
                activity.startActivity(Intent(activity, MyLauncherActivity::class.java))
            }
        })
    }

    /**
     * In this object's requests, 1 means success and 0 means failure.
     */
    interface ResultCallback {
        fun onResult(result: Int)
    }

    /**
     * True while mainTab is null.
     */
    private fun isControlAppStyle(): Boolean = mainTab?.controlAppStyle ?: true

    /**
     * NATURAL_MODE unless mainTab is set and its naturalStatus is false.
     */
    private fun getAppStyle(): AppStyle {
        var naturalMode = AppStyle.NATURAL_MODE
        mainTab?.let {
            if (!it.naturalStatus) {
                naturalMode = AppStyle.NO_NATURAL_MODE
            }
        }
        return naturalMode
    }

    fun hasVipLevel1(): Boolean = hasVipType(1)

    fun hasVipLevel2(): Boolean = hasVipType(2)

    fun hasVipLevel3(): Boolean = hasVipType(3)

    fun hasAnyVipLevel(): Boolean {
        // Each check parses the stored user info again, so this may parse up to three times; it
        // stops at the first level found.
        return hasVipLevel1() || hasVipLevel3() || hasVipLevel2()
    }

    /**
     * Both isVip and isTrialCountExempt reduce to hasAnyVipLevel.
     */
    fun isVip(): Boolean = hasAnyVipLevel()

    fun isTrialCountExempt(): Boolean = isVip()

    /**
     * True only once cachedConfig is in memory; in this object only loadCachedConfig or a direct
     * assignment sets it.
     */
    fun isLoggedIn(): Boolean = hasCachedConfig()

    /**
     * Same value as isIapMode.
     */
    fun isFreeTrialMode(): Boolean = isIapMode()

    fun isPersonalBody(): Boolean = bodyType == MainBodyType.PERSONAL

    fun isCompanyBody(): Boolean = bodyType == MainBodyType.COMPANY

    /**
     * True when any entry in wallpaperVipList has this vipType; missing user info, DTO or list
     * gives false. For example, types [1, 3] give true for 1 and 3 and false for 2.
     */
    private fun hasVipType(vipType: Int): Boolean {
        val userInfo = getUserInfo()
        return userInfo?.wallpaperVipDto?.wallpaperVipList?.any {
            it.vipType == vipType
        } ?: false
    }

    /**
     * Builds a new JSONObject on each call. Keys are decoded strings, and where two are equal,
     * JSONObject.put keeps the later value. The device id is encrypted with AESUtils before it
     * goes in, and the version code is put once as a number and once as text.
     */
    fun buildReportJson(): JSONObject {
        // Read once, so the stored time and the one passed to AESUtils.generateSign are the same
        // value.
        val timestamp = System.currentTimeMillis()
        return JSONObject().apply {
            put(StringDecoder.decode(""), AppConfig2.getProductId())
            put(StringDecoder.decode(""), AppConfig2.getProductId())
            put(StringDecoder.decode(""), AESUtils.encrypt(DeviceInformation.getDeviceId()))
            put(StringDecoder.decode(""), timestamp)
            put(StringDecoder.decode(""), AESUtils.generateSign(timestamp, StringDecoder.decode("")))
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), Metrics.getVersionName(AppConfig2.getApplication()))
            put(StringDecoder.decode(""), Metrics.getVersionCode(AppConfig2.getApplication()))
            put(StringDecoder.decode(""), Metrics.getVersionCode(AppConfig2.getApplication()).toString())
            put(StringDecoder.decode(""), Metrics.getVersionName(AppConfig2.getApplication()))
            put(StringDecoder.decode(""), DeviceInformation.getDeviceBrand())
            put(StringDecoder.decode(""), DeviceInformation.getDeviceBrand())
            put(StringDecoder.decode(""), DeviceInformation.getDeviceModel())
            put(StringDecoder.decode(""), DeviceInformation.getOsVersion())
            put(StringDecoder.decode(""), Metrics.getSdkVersion())
            put(StringDecoder.decode(""), StringDecoder.decode(""))
            put(StringDecoder.decode(""), AppConfig2.getSubChannel())
            put(StringDecoder.decode(""), AppConfig2.getChannel())
            put(StringDecoder.decode(""), AppConfig2.getChannel())
            put(StringDecoder.decode(""), DeviceInformation.getDeviceModel())
            put(StringDecoder.decode(""), DeviceInformation.getManufacturer())
            put(StringDecoder.decode(""), DeviceInformation.getNetworkType())
            put(StringDecoder.decode(""), DeviceInformation.getOperator())
            put(StringDecoder.decode(""), SessionManager.isEnabled())
        }
    }
}
