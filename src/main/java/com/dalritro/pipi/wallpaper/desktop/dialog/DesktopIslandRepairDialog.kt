/*
 * Shows a bottom popup that helps the user turn on two permissions, drawing over other apps and
 * the accessibility service, and reports tracking events through EventTracker. onCreate reports
 * one event chosen from the current grant state, registers a lifecycle observer on the host
 * activity and wires the two buttons. Each button click reports an event and, when its permission
 * is still missing, opens the matching system screen. The observer repaints both buttons whenever
 * the activity reaches ON_START. onDismiss removes the observer again, so the registration and
 * removal must stay paired.
 */
package com.dalritro.pipi.wallpaper.desktop.dialog

import android.graphics.Color
import android.os.Build

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView

import kotlinx.android.synthetic.main.dialog_desktop_island_repair.view.*

import unnamed.DecorateManager
import unnamed.EventTracker
import unnamed.ForegroundAdTracker
import unnamed.StringDecoder

/**
 * 描述：修复灵动岛
 */
class DesktopIslandRepairDialog
/**
 * The three string arguments default to empty and are passed into every tracking event that showAd
 * sends.
 */
constructor(
    var mContext: AppCompatActivity,
    private val activityEnter: String = "",
    private val orderId: String = "",
    private val objectState: String = "",
) : BaseBottomPopupView(mContext) {

    /**
     * 设置点击事件
     */
    private fun setupClickListeners() {
        // The event is always reported first and the permission check comes after, so clicking a
        // button whose permission is already granted only sends the event.
        tvFloat.setOnClickListener {
            showAd(StringDecoder.decode(""))
            if (!hasOverlayPermission()) {
                ForegroundAdTracker.enableAds()
                // onGranted does nothing because the button state is refreshed by the ON_START
                // observer instead; a denial only shows a short toast.
                PermissionUtils.requestDrawOverlays(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                    }

                    override fun onDenied() {
                        ToastUtils.showShort(StringDecoder.decode(""))
                    }
                })
            }
        }

        tvAccessible.setOnClickListener {
            showAd(StringDecoder.decode(""))
            // Opening the accessibility settings gives no result callback here, so the new state
            // is picked up only by the ON_START observer.
            if (!DecorateManager.isAccessibilityEnabled(mContext)) {
                ForegroundAdTracker.enableAds()
                DecorateManager.openAccessibilitySettings(mContext)
            }
        }
    }

    // Sends one EventTracker event; settingState, objectTitle and text change per call, while the
    // constructor strings fill the remaining fields.
    private fun showAd(
        settingState: String,
        objectTitle: String = StringDecoder.decode(""),
        text: String = ""
    ) {
        EventTracker.track(
            StringDecoder.decode(""), EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                settingState = settingState,
                objectTitle = objectTitle,
                text = text,
                objectState = objectState,
                activityEnter = activityEnter,
                orderId = orderId
            )
        )
    }

    // 页面回到前台时刷新两个按钮的授权状态
    private val observer = object : LifecycleObserver {

        // Adding this observer while the activity is already started dispatches ON_START at once,
        // so the buttons get their first state when onCreate registers it, and again each time the
        // activity starts.
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            updateAccessibleButton()
            updateFloatButton()
        }
    }

    private fun hasOverlayPermission(): Boolean {
        // Overlay permission is only checked at runtime from API 23 (M); below that it is treated
        // as granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.isGrantedDrawOverlays()
        } else {
            true
        }
    }

    /**
     * 根据状态更新按钮 UI
     * @return true - 已授权，false - 未授权
     */
    private fun updateFloatButton(): Boolean {
        // Each branch sets background, text color, label and clickability together so the button
        // never mixes the two looks; the Boolean result is not used by the observer.
        return if (hasOverlayPermission()) {
            // 已经授权
            tvFloat.setBackgroundResource(R.drawable.bg_white_c21_s1_ffbbbbbb)
            tvFloat.setTextColor(Color.parseColor(StringDecoder.decode("")))
            tvFloat.text = StringDecoder.decode("")
            tvFloat.isClickable = false
            true // 已授权
        } else {
            // 未授权
            tvFloat.setBackgroundResource(R.drawable.bg_white_c21_s1_ff28d4cf)
            tvFloat.setTextColor(Color.parseColor(StringDecoder.decode("")))
            tvFloat.text = StringDecoder.decode("")
            tvFloat.isClickable = true
            false // 未授权
        }
    }

    /**
     * 根据状态更新按钮 UI
     * @return true - 已授权，false - 未授权
     */
    private fun updateAccessibleButton(): Boolean {
        // 检查无障碍服务状态，如果已开启则更新为已授权状态
        return if (DecorateManager.isAccessibilityEnabled(context)) {
            // 已经授权
            tvAccessible.setBackgroundResource(R.drawable.bg_white_c21_s1_ffbbbbbb)
            tvAccessible.setTextColor(Color.parseColor(StringDecoder.decode("")))
            tvAccessible.text = StringDecoder.decode("")
            tvAccessible.isClickable = false
            true // 已授权
        } else {
            // 未授权
            tvAccessible.setBackgroundResource(R.drawable.bg_white_c21_s1_ff28d4cf)
            tvAccessible.setTextColor(Color.parseColor(StringDecoder.decode("")))
            tvAccessible.text = StringDecoder.decode("")
            tvAccessible.isClickable = true
            false // 未授权
        }
    }

    private fun loadAdByState() {
        // 检查权限状态
        val isAccessibilityEnabled = DecorateManager.isAccessibilityEnabled(mContext)
        val isFloatEnabled = hasOverlayPermission()

        // The four branches cover every combination of the two flags, for example accessibility
        // off and overlay on takes the second branch, so exactly one event is sent each time the
        // popup is created.
        if (isAccessibilityEnabled && isFloatEnabled) {
            // 都已授权
            showAd("", StringDecoder.decode(""), StringDecoder.decode(""))
        } else if (!isAccessibilityEnabled && isFloatEnabled) {
            // 仅悬浮窗已授权
            showAd("", StringDecoder.decode(""), StringDecoder.decode(""))
        } else if (!isFloatEnabled && isAccessibilityEnabled) {
            // 仅无障碍已授权
            showAd("", StringDecoder.decode(""), StringDecoder.decode(""))
        } else {
            // 都未授权
            showAd("", StringDecoder.decode(""), StringDecoder.decode(""))
        }
    }

    // The state event is reported once here, while the button looks are refreshed on every
    // ON_START.
    override fun onCreate() {
        // 根据授权状态上报事件
        loadAdByState()
        // 注册生命周期监听，页面可见时更新 UI
        (mContext as AppCompatActivity).lifecycle.addObserver(observer)
        // 设置点击事件
        setupClickListeners()
    }

    // Removing the observer here stops later ON_START events from reaching the views of a
    // dismissed popup.
    override fun onDismiss() {
        // 移除生命周期监听
        (mContext as AppCompatActivity).lifecycle.removeObserver(observer)
        super.onDismiss()
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_desktop_island_repair

}
