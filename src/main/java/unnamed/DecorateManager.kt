/*
 * Keeps the decoration settings in SPUtils preferences: the desktop, lock-screen and
 * engine-enabled flags, the scale, and the wallpaper as JSON. It also holds an in-memory wallpaper
 * cache and a weak reference to the DecorateService binder. saveWallpaper and enableDecorate set
 * the enabled flag and bind the service. The binder only becomes available later, in
 * onServiceConnected. Until then, applyWallpaper and applyLockScreen quietly do nothing. A
 * permission request stores a one-shot callback, which failPermissionCallback or
 * grantPermissionCallback fires and then clears.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.provider.Settings
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.decorate.DecorateAccessibilityService
import com.dalritro.pipi.wallpaper.decorate.DecorateService
import com.dalritro.pipi.wallpaper.decorate.PermissionForDecorateViewActivity
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import java.lang.ref.WeakReference

object DecorateManager {

    /**
     * Each preference key is computed once, when the object is initialised, and is then used for
     * every SPUtils read and write below.
     */
    private val wallpaperJsonKey = StringDecoder.decode("")

    private val engineEnabledKey = StringDecoder.decode("")

    private val lockScreenKey = StringDecoder.decode("")

    private val desktopKey = StringDecoder.decode("")

    private val scaleKey = StringDecoder.decode("")

    private val autoStartKey = StringDecoder.decode("")

    private val overlayKey = StringDecoder.decode("")

    /**
     * 当前时刻申请的壁纸
     */
    private var cachedWallpaper: WallPaperBean? = null

    /**
     * 装饰服务的 Binder 引用
     */
    private var serviceBinder: WeakReference<DecorateService.DecorateBinder>? = null

    /**
     * The slider value is held only in memory and starts at 50. It is never read back from
     * preferences, so after a restart getProgress returns 50 while getScale returns the stored
     * scale.
     */
    private var progress = 50


    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, sevice: IBinder) {
            Tag.logTag(StringDecoder.decode(""))
            val binder = sevice as DecorateService.DecorateBinder
            // Only a weak reference is kept, so getBinder can return null once the binder is
            // collected. The cast assumes the bound service returns a DecorateBinder.
            serviceBinder = WeakReference(binder)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // The stored reference is left as it is here. It becomes null only if the binder is
            // collected or setBinderReference replaces it.
            Tag.logTag(StringDecoder.decode(""))
        }
    }

    /**
     * 启动装饰服务
     */
    private fun bindDecorateService(context: Context) {
        val intent = Intent(context, DecorateService::class.java)
        // BIND_AUTO_CREATE starts the service if it is not running. Every call reuses the same
        // connection object.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun applyEngineState() {
        applyLockScreen()
    }

    private fun applyDecorateState() {
        applyWallpaper()
    }

    /** 启用壁纸服务 */
    fun enableDecorate(context: Context) {
        // Nothing happens unless the desktop or lock-screen flag is set, and both flags default to
        // false.
        if (isDesktopEnabled() || isLockScreenEnabled()) {
            markEnabled()
            bindDecorateService(context)
        }
    }

    private fun markEnabled() = SPUtils.getInstance().put(engineEnabledKey, true)

    private fun markDisabled() = SPUtils.getInstance().put(engineEnabledKey, false)

    private fun getBinder(): DecorateService.DecorateBinder? {

        return serviceBinder?.get()
    }

    interface PermissionCallback {

        fun onFailed()

        fun onGranted()
    }

    private var permissionCallback: PermissionCallback? = null

    fun setDesktop(enable: Boolean) {
        SPUtils.getInstance().put(desktopKey, enable)
    }

    fun isEngineEnabled(): Boolean {
        return SPUtils.getInstance().getBoolean(engineEnabledKey, false)
    }

    fun getBinderReference(): WeakReference<DecorateService.DecorateBinder>? {

        return serviceBinder
    }

    fun setBinderReference(reference: WeakReference<DecorateService.DecorateBinder>?) {
        serviceBinder = reference
    }

    fun applyWallpaper() {
        // show is sent only when a wallpaper can be loaded and the service is already connected.
        // Otherwise the call is dropped.
        if (loadWallpaper() != null) {
            getBinder()?.show()
        }
    }

    /**
     * 保存壁纸并绑定装饰服务
     */
    fun saveWallpaper(context: Context, wallpaper: WallPaperBean) {
        markEnabled()
        // The cache is filled before the JSON is persisted, so loadWallpaper returns this object
        // straight away.
        cachedWallpaper = wallpaper
        val json = GsonUtils.toJson(wallpaper)
        SPUtils.getInstance().put(wallpaperJsonKey, json)
        bindDecorateService(context)
    }

    fun getProgress(): Int = progress

    fun setProgress(p: Int) {
        progress = p
        // Maps progress 0..100 linearly onto a scale of 0.1..0.7. For example, 50 gives 0.5 * 0.6
        // + 0.1 = 0.4. Values outside 0..100 are not clamped.
        SPUtils.getInstance().put(scaleKey, (p / 100f) * 0.6f + 0.1f)
    }

    fun loadWallpaper(): WallPaperBean? {

        // Stored JSON is read only while the cache is empty. A parse failure returns null and
        // leaves the cache empty, so the next call tries again.
        if (cachedWallpaper == null) {
            val wallpaperRaw = SPUtils.getInstance().getString(wallpaperJsonKey)
            return if (!TextUtils.isEmpty(wallpaperRaw)) {
                try {
                    cachedWallpaper = GsonUtils.fromJson(wallpaperRaw, WallPaperBean::class.java)
                    cachedWallpaper
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
        } else {
            return cachedWallpaper
        }

    }

    fun applyLockScreen() {
        // Hides through the binder, and does nothing if the service is not connected.
        getBinder()?.hide()
    }

    fun isDesktopEnabled(): Boolean {
        return SPUtils.getInstance().getBoolean(desktopKey, false)
    }

    fun isLockScreenEnabled(): Boolean {
        return SPUtils.getInstance().getBoolean(lockScreenKey, false)
    }

    fun setLockScreen(enable: Boolean) {
        SPUtils.getInstance().put(lockScreenKey, enable)
    }

    fun openAccessibilitySettings(context: Context) {
        val intent = Intent(StringDecoder.decode(""))
        context.startActivity(intent)
    }

    fun isAccessibilityEnabled(context: Context): Boolean {
        val accessibilityEnabled: Int
        // Builds the package/canonical-class-name entry to look for in the colon-separated list of
        // enabled services.
        val service = context.packageName + "/" + DecorateAccessibilityService::class.java.canonicalName
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                context.applicationContext.contentResolver,
                StringDecoder.decode("")
            )
        } catch (e: Settings.SettingNotFoundException) {
            // A missing setting is treated as not enabled.
            return false
        }
        val colonSplitter = TextUtils.SimpleStringSplitter(':')
        // The list is scanned only when the flag equals 1. Each entry is compared with service,
        // ignoring case.
        if (accessibilityEnabled == 1) {
            val settingValue = Settings.Secure.getString(
                context.applicationContext.contentResolver,
                StringDecoder.decode("")
            )
            if (settingValue != null) {
                colonSplitter.setString(settingValue)
                while (colonSplitter.hasNext()) {
                    val accessibilityService = colonSplitter.next()
                    if (accessibilityService.equals(service, ignoreCase = true)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Falls back to 0.5 when no scale has ever been stored.
     */
    fun getScale(): Float = SPUtils.getInstance().getFloat(scaleKey, 0.5f)

    fun requestPermission(context: Context, n: Callback2<Int>) {

        // Only one request is tracked, so a new call replaces any pending callback. The callback
        // reports failure as 0 and success as 1.
        permissionCallback = object : PermissionCallback {

            override fun onFailed() {
                n.call(0)
            }

            override fun onGranted() {
                n.call(1)
            }
        }
        val intent = Intent(context, PermissionForDecorateViewActivity::class.java)
        context.startActivity(intent)
    }

    fun failPermissionCallback() {
        // Each outcome fires the pending callback at most once and then clears it, so later calls
        // do nothing.
        permissionCallback?.let {
            it.onFailed()
        }
        permissionCallback = null
    }

    fun grantPermissionCallback() {
        permissionCallback?.onGranted()
        permissionCallback = null
    }

    fun onSettingChanged(key: String) {
        // Setting changes are ignored until the engine-enabled flag is true.
        if (!isEngineEnabled()) {
            return
        }

        // autoStartKey re-shows the wallpaper when the desktop flag is set, and overlayKey does so
        // when the lock-screen flag is set. Any other key hides the view through applyEngineState.
        when (key) {
            autoStartKey -> {
                if (isDesktopEnabled()) {
                    applyDecorateState()
                }
            }

            overlayKey -> {
                if (isLockScreenEnabled()) {
                    applyDecorateState()
                }
            }

            else -> {
                applyEngineState()
            }
        }

    }
}
