/*
 * Bottom-sheet dialog that guides the user to grant the overlay (draw over other apps) and
 * accessibility permissions before continuing. Each button click is reported through trackEvent,
 * and the overlay and accessibility buttons open the matching system settings only while that
 * permission is missing. An activity lifecycle observer is added in onCreate and removed in
 * onDestroy. It restyles both buttons on every ON_START, so they follow whatever the user changed
 * in settings. The next button calls listener and dismisses only when both permissions are
 * granted, and onDestroy reports the final permission combination.
 */
package com.dalritro.pipi.wallpaper.desktop.dialog

import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView

import unnamed.CourseDialogHelper
import unnamed.DecorateManager
import unnamed.EventTracker
import unnamed.ForegroundAdTracker
import unnamed.StringDecoder
import unnamed.UnitType

/**
 * Desktop灵动岛 - 权限引导弹窗
 */
class DesktopIslandPermissionDialog(
    var mContext: AppCompatActivity,
    private val activityEnter: String = "",
    private val orderId: String = "",
    private val objectState: String = "",
    val listener: () -> Unit
) : BaseBottomPopupView(mContext) {

    /**
     * The observer is registered before the listeners are set. Because addObserver brings a new
     * observer up to the current state, an already started activity delivers ON_START at once and
     * both buttons are styled immediately.
     */
    override fun onCreate() {
        // 上报弹窗展现
        trackEvent("", StringDecoder.decode(""))
        (mContext as AppCompatActivity).lifecycle.addObserver(observer)
        // 关闭
        (findCachedView(R.id.close) as ImageView).setOnClickListener {
            dismiss()
        }
        // 浮窗开关
        (findCachedView(R.id.tvFloat) as TextView).setOnClickListener {
            trackEvent(StringDecoder.decode(""))
            // When overlay permission is already granted, a click is only reported and nothing
            // else happens.
            if (!canDrawOverlays()) {
                // 浮窗权限未开启，跳转浮窗权限页
                ForegroundAdTracker.enableAds()
                // The result is not applied to the button here. Coming back to the activity fires
                // ON_START, where the observer restyles it.
                PermissionUtils.requestDrawOverlays(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        // 浮窗永久授权
                    }

                    // A denial only shows a short toast, and the dialog stays open.
                    override fun onDenied() {
                        // 浮窗未授权
                        ToastUtils.showShort(StringDecoder.decode(""))
                    }
                })
            }
        }
        // 浮窗引导
        (findCachedView(R.id.tvFloatGuide) as TextView).setOnClickListener {
            CourseDialogHelper.show(context)
        }
        // 无障碍开关
        (findCachedView(R.id.tvAccessible) as TextView).setOnClickListener {
            trackEvent(StringDecoder.decode(""))
            // Same pattern as the overlay button: settings open only while accessibility is off,
            // with enableAds called just before leaving.
            if (!DecorateManager.isAccessibilityEnabled(mContext)) {
                ForegroundAdTracker.enableAds()
                DecorateManager.openAccessibilitySettings(mContext)
            }
        }
        // 无障碍引导
        (findCachedView(R.id.tvAccessibleGuide) as TextView).setOnClickListener {
            CourseDialogHelper.show(context)
        }
        // 下一步
        (findCachedView(R.id.next) as TextView).setOnClickListener {
            trackEvent(StringDecoder.decode(""))
            // Both permissions must be on to continue. Otherwise a toast is shown and the dialog
            // stays open.
            if (DecorateManager.isAccessibilityEnabled(mContext) && canDrawOverlays()) {
                // listener runs before dismiss is called.
                listener.invoke()
                dismiss()
            } else {
                ToastUtils.showShort(StringDecoder.decode(""))
            }
        }
    }

    /**
     * The property is initialized at construction, so it already exists when onCreate registers
     * it.
     */
    private val observer = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            updateAccessibilityButton()
            updateFloatButton()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_desktop_island_permission
    }

    private fun canDrawOverlays(): Boolean {
        // Before API 23 (M), overlay permission is granted at install time, so it counts as
        // granted.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            true
        } else {
            PermissionUtils.isGrantedDrawOverlays()
        }
    }

    /**
     * Sends exactly one event, chosen from four combinations: both on, only overlay, only
     * accessibility, or neither.
     */
    private fun reportPermissionStatus() {
        val isAccessibilityOpened = DecorateManager.isAccessibilityEnabled(mContext)
        val isFloatOpened = canDrawOverlays()

        if (isAccessibilityOpened && isFloatOpened) {
            trackEvent(StringDecoder.decode(""), clickRefuse = StringDecoder.decode(""))
        } else if (isFloatOpened) {
            trackEvent(StringDecoder.decode(""), clickRefuse = StringDecoder.decode(""))
        } else if (isAccessibilityOpened) {
            trackEvent(StringDecoder.decode(""), clickRefuse = StringDecoder.decode(""))
        } else {
            trackEvent(StringDecoder.decode(""), clickRefuse = StringDecoder.decode(""))
        }
    }

    /**
     * When granted, the button gets the grey-bordered style, is made non-clickable and the method
     * returns true. When missing, it gets the highlighted style, is made clickable and the method
     * returns false.
     */
    private fun updateAccessibilityButton(): Boolean {
        return if (DecorateManager.isAccessibilityEnabled(context)) {
            (findCachedView(R.id.tvAccessible) as TextView).setBackgroundResource(R.drawable.bg_white_c21_s1_ffbbbbbb)
            (findCachedView(R.id.tvAccessible) as TextView).setTextColor(Color.parseColor(StringDecoder.decode("")))
            (findCachedView(R.id.tvAccessible) as TextView).setText(StringDecoder.decode(""))
            (findCachedView(R.id.tvAccessible) as TextView).isClickable = false
            true
        } else {
            (findCachedView(R.id.tvAccessible) as TextView).setBackgroundResource(R.drawable.bg_white_c21_s1_ff28d4cf)
            (findCachedView(R.id.tvAccessible) as TextView).setTextColor(Color.parseColor(StringDecoder.decode("")))
            (findCachedView(R.id.tvAccessible) as TextView).setText(StringDecoder.decode(""))
            (findCachedView(R.id.tvAccessible) as TextView).isClickable = true
            false
        }
    }

    /**
     * Mirrors updateAccessibilityButton for the overlay button, keyed on canDrawOverlays.
     */
    private fun updateFloatButton(): Boolean {
        return if (canDrawOverlays()) {
            (findCachedView(R.id.tvFloat) as TextView).setBackgroundResource(R.drawable.bg_white_c21_s1_ffbbbbbb)
            (findCachedView(R.id.tvFloat) as TextView).setTextColor(Color.parseColor(StringDecoder.decode("")))
            (findCachedView(R.id.tvFloat) as TextView).setText(StringDecoder.decode(""))
            (findCachedView(R.id.tvFloat) as TextView).isClickable = false
            true
        } else {
            (findCachedView(R.id.tvFloat) as TextView).setBackgroundResource(R.drawable.bg_white_c21_s1_ff28d4cf)
            (findCachedView(R.id.tvFloat) as TextView).setTextColor(Color.parseColor(StringDecoder.decode("")))
            (findCachedView(R.id.tvFloat) as TextView).setText(StringDecoder.decode(""))
            (findCachedView(R.id.tvFloat) as TextView).isClickable = true
            false
        }
    }

    // 上报弹窗埋点事件
    private fun trackEvent(clickArea: String, clickResult: String = StringDecoder.decode(""), clickRefuse: String = "") {
        // Every event carries the constructor's objectState, activityEnter and orderId.
        // clickResult defaults to a decoded value and clickRefuse defaults to empty.
        EventTracker.reportEvent(
            current_activity_name = StringDecoder.decode(""),
            event = EventTracker.createEvent(
                page_code = StringDecoder.decode(""),
                activity_module_code = StringDecoder.decode(""),
                click_area = clickArea,
                click_result = clickResult,
                click_refuse = clickRefuse,
                object_state = objectState,
                activity_enter = activityEnter,
                order_id = orderId
            )
        )
    }

    override fun onDestroy() {
        // Permissions are read one last time before the observer is removed and the base teardown
        // runs.
        reportPermissionStatus()
        // 移除观察
        (mContext as AppCompatActivity).lifecycle.removeObserver(observer)
        super.onDestroy()
    }

    /**
     * Maps each view id to its found View, so repeated lookups skip findViewById.
     */
    var viewCache = mutableMapOf<Int, View>()

    // 按 id 查找 View，找到后缓存
    override fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            // The return null exits findCachedView itself. A missing id is therefore never stored
            // and is searched again on the next call.
            findViewById<View>(id) ?: return null
        }
    }

    // 清理缓存
    override fun clearViewCache() {
        // After clearing, the next findCachedView for any id calls findViewById again.
        viewCache.clear()
    }

}
