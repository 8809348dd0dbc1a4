/*
 * Gates runtime permission requests for two groups, named RW and camera, and counts denials in
 * persistent key-value storage. If a permission is already granted, the caller's callback gets
 * onGranted at once. Otherwise the stored count decides between a live system request and a dialog
 * that leads to the app's settings screen. A live request first passes through
 * doBefore2RequestPermission, then shows a hint dialog held through a weak reference; that dialog
 * is dismissed in both PermissionUtils outcomes before the caller hears the result. The denial
 * counts only grow here; nothing in this object resets them.
 */
package com.dalritro.pipi.wallpaper.base.utils.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.Keep
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.dialog.PermissionHintDialog
import com.dalritro.pipi.wallpaper.base.enum_class.FunctionScene
import java.lang.ref.WeakReference
import unnamed.DialogBuilder
import unnamed.StringDecoder
import unnamed.UnitType
import unnamed.UserSessionManager

/**
 * 权限申请帮助类
 */
object PermissionHelper {

    // 提示弹窗 弱引用
    private var hintDialogRef: WeakReference<PermissionHintDialog>? = null

    /**
     * 最大请求次数
     */
    private val maxRequestCount = 1

    /**
     * 设置跳转
     */
    object SettingsRequestCodes {
        /**
         * These codes are passed to startActivityForResult in openAppSettings, so an activity's
         * result handler can tell which permission group's settings visit returned; they are var,
         * so other code may reassign them.
         */
        var rwSettingsRequestCode = 0x10001
        var cameraSettingsRequestCode = 0x10002
    }

    @Keep
    data class Params(
        val scene: FunctionScene,
        var fromPage: PageTag
    )

    // 存储读取权限请求次数的 key
    @JvmField
    val rwRequestCountKey = StringDecoder.decode("")

    // 存储相机权限请求次数的 key
    @JvmField
    val cameraRequestCountKey = StringDecoder.decode("")

    /**
     * 权限请求结果回调接口
     */
    interface PermissionResultCallback {
        /**
         * Called when the permission stays denied and the flow does not route the user to the
         * settings dialog.
         */
        fun onDenied()
        /**
         * Called when the permission was already granted or was granted during the request.
         */
        fun onGranted()
    }

    /**
     * 请求权限前逻辑处理
     */
    private fun doBefore2RequestPermission(
        activity: Activity, title: String, message: String, callback: (Boolean) -> UnitType
    ) {
        // Users who are not logged in skip the pre-request dialog, and the flow continues at once
        // with true.
        if (!UserSessionManager.isLoggedIn()) {
            callback.invoke(true)
            return
        }
        // For logged-in users the dialog's Boolean result is forwarded unchanged; the lambdas in
        // both request methods never read it, so the request goes ahead whenever this callback
        // fires.
        DialogBuilder.Builder(activity)
            .asCustom(Before2RequestPermissionDialog(activity, title, message) {
                callback(it)
            })
            .show()
    }

    /**
     * 请求读取权限
     */
    fun requestPermission4RW(
        activity: Activity, callback: PermissionResultCallback
    ) {
        // Both decoded permissions must be granted for the early onGranted path.
        if (PermissionUtils.isGranted(
                StringDecoder.decode(""), StringDecoder.decode("")
            )
        ) {
            callback.onGranted()
        } else {
            // 检查请求次数是否超过最大限制
            val requestCount = getRwRequestCount()
            // With maxRequestCount at 1, any earlier stored denial (count 1 or more) skips the
            // system request and goes straight to the settings dialog.
            if (requestCount >= maxRequestCount) {
                showRequestPermissionDialog(
                    activity, StringDecoder.decode(""), StringDecoder.decode(""),
                    SettingsRequestCodes.rwSettingsRequestCode, callback
                )
            } else {
                // 未超过最大请求次数，进行权限请求
                doBefore2RequestPermission(
                    activity,
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                ) {
                    // The hint dialog stays up while the system prompt is shown and is dismissed
                    // in both outcomes below.
                    showHintDialog(activity, StringDecoder.decode(""))
                    PermissionUtils.permission(
                        StringDecoder.decode(""),
                        StringDecoder.decode("")
                    ).callback(object : PermissionUtils.SimpleCallback {
                        override fun onGranted() {
                            dismissHintDialog()
                            callback.onGranted()
                        }

                        override fun onDenied() {
                            dismissHintDialog()
                            // 请求被拒绝，增加请求次数
                            incrementRwRequestCount()
                            // The count is re-read after incrementing: starting from 0, a denial
                            // stores 1, and 1 >= 1 sends the user to the settings dialog, so in
                            // this flow the first RW denial already opens it.
                            val requestCount = getRwRequestCount()
                            if (requestCount >= maxRequestCount) {
                                // 达到最大请求次数，显示权限设置提示弹窗
                                showRequestPermissionDialog(
                                    activity, StringDecoder.decode(""), StringDecoder.decode(""),
                                    SettingsRequestCodes.rwSettingsRequestCode, callback
                                )
                            } else {
                                callback.onDenied()
                            }
                        }

                    }).request()
                    // The lambda must yield UnitType to match the (Boolean) -> UnitType callback
                    // type of doBefore2RequestPermission.
                    UnitType
                }
            }
        }
    }

    /**
     * 增加读取权限请求次数
     */
    fun incrementRwRequestCount() {
        // Reads the stored count, adds one and writes it back; a missing key counts as 0, so the
        // first call stores 1.
        val requestCount = getRwRequestCount() + 1
        SPUtils.getInstance().put(rwRequestCountKey, requestCount)
    }

    /**
     * 获取读取权限请求次数
     */
    fun getRwRequestCount(): Int {
        // Defaults to 0 when nothing has been stored under the key yet.
        return SPUtils.getInstance().getInt(rwRequestCountKey, 0)
    }

    /**
     * 请求相机权限
     */
    fun requestPermission4Camera(
        activity: Activity, params: Params, callback: PermissionResultCallback
    ) {
        // A single decoded permission decides the early onGranted path.
        if (PermissionUtils.isGranted(StringDecoder.decode(""))) {
            callback.onGranted()
        } else {
            // 检查请求次数是否超过最大限制
            val requestCount = getCameraRequestCount()
            // Same threshold as the RW flow: a stored count of 1 or more goes directly to the
            // settings dialog.
            if (requestCount >= maxRequestCount) {
                showRequestPermissionDialog(
                    activity, StringDecoder.decode(""), StringDecoder.decode(""),
                    SettingsRequestCodes.cameraSettingsRequestCode, callback
                )
            } else {
                // 未超过最大请求次数，进行权限请求
                doBefore2RequestPermission(
                    activity,
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                ) {
                    showHintDialog(activity, StringDecoder.decode(""))
                    PermissionUtils.permission(StringDecoder.decode("")).callback(object : PermissionUtils.SimpleCallback {
                            override fun onGranted() {
                                dismissHintDialog()
                                callback.onGranted()
                            }

                            override fun onDenied() {
                                dismissHintDialog()
                                // 请求被拒绝，增加请求次数
                                incrementCameraRequestCount()
                                val requestCount = getCameraRequestCount()
                                // Unlike the RW flow, this checks exact values: a first denial
                                // takes the count from 0 to 1 and reports onDenied, and the
                                // settings dialog appears only when the count after incrementing
                                // is 2 or more.
                                if (requestCount == 0 || requestCount == 1) {
                                    callback.onDenied()
                                } else {
                                    // 达到最大请求次数，显示权限设置提示弹窗
                                    showRequestPermissionDialog(
                                        activity, StringDecoder.decode(""), StringDecoder.decode(""),
                                        SettingsRequestCodes.cameraSettingsRequestCode, callback
                                    )
                                }
                            }
                        }).request()
                    UnitType
                }
            }
        }
    }


    /**
     * 增加相机权限请求次数
     */
    fun incrementCameraRequestCount() {
        // Same read-add-write pattern as the RW counter, on its own key.
        val requestCount = getCameraRequestCount() + 1
        SPUtils.getInstance().put(cameraRequestCountKey, requestCount)
    }

    /**
     * 获取相机权限请求次数
     */
    fun getCameraRequestCount(): Int {
        return SPUtils.getInstance().getInt(cameraRequestCountKey, 0)
    }

    /**
     * 展示权限申请提示弹窗
     */
    private fun showRequestPermissionDialog(
        activity: Activity, title: String, message: String,
        requestCode: Int, callback: PermissionResultCallback
    ) {
        // onCancel does nothing, so the caller's callback gets neither result on that path;
        // onConfirm opens the settings screen with this permission group's request code.
        RequestPermissionDialog.show(
            activity, title, message,
            object : RequestPermissionDialog.Callback2 {
                override fun onCancel() {
                }

                override fun onConfirm() {
                    openAppSettings(activity, requestCode)
                }
            })
    }

    /**
     * 跳转应用系统设置页面
     */
    fun openAppSettings(activity: Activity, requestCode: Int) {
        // Any failure in building or starting the intent is printed and swallowed, so callers get
        // no signal that the settings screen did not open.
        try {
            val intent = Intent(StringDecoder.decode(""))
            // Builds an opaque URI whose scheme-specific part is this app's package name, with no
            // fragment.
            intent.data = Uri.fromParts(
                StringDecoder.decode(""), activity.packageName,
                null
            )
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示权限申请提示弹窗
     */
    private fun showHintDialog(
        context: Context,
        title: String
    ) {
        // Dismisses any hint dialog still open so two never stack; the object keeps only a weak
        // reference, so it does not by itself keep the dialog alive.
        hintDialogRef?.get()?.dismiss()
        hintDialogRef = WeakReference(
            PermissionHintDialog(context, title)
        )
        // Zero animation duration and NoAnimation make the hint appear without a transition.
        DialogBuilder.Builder(context)
            .animationDuration(0)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(hintDialogRef!!.get())
            .show()
    }

    /**
     * 隐藏权限申请弹窗
     */
    private fun dismissHintDialog() {
        // Does nothing when no hint was shown or its dialog has already been collected.
        hintDialogRef?.get()?.dismiss()
    }

}
