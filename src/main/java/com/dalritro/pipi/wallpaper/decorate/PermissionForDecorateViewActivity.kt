/*
 * Shows a permission screen for the decorate feature with two cards, one for the accessibility
 * service and one for drawing over other apps, and sends each card's button to the matching system
 * request. onStart re-checks both permissions each time the screen becomes visible, restyles each
 * card as granted or pending, and closes the screen once both are on. Back presses go through
 * handleBackPress, which on a set of ROMs shows a retention dialog while anything is still
 * missing. onDestroy reports the final outcome to DecorateManager, grant or fail, based on the
 * permission state at that moment.
 */
package com.dalritro.pipi.wallpaper.decorate

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.LinkType
import com.dalritro.pipi.wallpaper.base.VoiceHintHelper
import com.dalritro.pipi.wallpaper.base.constants.Tag

import kotlinx.android.synthetic.main.activity_permission_for_decorate_view.*

import unnamed.Callback2
import unnamed.CourseDialogHelper
import unnamed.DecorateManager
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.ForegroundAdTracker
import unnamed.GroupJumper
import unnamed.StringDecoder

/**
 * Keeps no fields of its own; permission state is read live through hasFloatPermission and
 * DecorateManager.isAccessibilityEnabled, so every check reflects the current system settings.
 */
class PermissionForDecorateViewActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_permission_for_decorate_view
    }

    /**
     * Sets the two card captions and the title, each caption putting the app name between decoded
     * fragments; tv22 and tv32 are also rewritten by updateAccessibleStatus and updateFloatStatus.
     */
    override fun initViews() {
        super.initViews()
        tv22.text = "${StringDecoder.decode("")}${StringUtils.getString(R.string.app_name)}${StringDecoder.decode("")}"
        tv32.text = "${StringDecoder.decode("")}${StringUtils.getString(R.string.app_name)}${StringDecoder.decode("")}"
        tvTitle.text = StringDecoder.decode("")
    }

    override fun setupBackButton() {

        // Every click listener passes this activity and the clicked view to its handler.
        llBackTitle?.setOnClickListener { onBackClick(this, it) }
        tvFloat.setOnClickListener { onFloatClick(this, it) }
        tvAccessible.setOnClickListener { onAccessibilityClick(this, it) }
        tvQQGroup.setOnClickListener { onQqGroupClick(this, it) }
        tvCourse.setOnClickListener { onCourseClick(this, it) }
    }

    /**
     * 点击QQ群按钮
     */
    private fun onQqGroupClick(activity: PermissionForDecorateViewActivity, view: View) {
        GroupJumper.跳转群聊(activity, LinkType.QQ_GROUP)
    }

    /**
     * 点击操作教程按钮
     */
    private fun onCourseClick(activity: PermissionForDecorateViewActivity, view: View) {
        // Opens Course4DecorateAct as a separate screen, unlike showCourseDialog, which shows the
        // tutorial as a dialog over this one.
        activity.startActivity(Intent(activity, Course4DecorateAct::class.java))
    }

    /**
     * 点击返回按钮
     */
    private fun onBackClick(activity: PermissionForDecorateViewActivity, view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        // Goes through handleBackPress rather than finish, so the back title and the system back
        // key share the same retention logic.
        activity.handleBackPress()
    }

    /**
     * 处理返回按钮点击事件
     * 如果权限未全部开启且为特殊机型，显示挽留弹窗
     * 否则正常返回上一页
     */
    fun handleBackPress() {
        // 如果权限未全部开启且为特殊机型，显示挽留弹窗
        if (isSpecialRom() && !isAllPermissionsGranted()) {
            // Example: on a matching ROM with accessibility on but overlay off,
            // isAllPermissionsGranted is false, so the dialog appears instead of the screen
            // closing.
            showRetainDialog()
        } else {
            // Calls super directly because this class overrides onBackPressed to call
            // handleBackPress; calling onBackPressed here would loop back into this method.
            super.onBackPressed()
        }
    }

    /**
     * 判断是否获取到了所有权限
     */
    fun isAllPermissionsGranted(): Boolean {
        // Both must be on, so overlay granted with accessibility off returns false; the
        // accessibility query runs only when overlay is granted.
        return hasFloatPermission() && DecorateManager.isAccessibilityEnabled(this)
    }

    /**
     * 检测手机品牌是否是特殊权限处理的手机类型
     */
    fun isSpecialRom(): Boolean {
        // Logs the ROM name, then any one match among four RomUtils checks and a comparison of
        // that name against a decoded string returns true.
        Tag.log(StringDecoder.decode("") + RomUtils.getRomInfo().name)
        return RomUtils.isHuawei()
                || StringDecoder.decode("") == RomUtils.getRomInfo().name
                || RomUtils.isOppo()
                || RomUtils.isVivo()
                || RomUtils.isXiaomi()
    }

    /**
     * 点击开启无障碍按钮
     */
    private fun onAccessibilityClick(activity: PermissionForDecorateViewActivity, view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        // Does nothing when the service is already on; the granted card also makes tvAccessible
        // unclickable.
        if (!DecorateManager.isAccessibilityEnabled(activity)) {
            ForegroundAdTracker.enableAds()
            VoiceHintHelper.showVoiceHint(
                activity,
                VoiceHintHelper.SceneType.ACCESSIBILITY
            )
            // The user leaves for the system settings screen; the result is picked up by onStart
            // when this screen is shown again.
            DecorateManager.openAccessibilitySettings(activity)
        }
    }

    /**
     * 点击悬浮窗按钮
     */
    private fun onFloatClick(activity: PermissionForDecorateViewActivity, view: View) {
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )
        // Skipped when overlay is already granted, which includes every device below API 23, where
        // hasFloatPermission returns true.
        if (!activity.hasFloatPermission()) {
            ForegroundAdTracker.enableAds()
            VoiceHintHelper.showVoiceHint(
                activity,
                VoiceHintHelper.SceneType.FLOAT
            )
            PermissionUtils.requestDrawOverlays(object : PermissionUtils.SimpleCallback {
                // Left empty: the card is restyled by updateFloatStatus, which only onStart calls.
                override fun onGranted() {}

                // Denial only shows a toast; the card keeps its pending style.
                override fun onDenied() {
                    // 浮窗权限被拒绝
                    ToastUtils.showShort(StringDecoder.decode(""))
                }
            })
        }
    }

    /**
     * 显示挽留弹窗
     */
    private fun showRetainDialog() {
        // In the callback, BACK finishes the activity, and onDestroy then reports the state,
        // normally failure since the dialog only appears while something is missing; COURSE opens
        // the tutorial dialog and keeps this screen open; any other event type is ignored.
        DialogBuilder.Builder(this)
            .asCustom(RetainUser4DecoratePermissionDialog(this, object :
                Callback2<RetainUser4DecoratePermissionDialog.EventType> {
                override fun call(type: RetainUser4DecoratePermissionDialog.EventType) {
                    when (type) {
                        RetainUser4DecoratePermissionDialog.EventType.BACK -> {
                            // 关闭页面
                            finish()
                        }
                        RetainUser4DecoratePermissionDialog.EventType.COURSE -> {
                            // 显示教程弹窗
                            showCourseDialog()
                        }
                        else -> {
                        }
                    }
                }
            }))
            .show()
    }

    /**
     * 显示权限教程弹窗
     */
    private fun showCourseDialog() {
        CourseDialogHelper.show(this)
    }

    /**
     * 更新浮窗权限文本
     */
    private fun updateFloatStatus(): Boolean {
        // Returns true when granted and false otherwise so onStart can combine it with the
        // accessibility result; the granted branch swaps in the grant image and makes tvFloat
        // unclickable, the pending branch restores a clickable button.
        if (hasFloatPermission()) {
            // 权限已开启
            clFloat.setBackgroundResource(R.drawable.bg_white_c16)
            img31.setImageResource(R.mipmap.ic_permission_decorate_float_black)
            tv31.setTextColor(Color.parseColor(StringDecoder.decode("")))
            tv32.setTextColor(Color.parseColor(StringDecoder.decode("")))
            tv32.text = StringDecoder.decode("")
            tvFloat.setBackgroundResource(R.mipmap.ic_permission_decorate_grant)
            tvFloat.text = ""
            tvFloat.isClickable = false
            // Fires on every call that finds overlay on, so each onStart with the permission
            // granted sends this event again.
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            return true
        } else {
            // 权限未开启
            clFloat.setBackgroundResource(R.drawable.bg_5687ff_c16)
            img31.setImageResource(R.mipmap.ic_permission_decorate_float)
            tv31.setTextColor(Color.parseColor(StringDecoder.decode("")))
            tv32.setTextColor(Color.parseColor(StringDecoder.decode("")))

            // 使用SpanUtils创建富文本，实现混合文本颜色
            val spannableString = SpanUtils.with(tv32)
                .append(StringDecoder.decode(""))
                .append(resources.getString(R.string.app_name))
                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .append(StringDecoder.decode("")).create()
            tv32.text = spannableString
            tvFloat.setBackgroundResource(R.drawable.bg_white_c16)
            tvFloat.text = StringDecoder.decode("")
            tvFloat.isClickable = true
            return false
        }
    }

    /**
     * 更新无障碍文本
     */
    private fun updateAccessibleStatus(): Boolean {
        // Mirrors updateFloatStatus for the accessibility card: true with the grant style and a
        // disabled tvAccessible, false with the pending style and a clickable button.
        if (DecorateManager.isAccessibilityEnabled(this)) {
            // 权限已开启
            clAccessible.setBackgroundResource(R.drawable.bg_white_c16)
            img21.setImageResource(R.mipmap.ic_permission_decorate_accessible_black)
            tv21.setTextColor(Color.parseColor(StringDecoder.decode("")))
            tv22.setTextColor(Color.parseColor(StringDecoder.decode("")))
            tv22.text = StringDecoder.decode("")
            tvAccessible.setBackgroundResource(R.mipmap.ic_permission_decorate_grant)
            tvAccessible.text = ""
            tvAccessible.isClickable = false
            // Sent on every call that finds the service on, so each onStart repeats it while
            // accessibility stays enabled.
            EventTracker.track(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            return true
        } else {
            // 权限未开启
            clAccessible.setBackgroundResource(R.drawable.bg_5687ff_c16)
            img21.setImageResource(R.mipmap.ic_permission_decorate_accessible)
            tv21.setTextColor(Color.parseColor(StringDecoder.decode("")))
            tv22.setTextColor(Color.parseColor(StringDecoder.decode("")))

            // 使用SpanUtils创建富文本，实现混合文本颜色
            val spannableString = SpanUtils.with(tv22)
                .append(StringDecoder.decode(""))
                .append("" + resources.getString(R.string.app_name) + "")
                .setForegroundColor(Color.parseColor(StringDecoder.decode("")))
                .append(StringDecoder.decode("")).create()
            tv22.text = spannableString
            tvAccessible.setBackgroundResource(R.drawable.bg_white_c16)
            tvAccessible.text = StringDecoder.decode("")
            tvAccessible.isClickable = true
            return false
        }
    }

    override fun onStart() {
        super.onStart()
        // 触发页面曝光事件
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                state = StringDecoder.decode("")
            )
        )
        // Both results are stored before the test so both cards are restyled; one && expression
        // would skip updateFloatStatus whenever accessibility is off.
        val b1 = updateAccessibleStatus()
        val b2 = updateFloatStatus()

        if (b1 && b2) {
            // Closing here leads to onDestroy, which then reports the grant through
            // DecorateManager.
            finish()
        }
    }

    /**
     * 判断是否有浮窗权限
     */
    private fun hasFloatPermission(): Boolean {
        // Overlay needs a runtime grant only from API 23; below that the check returns true at
        // once.
        return if (Build.VERSION.SDK_INT < 23) {
            true // Android 6.0以下版本默认有浮窗权限
        } else {
            PermissionUtils.isGrantedDrawOverlays()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 页面销毁，回调权限结果
        if (isAllPermissionsGranted()) {
            DecorateManager.grantPermissionCallback()
        } else {
            DecorateManager.failPermissionCallback()
        }
    }

    /**
     * The system back key takes the same path as the back title, but without the tracking event
     * sent by onBackClick.
     */
    override fun onBackPressed() {
        // 检查权限是否全部开启，如果全部开启则不显示挽留弹窗
        handleBackPress()
    }
}
