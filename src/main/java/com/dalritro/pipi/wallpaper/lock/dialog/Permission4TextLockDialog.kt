package com.dalritro.pipi.wallpaper.lock.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.base.VoiceHintHelper
import unnamed.DecorateManager
import unnamed.EventTracker
import unnamed.ForegroundAdTracker
import unnamed.StringDecoder

class Permission4TextLockDialog(var mContext: Activity, var callBack: (result: Int) -> Unit) : BaseBottomPopupView(mContext) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_permission_for_text_lock
    }

    val observer: LifecycleObserver by lazy {
        object : LifecycleObserver {
            // 回到页面时重新检查权限
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                notifyIfAllGranted()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()
        if (mContext is AppCompatActivity) {
            (mContext as AppCompatActivity).lifecycle.addObserver(observer)
        }
        updateAdPermissionView()
        updateFloatPermissionView()

        findViewById<TextView>(R.id.tvFloatPermission).setOnClickListener {
            onFloatPermissionClick()
        }
        findViewById<TextView>(R.id.tvAdPermission).setOnClickListener {
            onAdPermissionClick()
        }
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            onCloseClick()
        }
    }

    /**
     * 关闭按钮点击
     */
    private fun onCloseClick() {
        dismiss()
    }

    private fun isFloatPermissionGranted(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionUtils.isGrantedDrawOverlays()
    }

    @SuppressLint("SetTextI18n")
    private fun updateFloatPermissionView(): Boolean {
        if (isFloatPermissionGranted()) {
            findViewById<TextView>(R.id.tvFloatPermission).setBackgroundResource(R.drawable.bg_transparent_c21_s1_bbbbbb)
            findViewById<TextView>(R.id.tvFloatPermission).text = StringDecoder.decode("")
            findViewById<TextView>(R.id.tvFloatPermission).setTextColor(Color.parseColor(StringDecoder.decode("")))
            return true
        } else {
            findViewById<TextView>(R.id.tvFloatPermission).setBackgroundResource(R.drawable.bg_transparent_c21_s1_theme)
            findViewById<TextView>(R.id.tvFloatPermission).text = StringDecoder.decode("")
            findViewById<TextView>(R.id.tvFloatPermission).setTextColor(ContextCompat.getColor(mContext, R.color.bg_common_button))
            return false
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateAdPermissionView(): Boolean {
        if (DecorateManager.isAccessibilityEnabled(mContext)) {
            findViewById<TextView>(R.id.tvAdPermission).setBackgroundResource(R.drawable.bg_transparent_c21_s1_bbbbbb)
            findViewById<TextView>(R.id.tvAdPermission).text = StringDecoder.decode("")
            findViewById<TextView>(R.id.tvAdPermission).setTextColor(Color.parseColor(StringDecoder.decode("")))
            return true
        } else {
            findViewById<TextView>(R.id.tvAdPermission).setBackgroundResource(R.drawable.bg_transparent_c21_s1_theme)
            findViewById<TextView>(R.id.tvAdPermission).text = StringDecoder.decode("")
            findViewById<TextView>(R.id.tvAdPermission).setTextColor(ContextCompat.getColor(mContext, R.color.bg_common_button))
            return false
        }
    }

    private fun notifyIfAllGranted() {
        val adGranted = updateAdPermissionView()
        val floatGranted = updateFloatPermissionView()
        if (adGranted && floatGranted) {
            callBack(200)
            dismiss()
        }
    }

    /**
     * 点击广告授权提示按钮
     */
    private fun onAdPermissionClick() {
        if (!DecorateManager.isAccessibilityEnabled(mContext)) {
            EventTracker.track(StringDecoder.decode(""), EventTracker.buildEvent(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
            ForegroundAdTracker.enableAds()
            VoiceHintHelper.playHint(mContext, VoiceHintHelper.SceneType.ACCESSIBILITY)
            DecorateManager.openAccessibilitySettings(mContext)
        }
    }

    /**
     * 点击悬浮窗 授权提示按钮
     */
    private fun onFloatPermissionClick() {
        if (!isFloatPermissionGranted()) {
            EventTracker.track(StringDecoder.decode(""), EventTracker.buildEvent(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")))
            ForegroundAdTracker.enableAds()
            VoiceHintHelper.playHint(mContext, VoiceHintHelper.SceneType.FLOAT)
            PermissionUtils.requestDrawOverlays(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                }

                override fun onDenied() {
                    ToastUtils.showShort(StringDecoder.decode(""))
                }
            })
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        EventTracker.track(StringDecoder.decode(""), EventTracker.buildEvent(StringDecoder.decode(""), StringDecoder.decode(""), null, StringDecoder.decode("")))
    }

    override fun onDestroy() {
        super.onDestroy()
        var eventStr = ""
        val adForPermissionGranted = updateAdPermissionView()
        val floatForPermissionGranted = updateFloatPermissionView()
        if (adForPermissionGranted && floatForPermissionGranted) {
            eventStr = StringDecoder.decode("")
        } else if (adForPermissionGranted) {
            eventStr = StringDecoder.decode("")
        } else if (floatForPermissionGranted) {
            eventStr = StringDecoder.decode("")
        } else {
            eventStr = StringDecoder.decode("")
        }
        EventTracker.track(StringDecoder.decode(""), EventTracker.buildEvent(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), eventStr))
        if (mContext is AppCompatActivity) {
            (mContext as AppCompatActivity).lifecycle.removeObserver(observer)
        }
    }

    fun hasAllPermissions(): Boolean {
        return isFloatPermissionGranted() && DecorateManager.isAccessibilityEnabled(mContext)
    }
}
