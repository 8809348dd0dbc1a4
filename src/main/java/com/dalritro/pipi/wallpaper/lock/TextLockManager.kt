/*
 * Keeps the text-lock feature's state and its link to the lock service. setTextLock runs three
 * steps in order: it checks permissions, makes sure the wallpaper file exists, then calls
 * applyTextLock. applyTextLock saves the wallpaper and settings and binds TextLockService. The
 * service binder is held in a weak reference, which tryLockNow and notifyBinderUpdate use to show
 * or hide the lock view. Flags and values are kept in SPUtils, and the lock text and path in
 * AppPrefs, so they survive restarts. The wallpaper, app list and pending permission callback are
 * also kept in memory on this object.
 */
package com.dalritro.pipi.wallpaper.lock

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.dalritro.pipi.wallpaper.base.SetSuccessScene
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.decorate.DecorateAccessibilityService
import com.dalritro.pipi.wallpaper.decorate.PermissionForDecorateViewActivity
import com.dalritro.pipi.wallpaper.detail.DownloadHelper
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.lock.dialog.Permission4TextLockDialog
import com.dalritro.pipi.wallpaper.theme.AppInfoBean
import java.io.File
import java.lang.ref.WeakReference
import unnamed.AppPrefs
import unnamed.DialogBuilder
import unnamed.DownloadCallback
import unnamed.UserSessionManager
import unnamed.PageTagHelper
import unnamed.Callback2
import unnamed.StringDecoder
import unnamed.StringUtils2

object TextLockManager {

    /**
     * Returns the object itself, so callers can write TextLockManager.instance as with a
     * singleton.
     */
    val instance: TextLockManager
        get() = this

    private val wallPaperKey: String = StringDecoder.decode("")
    private val lockEnabledKey = StringDecoder.decode("")

    private val reservedKey: String = StringDecoder.decode("")

    private val guideShownKey = StringDecoder.decode("")
    /**
     * In-memory copy of the stored wallpaper; getWallPaper fills it on first read and
     * applyTextLock replaces it.
     */
    private var cachedWallPaper: WallPaperBean? = null

    /**
     * App list handed in through setAppList; applyTextLock saves only the package names, through
     * persistAppList.
     */
    private var appList: ArrayList<AppInfoBean>? = null

    private val lockTextKey: String = StringDecoder.decode("")
    private val lockPathKey: String = StringDecoder.decode("")
    /**
     * Holds a single waiting permission request; a new request replaces the old one, and
     * notifyGranted or notifyFailed clears it after calling it.
     */
    private var pendingCallback: TextLockCallback? = null
    private val themeKey: String = StringDecoder.decode("")
    private val appListKey: String = StringDecoder.decode("")
    /**
     * A weak reference, so this object does not keep the binder alive; readers must handle a null
     * from get().
     */
    private var binderReference: WeakReference<TextLockService.TextLockBinder>? = null

    /**
     * Starts at 0, so the first cooldown check passes before recordTime is ever called.
     */
    private var lastTimeMillis = 0L
    private var minIntervalMs = 1000L

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val tag = StringDecoder.decode("")
            Tag.logTag(tag)
            // Keeps the binder for later show and hide calls. onServiceDisconnected does not clear
            // it.
            val themeService = service as TextLockService.TextLockBinder

            TextLockManager.setBinderReference(WeakReference(themeService))
        }

        override fun onServiceDisconnected(name: ComponentName) {
            val tag = StringDecoder.decode("")
            Tag.logTag(tag)
        }
    }

    interface TextLockCallback {
        fun onGranted()
        fun onFailed()
    }

    fun hasOverlayPermission(): Boolean {
        // Below Android M overlay drawing needs no runtime grant, so the check counts as passed
        // there.
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M ||
                PermissionUtils.isGrantedDrawOverlays()
    }

    fun enableTextLock() {
        SPUtils.getInstance().put(lockEnabledKey, true)
    }

    fun setTextLock(
        fragmentOrActivity: Activity?,
        bean: WallPaperBean?,
        successCall: () -> Unit = {}
    ) {
        // A null activity or wallpaper ends the call silently, and successCall is not invoked.
        if (fragmentOrActivity == null) {
            return
        }
        if (bean == null) {
            return
        }
        // Each step runs the next only on success, so a refused permission or failed download
        // stops the chain before anything is saved.
        checkPermission(fragmentOrActivity) {
            val tag = StringDecoder.decode("")
            Tag.logTag(tag)
            ensureWallPaperDownloaded(
                fragmentOrActivity,
                bean
            ) {
                val downloadedTag = StringDecoder.decode("")
                Tag.logTag(downloadedTag)
                applyTextLock(fragmentOrActivity, bean, successCall)
            }
        }

    }

    private fun checkPermission(context: Activity, call: (code: Int) -> Unit) {
        // Both the overlay grant and the accessibility service are needed; if either is missing,
        // the dialog is shown instead.
        if (hasOverlayPermission() && isAccessibilityEnabled(context)) {
            call.invoke(200)
        } else {
            val dialog =
                Permission4TextLockDialog(context, callBack = { code ->
                    if (code == 200) {
                        call.invoke(200)
                    }
                })
            DialogBuilder.Builder(context)
                .asCustom(dialog)
                .show()
        }

    }

    // 壁纸文件不存在时先下载，下载完成后再回调
    private fun ensureWallPaperDownloaded(
        activity: Activity,
        bean: WallPaperBean,
        call: (code: Int) -> Unit
    ) {
        val path = WallPaperModuleHelper.getWallpaperFilePath(activity, bean)
        // If the file is already on disk, the callback runs at once with no progress UI.
        if (File(path).exists()) {
            call.invoke(200)
        } else {
            UserSessionManager.showProgress(StringDecoder.decode(""), activity = activity)
            DownloadHelper.download(activity, bean, object : DownloadCallback<WallPaperBean> {
                override fun onSuccess(result: WallPaperBean) {
                    UserSessionManager.removeProgress(activity)
                    // The activity may have been closed during the download, so the callback is
                    // skipped then. The file is also checked again before going on.
                    if (!activity.isDestroyed) {
                        val downloadedPath = WallPaperModuleHelper.getWallpaperFilePath(activity, bean)
                        if (File(downloadedPath).exists()) {
                            call.invoke(200)
                        }
                    }
                }

                override fun onError() {
                    // On failure only the progress is removed; the callback never runs, so
                    // setTextLock stops there.
                    UserSessionManager.removeProgress(activity)
                }

                override fun onProgress(progress: Int, total: Int) {
                }
            })
        }
    }

    private fun bindLockService(context: Context) {
        context.bindService(
            Intent(context, TextLockService::class.java),
            connection,
            Context.BIND_AUTO_CREATE
        )
    }

    fun openTextLockPage(context: Context) {
        val action = StringDecoder.decode("")
        context.startActivity(Intent(action))
    }

    fun setAppList(appList: ArrayList<AppInfoBean>?) {
        this.appList = appList
    }

    fun applyTextLock(
        activity: Activity,
        bean: WallPaperBean,
        successCall: () -> Unit = {}
    ) {
        // Order matters: the enabled flag and the wallpaper are stored before the service binds.
        // tryLockNow returns early while getWallPaper is null.
        enableTextLock()
        cachedWallPaper = bean
        val s = GsonUtils.toJson(bean)
        SPUtils.getInstance().put(wallPaperKey, s)
        bindLockService(activity)
        WallPaperModuleHelper.callBySetSuccessful(
            activity,
            SetSuccessScene.TEXT_LOCK,
            bean,
            PageTagHelper.getPageTag(activity)
        )
        // Saves whatever list setAppList last set; if none was set, an empty package list is
        // stored.
        persistAppList()
        markSetupDone()
        successCall.invoke()
    }

    fun requestOverlayPermission(context: Context, callback: Callback2<Int>) {
        // Turns the granted or failed result into 1 or 0 for the caller's Callback2 once
        // notifyGranted or notifyFailed runs.
        pendingCallback = object : TextLockCallback {
            override fun onGranted() {
                callback.call(1)
            }

            override fun onFailed() {
                callback.call(0)
            }
        }
        context.startActivity(Intent(context, PermissionForDecorateViewActivity::class.java))
    }

    fun notifyGranted() {
        // Clearing right after the call makes each request answer at most once; later calls do
        // nothing.
        pendingCallback?.onGranted()
        pendingCallback = null
    }

    fun notifyFailed() {
        pendingCallback?.onFailed()
        pendingCallback = null
    }

    fun setBinderReference(reference: WeakReference<TextLockService.TextLockBinder>?) {
        binderReference = reference
    }

    fun getBinderReference(): WeakReference<TextLockService.TextLockBinder>? {
        return binderReference
    }

    private fun getBinder(): TextLockService.TextLockBinder? {
        return binderReference?.get()
    }

    private fun isCooldownExpired(): Boolean {
        val current = System.currentTimeMillis()
        // Strict comparison. Example: with lastTimeMillis 10000 and minIntervalMs 1000, time 11000
        // gives false and 11001 gives true.
        return current - lastTimeMillis > minIntervalMs
    }

    fun getAppList(): ArrayList<AppInfoBean>? {
        return appList;
    }

    fun tryLockNow() {
        // No wallpaper in memory or in storage means there is nothing to lock with. The call also
        // does nothing if the service binder is not yet connected or has been collected.
        if (getWallPaper() == null) {
            return
        }
        if (isCooldownExpired()) {
            getBinder()?.show()
        }
    }

    private fun persistAppList() {

        saveLockedPackages(appList)
    }

    fun notifyBinderUpdate() {
        // Asks the service to hide the lock view; it does nothing if no binder is connected.
        getBinder()?.hide()
    }

    fun clearGuideShown() {
        SPUtils.getInstance().put(guideShownKey, false)
    }

    fun resolvePageLabel(name: String?): String {
        // Picks a label by matching the page tag; a null or unknown name falls to the last branch.
        val s =
            if (name == PageTag.TEXT_LOCK_LIST_VIEW.info) {
                StringDecoder.decode("")
            } else if (name == PageTag.VIDEO_COMMUNITY.info) {
                StringDecoder.decode("")
            } else {
                StringDecoder.decode("")
            }

        return s
    }


    fun recordTime() {
        lastTimeMillis = System.currentTimeMillis()
    }

    fun setMinInterval(ms: Long) {
        // Sets a floor of one second. For example, 500 becomes 1000 and 2500 stays 2500.
        minIntervalMs = if (ms < 1000L) 1000L else ms
    }

    private fun saveLockText(text: String) {
        AppPrefs.getPrefs().put(lockTextKey, text)
    }

    private fun saveLockPath(path: String) {
        AppPrefs.getPrefs().put(lockPathKey, path)
    }

    fun saveTheme(theme: String) {
        SPUtils.getInstance().put(themeKey, theme)
    }

    fun getLastTheme(): String {
        return SPUtils.getInstance().getString(themeKey, StringDecoder.decode(""))
    }

    /**
     * Text and path are stored together in AppPrefs, not in the SPUtils store used by the other
     * settings.
     */
    fun saveLockState(text: String, path: String) {
        saveLockText(text)
        saveLockPath(path)
    }

    fun isGuideShown(): Boolean {
        return SPUtils.getInstance().getBoolean(guideShownKey, false)
    }

    fun markGuideShown() {
        SPUtils.getInstance().put(guideShownKey, true)
    }

    fun getLockedPackages(): List<String> {
        // Reads the JSON list written by saveLockedPackages. The result is whatever GsonUtils
        // parses from the stored string or the default.
        val json = SPUtils.getInstance().getString(appListKey, StringDecoder.decode(""))
        return GsonUtils.fromJson(json, GsonUtils.getListType(String::class.java))
    }

    private fun markSetupDone() {
        SPUtils.getInstance().put(setupDoneKey, true)
    }

    fun getLockText(): String = AppPrefs.getPrefs().getString(lockTextKey, "")

    fun getLockPath(): String = AppPrefs.getPrefs().getString(lockPathKey, "")
    private val setupDoneKey = StringDecoder.decode("")

    // 保存应用列表时，将 AppInfoBean 转换为 String 列表
    fun saveLockedPackages(appList: ArrayList<AppInfoBean>?) {
        // Keeps only each app's packageName. A null list gives an empty JSON array, so the key is
        // always overwritten.
        val stringList = ArrayList<String>()
        appList?.let {
            for (bean in it) {
                stringList.add(bean.packageName)
            }
        }
        val json = GsonUtils.toJson(stringList)
        SPUtils.getInstance().put(appListKey, json)
    }

    fun isSetupDone(): Boolean {
        return SPUtils.getInstance().getBoolean(setupDoneKey, false)
    }

    private val introShownKey = StringDecoder.decode("")

    fun isIntroShown(): Boolean {
        return SPUtils.getInstance().getBoolean(introShownKey, false)
    }

    fun markIntroShown() {
        SPUtils.getInstance().put(introShownKey, true)
    }

    fun startLockIfEnabled(context: Context) {
        // Used to bind the service again after a restart, but only when the feature was left on.
        // The flag is written again, still as true.
        if (isTextLockEnabled()) {
            enableTextLock()
            bindLockService(context)
        }
    }

    fun isTextLockEnabled(): Boolean {
        return SPUtils.getInstance().getBoolean(lockEnabledKey, false)
    }

    fun disableTextLock() {
        SPUtils.getInstance().put(lockEnabledKey, false)
    }

    fun getWallPaper(): WallPaperBean? {
        // Later calls use the cached copy and skip JSON parsing. Changes made through SPUtils
        // after that are not seen.
        if (cachedWallPaper != null) {
            return cachedWallPaper
        }
        val jsonPrefs: String = SPUtils.getInstance().getString(wallPaperKey)
        var value: WallPaperBean? = null

        if (!TextUtils.isEmpty(jsonPrefs)) {
            try {
                // A JSON string that fails to parse gives null and leaves the cache empty, so the
                // next call tries again.
                value = GsonUtils.fromJson(jsonPrefs, WallPaperBean::class.java)
            } catch (e: Exception) {
                return value
            }
            try {
                cachedWallPaper = value

            } catch (e: Exception) {
                return value
            }
        }

        return value
    }

    fun handleAppLaunch(pkg: String) {
        // When the feature is off, app launches neither show nor hide the lock.
        if (!isTextLockEnabled()) {
            return
        }
        // A locked package shows the lock, subject to the cooldown; any other package hides it.
        if (getLockedPackages().contains(pkg)) {
            tryLockNow()
        } else {
            notifyBinderUpdate()
        }
    }

    fun isAccessibilityEnabled(context: Context): Boolean {
        // Builds the package/class form of the app's accessibility service component, used to
        // match it against the system's list of enabled services.
        val service = "${context.packageName}/${DecorateAccessibilityService::class.java.canonicalName}"
        var result = 0
        try {
            result = Settings.Secure.getInt(
                context.applicationContext.contentResolver,
                StringDecoder.decode("")
            )
        } catch (ex: Settings.SettingNotFoundException) {
        }

        // The system list separates services with ':', so each entry is compared on its own.
        val splitter: TextUtils.SimpleStringSplitter = TextUtils.SimpleStringSplitter(':')
        if (result == 1) {
            val value: String? = Settings.Secure.getString(
                context.applicationContext.contentResolver,
                StringDecoder.decode(""))

            if (value != null) {
                splitter.setString(value)
                while (splitter.hasNext()) {
                    val componentNameString: String = splitter.next()
                    // Any matching entry ends the search with true; going through the whole list
                    // with no match gives false.
                    if (StringUtils2.isSameText(componentNameString, service, true)) {
                        return true
                    }
                }
            }
        }
        return false
    }
}
