/*
 * Bottom popup that guides the user through granting the overlay and accessibility permissions
 * that decorating needs. Each permission row has a button that opens the matching system grant
 * screen, or dismisses the popup once both permissions are granted. A course link and a close
 * button are also bound. The ON_START handler restyles both rows to match the live grant state.
 * Every dismissal goes through onDismiss, which invokes the listener only when
 * AssortedDecorate.canDecorate passes; this is how the caller resumes setting the wallpaper.
 */
package com.dalritro.pipi.wallpaper.assorted.decorate

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseBottomPopupView
import com.dalritro.pipi.wallpaper.decorate.Course4DecorateAct

import unnamed.DecorateManager
import unnamed.ForegroundAdTracker
import unnamed.StringDecoder

/**
 * 权限申请弹窗
 */
class PermissionForDecorateViewDialog(
    var mContext: Activity, val listener: () -> Unit
) : BaseBottomPopupView(mContext) {
    /**
     * Click listeners are bound once at creation, while row appearance is set separately in the
     * ON_START handler.
     */
    override fun onCreate() {
        bindListener()
    }

    private fun bindListener() {
        findViewById<TextView>(R.id.tvFloat).setOnClickListener {
            // With overlay missing, a tap requests it. With overlay granted, the tap dismisses
            // only if accessibility is also on, so it does nothing while one permission is still
            // missing.
            if (!hasOverlayPermission()) {
                ForegroundAdTracker.enableAds()
                PermissionUtils.requestDrawOverlays(object : PermissionUtils.SimpleCallback {
                    // Granting here neither restyles the row nor dismisses the popup.
                    override fun onGranted() {

                    }

                    // Denial only shows a short toast.
                    override fun onDenied() {
                        ToastUtils.showShort(StringDecoder.decode(""))
                    }
                })
            } else if (AssortedDecorate.canDecorate(mContext)) {
                dismiss()
            }
        }
        findViewById<TextView>(R.id.tvAccessible).setOnClickListener {
            // Same pattern as the overlay button: open the accessibility settings while the
            // service is off, otherwise dismiss only when overlay is granted too.
            if (!DecorateManager.isAccessibilityEnabled(mContext)) {
                ForegroundAdTracker.enableAds()
                DecorateManager.openAccessibilitySettings(mContext)
            } else if (AssortedDecorate.canDecorate(mContext)) {
                dismiss()
            }
        }
        findViewById<TextView>(R.id.tvCourse).setOnClickListener {
            // Starts Course4DecorateAct without dismissing the popup.
            mContext.startActivity(Intent(mContext, Course4DecorateAct::class.java))
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            // Closing still passes through onDismiss, so the listener runs if both permissions
            // happen to be granted.
            dismiss()
        }
    }

    // 悬浮窗权限状态
    private fun updateFloatState(): Boolean {
        // Granted styling: the button shows the grant image with empty text, and clickable is
        // cleared so taps on it are ignored.
        val hasOverlayPermission = hasOverlayPermission()
        if (hasOverlayPermission) {
            findViewById<ConstraintLayout>(R.id.clFloat).setBackgroundResource(R.drawable.bg_white_c16)
            findViewById<ImageView>(R.id.img31)
                .setImageResource(R.mipmap.ic_permission_decorate_float_black)
            findViewById<TextView>(R.id.tv31).setTextColor(Color.parseColor(StringDecoder.decode("")))
            findViewById<TextView>(R.id.tv32).run {
                setTextColor(Color.parseColor(StringDecoder.decode("")))
                text = StringDecoder.decode("")
            }
            findViewById<TextView>(R.id.tvFloat).run {
                setBackgroundResource(R.mipmap.ic_permission_decorate_grant)
                text = ""
                isClickable = false
            }
        } else {
            // Missing styling: the prompt is a span with the app name in its own colour. Clickable
            // is set back to true because an earlier granted pass may have cleared it.
            findViewById<ConstraintLayout>(R.id.clFloat).setBackgroundResource(R.drawable.bg_5687ff_c16)
            findViewById<ImageView>(R.id.img31)
                .setImageResource(R.mipmap.ic_permission_decorate_float)
            findViewById<TextView>(R.id.tv31).setTextColor(Color.parseColor(StringDecoder.decode("")))
            findViewById<TextView>(R.id.tv32).run {
                setTextColor(Color.parseColor(StringDecoder.decode("")))
                val span = SpanUtils.with(this)
                    .append(StringDecoder.decode(""))
                    .append("${resources.getString(R.string.app_name)}")
                    .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                    .append(StringDecoder.decode(""))
                    .create()
                text = span
            }
            findViewById<TextView>(R.id.tvFloat).run {
                setBackgroundResource(R.drawable.bg_white_c16)
                text = StringDecoder.decode("")
                isClickable = true
            }
        }
        // onStart ignores this return value.
        return hasOverlayPermission
    }


    // 无障碍判断
    private fun updateAccessibleState(): Boolean {
        // Mirrors updateFloatState for the accessibility row, using the img21, tv21 and tv22
        // views.
        val accessibilityEnabled = DecorateManager.isAccessibilityEnabled(context)
        when {
            accessibilityEnabled -> {
                findViewById<ConstraintLayout>(R.id.clAccessible).setBackgroundResource(R.drawable.bg_white_c16)
                findViewById<ImageView>(R.id.img21)
                    .setImageResource(R.mipmap.ic_permission_decorate_accessible_black)
                findViewById<TextView>(R.id.tv21).setTextColor(Color.parseColor(StringDecoder.decode("")))
                findViewById<TextView>(R.id.tv22).run {
                    setTextColor(Color.parseColor(StringDecoder.decode("")))
                    text = StringDecoder.decode("")
                }
                findViewById<TextView>(R.id.tvAccessible).run {
                    setBackgroundResource(R.mipmap.ic_permission_decorate_grant)
                    text = ""
                    isClickable = false
                }
            }
            else -> {
                findViewById<ConstraintLayout>(R.id.clAccessible).setBackgroundResource(R.drawable.bg_5687ff_c16)
                findViewById<ImageView>(R.id.img21)
                    .setImageResource(R.mipmap.ic_permission_decorate_accessible)
                findViewById<TextView>(R.id.tv21).setTextColor(Color.parseColor(StringDecoder.decode("")))
                findViewById<TextView>(R.id.tv22).run {
                    setTextColor(Color.parseColor(StringDecoder.decode("")))
                    val span = SpanUtils.with(this)
                        .append(StringDecoder.decode(""))
                        .append("${resources.getString(R.string.app_name)}")
                        .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                        .append(StringDecoder.decode(""))
                        .create()
                    text = span
                }

                findViewById<TextView>(R.id.tvAccessible).run {
                    setBackgroundResource(R.drawable.bg_white_c16)
                    text = StringDecoder.decode("")
                    isClickable = true
                }
            }
        }
        return accessibilityEnabled
    }

    /**
     * Duplicates the companion's check, whose private helper this class cannot call; it has the
     * same pre-API-23 result of true.
     */
    private fun hasOverlayPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.isGrantedDrawOverlays()
        } else {
            true
        }
    }


    /**
     * Each row reads live state, so whenever ON_START is delivered, for example after a settings
     * screen, both rows reflect the current grants.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    fun onStart(lifecycleOwner: LifecycleOwner) {
        updateAccessibleState()
        updateFloatState()
    }

    override fun onDismiss() {
        super.onDismiss()
        // The check is repeated here rather than trusting the button path. As a result, any
        // dismissal resumes decorating only when both permissions are on.
        if (AssortedDecorate.canDecorate(mContext)) {
            listener()
        }
    }


    /**
     * This layout must contain every view id looked up above, or those lookups fail at runtime.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_permission_for_decorate_view
    }
}
