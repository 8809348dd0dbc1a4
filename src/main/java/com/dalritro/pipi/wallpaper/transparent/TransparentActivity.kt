/*
 * Shows a single setup button that starts the transparent live wallpaper, provided the user holds
 * any one of three VIP levels. Non-VIP users get a toast and are sent on through ItemNavigator,
 * tagged with this page. For VIP users it asks for a permission and, once granted, either reports
 * success right away or opens a system screen that names TransparentWallpaperService2. It then
 * checks the result in onActivityResult under request code 100. The activity is registered with
 * EventBus between initBundle and onDestroy, and views are looked up through a per-instance id
 * cache.
 */
package com.dalritro.pipi.wallpaper.transparent

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.SetSuccessScene
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.EventTracker
import unnamed.ForegroundAdTracker
import unnamed.IntegralManager
import unnamed.ItemNavigator
import unnamed.PageTagEvent
import unnamed.PageTagHelper
import unnamed.RefreshEvent
import unnamed.StringDecoder
import unnamed.StringUtils2
import unnamed.UserSessionManager

/**
 * 透明屏
 */
class TransparentActivity : BaseActivity() {

    // 非会员时提示并跳转，会员时申请权限
    private fun verifyAndStart() {
        // The click is reported before the VIP check, so it is counted whether or not the user
        // goes on.
        reportSetupClick()
        // Only a user with none of the three levels is stopped; any single level is enough to
        // continue.
        if (!UserSessionManager.hasVipLevel1() && !UserSessionManager.hasVipLevel2() && !UserSessionManager.hasVipLevel3()) {
            ToastUtils.showShort(StringDecoder.decode(""), *arrayOf<Any>())
            // The same PageTag.TRANSPARENT.des value is what onMessageEvent(PageTagEvent) compares
            // against.
            val helper = EventHelper(); helper.fromPage = PageTag.TRANSPARENT.des
            ItemNavigator.navigate(this, helper)
            return
        }
        requestStoragePermission()
    }

    private fun setWallpaper() {
        // If this app's service is already the live wallpaper, no system screen is needed and
        // success is reported directly.
        if (isWallpaperActive()) {
            WallPaperModuleHelper.callBySetSuccessful(this,
                SetSuccessScene.TRANSPARENT_WALLPAPER, pageTag = pageTag)
        } else {
            val intent = Intent(StringDecoder.decode(""))
            intent.putExtra(StringDecoder.decode(""),
                ComponentName(applicationContext, TransparentWallpaperService2::class.java))
            ForegroundAdTracker.enableAds()
            // Code 100 is the value onActivityResult matches to verify the outcome.
            startActivityForResult(intent, 100)
        }
    }

    private fun requestStoragePermission() {
        val utils = PermissionUtils.permission(StringDecoder.decode(""))
        utils.callback(object : PermissionUtils.SimpleCallback {
            // Wallpaper setup only proceeds after the permission is granted; a denial ends with a
            // toast.
            override fun onGranted() { setWallpaper() }
            override fun onDenied() { ToastUtils.showShort(StringDecoder.decode(""), *arrayOf<Any>()) }
        }).request()
    }

    /**
     * Returns true only when the active live wallpaper matches both this service's class name and
     * this app's package. A static wallpaper has null wallpaperInfo, so it yields false.
     */
    private fun isWallpaperActive(): Boolean {
        val wallpaperManager = WallpaperManager.getInstance(applicationContext)
        if (wallpaperManager != null) {
            val info = wallpaperManager.wallpaperInfo
            if (info != null && applicationContext != null
                && StringUtils2.isSameText(TransparentWallpaperService2::class.java.name,
                    info.serviceName, true)
                && StringUtils2.isSameText(applicationContext.packageName, info.packageName, true)) return true
        }
        return false
    }

    companion object Launcher {
        /**
         * The page tag travels in the intent via PageTagHelper; callers that omit it get
         * PageTag.UNKNOWN.
         */
        fun start(context: Context, pageTag: PageTag = PageTag.UNKNOWN) {
            val intent = Intent(context, TransparentActivity::class.java)
            PageTagHelper.putPageTag(intent, pageTag)
            context.startActivity(intent)
        }
    }

    /**
     * Delivered on the main thread; re-running the permission request leads back to setWallpaper
     * on grant.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) fun onMessageEvent(event: RefreshEvent) {
        requestStoragePermission()
    }

    override fun clearViewCache() { viewCache190.clear() }
    override fun initViews() {
        super.initViews()
        (findCachedView(R.id.transparent_screen_setup) as RelativeLayout).setOnClickListener {
            // The click is saved to SPUtils before, and regardless of, the VIP check.
            saveSetupClick()
            verifyAndStart()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_transparent
    }

    /**
     * Pairs with the register call in initBundle, so the bus stops holding and calling into a
     * destroyed activity.
     */
    override fun onDestroy() { super.onDestroy(); EventBus.getDefault().unregister(this) }
    override fun initBundle() {
        super.initBundle()
        EventBus.getDefault().register(this); reportPageShow()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not consulted; success is judged only by whether this app's service is
        // active now.
        if (requestCode == 100 && isWallpaperActive()) {
            WallPaperModuleHelper.callBySetSuccessful(this,
                SetSuccessScene.TRANSPARENT_WALLPAPER, pageTag = pageTag)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) fun onMessageEvent(event: PageTagEvent) {
        // The dialog appears only for events from this page, while IntegralManager is enabled and
        // the user lacks VIP level 1.
        if (event.fromPage == PageTag.TRANSPARENT.des && IntegralManager.isEnabled()) {
            if (!UserSessionManager.hasVipLevel1()) IntegralManager.showIntegralDialog(this)
        }
    }

    @JvmField
    var viewCache190: MutableMap<Int, View> = mutableMapOf()
    private fun reportSetupClick() {
        val tracker = EventTracker
        val params = tracker.copy(StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), info = pageTag.info)
        tracker.report(StringDecoder.decode(""), params)
    }
    private fun saveSetupClick() {
        SPUtils.getInstance().put(StringDecoder.decode(""), StringDecoder.decode(""))
    }
    private fun reportPageShow() {
        val tracker = EventTracker
        val params = tracker.copy(StringDecoder.decode(""), StringDecoder.decode(""),
            actionType = StringDecoder.decode(""), info = pageTag.info)
        tracker.report(StringDecoder.decode(""), params)
    }

    override fun findCachedView(id: Int): View? {
        // On a miss, findViewById is called and a non-null result is stored. A null is not cached,
        // so later calls look it up again; clearViewCache empties the map.
        return viewCache190[id] ?: findViewById<View?>(id)?.also { viewCache190[id] = it }
    }
}
