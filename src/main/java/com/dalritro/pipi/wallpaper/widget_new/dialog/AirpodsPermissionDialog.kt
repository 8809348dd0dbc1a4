/*
 * Bottom popup that shows whether the Bluetooth connect permission and the draw-over-other-apps
 * permission are granted, and lets the user request each one. onCreate wires the click handlers
 * and registers a lifecycle observer on the host activity. On each ON_START the observer repaints
 * both status rows, so returning from a permission screen refreshes them. onDismiss removes the
 * observer. Every open, close and request also reports an event through setDialogContent, which
 * combines the constructor's title, message and actionText with the per-call values.
 */
package com.dalritro.pipi.wallpaper.widget_new.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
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
import com.dalritro.pipi.wallpaper.widget_new.custom_view.AddWidgetButton

import unnamed.BluetoothPermissionHelper
import unnamed.Callback2
import unnamed.CourseDialogHelper
import unnamed.EventTracker
import unnamed.ForegroundAdTracker
import unnamed.StringDecoder

/**
 * AirPods 权限引导弹窗（蓝牙、悬浮窗）
 */
@SuppressLint("ViewConstructor")
class AirpodsPermissionDialog(
    context: Context,
    private val title: String = "",
    private val message: String = "",
    private val actionText: String = "",
    private val callback: Callback2<Int>
) : BaseBottomPopupView(context) {

    @JvmField
    var viewCache225: MutableMap<Int, View> = mutableMapOf()    // 视图缓存的Map

    override fun clearViewCache() {
        viewCache225.clear()
    }

    override fun findCachedView(id: Int): View? {
        return viewCache225[id] ?: findViewById<View>(id)?.also { viewCache225[id] = it }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_airpods_permission
    }

    /**
     * 当低于 Android 12 (API level 31) 时，蓝牙权限默认已被授予。
     */
    private fun isBelowAndroid12(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.S

    /**
     * Below API 31 this returns true without asking PermissionUtils.
     */
    private fun isBluetoothPermissionGranted(): Boolean =
        isBelowAndroid12() || PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_CONNECT)

    /**
     * Below API 23 this returns true without checking the overlay permission.
     */
    private fun isOverlayPermissionGranted(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionUtils.isGrantedDrawOverlays()

    /**
     * AndroidX dispatches ON_START as soon as the observer is added to an activity that is already
     * started, so the rows are painted once right after onCreate as well.
     */
    private val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            updateBluetoothView()
            updateWindowView()
        }
    }

    private fun updateBluetoothView() {
        val bluetoothOpened = isBluetoothPermissionGranted()
        // The Bluetooth guide entry is shown only while the permission is missing.
        setStatusStyle(bluetoothOpened, findCachedView(R.id.tvBluetoothOpen) as TextView)
        (findCachedView(R.id.tvBluetoothGuide) as TextView).visibility = if (bluetoothOpened) GONE else VISIBLE
    }

    private fun updateWindowView() {
        val windowOpened = isOverlayPermissionGranted()
        // The setting button is shown only when the overlay permission is granted. Its click
        // handler checks the permission again.
        setStatusStyle(windowOpened, findCachedView(R.id.tvWindowOpen) as TextView)
        (findCachedView(R.id.abSetting) as AddWidgetButton).visibility = if (windowOpened) VISIBLE else GONE
    }

    /**
     * A granted row gets white text with no background. A missing one gets the bg_white_c14
     * background and a parsed text color.
     */
    private fun setStatusStyle(enabled: Boolean, textView: TextView) {
        if (enabled) {
            textView.text = StringDecoder.decode("")
            textView.background = null
            textView.setTextColor(Color.WHITE)
        } else {
            textView.text = StringDecoder.decode("")
            textView.setBackgroundResource(R.drawable.bg_white_c14)
            textView.setTextColor(Color.parseColor(StringDecoder.decode("")))
        }
    }

    override fun onCreate() {
        (context as? AppCompatActivity)?.lifecycle?.addObserver(lifecycleObserver)
        // 关闭弹窗
        (findCachedView(R.id.close) as ImageView).setOnClickListener { dialog ->
            dismiss()
        }
        (findCachedView(R.id.tvBluetoothOpen) as TextView).setOnClickListener { dialog ->
            if (isBluetoothPermissionGranted()) return@setOnClickListener
            // Clicks are ignored once the permission is granted, so the event is only reported for
            // an actual request. The request goes through BluetoothPermissionHelper with request
            // code 200.
            setDialogContent(
                type = StringDecoder.decode(""),
                result = StringDecoder.decode(""),
                button = if (isOverlayPermissionGranted()) StringDecoder.decode("") else "",
            )
            BluetoothPermissionHelper.request(context, 200)
        }
        (findCachedView(R.id.tvWindowOpen) as TextView).setOnClickListener { dialog ->
            if (isOverlayPermissionGranted()) return@setOnClickListener
            setDialogContent(
                type = StringDecoder.decode(""),
                result = StringDecoder.decode(""),
                button = if (isOverlayPermissionGranted()) StringDecoder.decode("") else "",
            )
            // ForegroundAdTracker.enableAds is called before the overlay settings request starts.
            ForegroundAdTracker.enableAds()
            PermissionUtils.requestDrawOverlays(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                }

                // A denial only shows a toast. A grant does nothing here, because the ON_START
                // refresh updates the row when the activity comes back.
                override fun onDenied() {
                    ToastUtils.showShort(StringDecoder.decode(""))
                }

            })
        }
        (findCachedView(R.id.tvBluetoothGuide) as TextView).setOnClickListener { dialog ->
            CourseDialogHelper.show(context)
        }
        (findCachedView(R.id.abSetting) as AddWidgetButton).setOnClickListener { dialog ->
            if (isOverlayPermissionGranted()) {
                // This passes 0 to the caller and then closes the popup. When the overlay
                // permission is missing, the click does nothing.
                callback.call(0)
                dismiss()
            }
        }
    }

    override fun onShow() {
        super.onShow()
        // Reports the popup being shown. The button label is only filled in when the overlay
        // permission is already granted.
        setDialogContent(
            type = "",
            page = StringDecoder.decode(""),
            result = StringDecoder.decode(""),
            button = if (isOverlayPermissionGranted()) StringDecoder.decode("") else ""
        )
    }

    override fun onDismiss() {
        (context as? AppCompatActivity)?.lifecycle?.removeObserver(lifecycleObserver)
        // The observer is removed before the popup tears down, so ON_START refreshes stop touching
        // views of a dismissed popup.
        super.onDismiss()
        setDialogContent(
            type = StringDecoder.decode(""),
            page = StringDecoder.decode(""),
            result = StringDecoder.decode(""),
            button = if (isOverlayPermissionGranted()) StringDecoder.decode("") else ""
        )
    }

    /**
     * type:       操作
     * page:       子页面
     * result:     结果
     *
     * button:     按钮名称
     * source:     入口
     */
    private fun setDialogContent(
        type: String,
        page: String = StringDecoder.decode(""),
        result: String = "",
        button: String = "",
        source: String = StringDecoder.decode("")
    ) {
        // Copies EventTracker with the page type, the source and the per-call fields. The text
        // fields come from the constructor. The result goes to EventTracker.track under a fixed
        // event name.
        EventTracker.track(
            StringDecoder.decode(""), EventTracker.copy(
                pageType = StringDecoder.decode(""),
                popupSource = source,
                operateType = type,
                subPage = page,
                operateResult = result,
                finalName = actionText,
                popupButtonName = button,
                popupTitle = title,
                popupContent = message,
            )
        )
    }

}
