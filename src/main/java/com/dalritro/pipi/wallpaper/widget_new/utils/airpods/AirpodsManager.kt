/*
 * Shows a full-screen overlay pop-up with a Bluetooth device's battery level, and stores pop-up
 * settings as JSON in SPUtils. Saving a config starts AirpodsService and clearing it stops the
 * service, while startIfConfigured starts the service only when a stored config exists.
 * onBluetoothDeviceConnected reads the battery by reflection and hands it to showPopView, which
 * applies the saved style and name. popViewRef is the only state shared by the show, tap and
 * dismiss paths.
 */
package com.dalritro.pipi.wallpaper.widget_new.utils.airpods

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.dalritro.pipi.wallpaper.MainApplication
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.widget_new.AirpodsService
import com.dalritro.pipi.wallpaper.widget_new.act.AirpodsMainAct
import com.dalritro.pipi.wallpaper.widget_new.bean.AirpodsConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.airpods.AirpodsPopView
import java.lang.ref.WeakReference
import unnamed.StringDecoder

class AirpodsManager private constructor() {
    private var popViewRef: WeakReference<AirpodsPopView>? = null

    companion object {
        @JvmField
        val CONFIG_SP_KEY = StringDecoder.decode("")
        /**
         * One shared instance is created on first access under a lock, so concurrent callers all
         * get the same object.
         */
        val INSTANCE: AirpodsManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { AirpodsManager() }
    }

    /**
     * Builds params for a window that covers the whole screen from the top-left corner. Overlays
     * on API 26 and above need TYPE_APPLICATION_OVERLAY, so TYPE_PHONE is used only below 26.
     */
    private fun createLayoutParams(): WindowManager.LayoutParams {
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.type = if (Build.VERSION.SDK_INT < 26) {
            WindowManager.LayoutParams.TYPE_PHONE
        } else {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }
        // FLAG_NOT_FOCUSABLE leaves key input with the window behind, and the show-when-locked and
        // turn-screen-on flags let the pop-up appear over a locked device.
        layoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_FULLSCREEN
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR)
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.width = ScreenUtils.getScreenWidth()
        layoutParams.height = ScreenUtils.getScreenHeight()
        layoutParams.gravity = Gravity.TOP or Gravity.START
        layoutParams.x = 0
        layoutParams.y = 0
        return layoutParams
    }

    private fun stopAirpodsService() {
        val context = MainApplication.instance
        val intent = Intent(context, AirpodsService::class.java)
        context.stopService(intent)
    }

    private fun startAirpodsService() {
        val context = MainApplication.instance
        val intent = Intent(context, AirpodsService::class.java)
        context.startService(intent)
    }

    private fun showPopView(battery: Int, deviceName: String) {
        // If the weak reference still holds a view, a pop-up is already on screen, so a new
        // connection is ignored rather than stacking a second window.
        if (popViewRef?.get() != null) return
        val context = MainApplication.instance
        val windowManager = context.getSystemService(StringDecoder.decode("")) as WindowManager
        val layoutParams = createLayoutParams()
        val popView = AirpodsPopView(context.applicationContext)
        val config = getConfig()
        popView.setStyle(config.widgetCode)
        // A non-empty saved custom name replaces the device name, and a battery value of -1 is
        // shown as 100.
        popView.setDeviceName(if (config.customName.isNotEmpty()) config.customName else deviceName)
        popView.setBattery(if (battery == -1) 100 else battery, false)
        // A tap dismisses the pop-up with state true and then opens AirpodsMainAct with the saved
        // widget code.
        popView.setAirpodsViewClickListener {
            applyPopViewState(true)
            AirpodsMainAct.start(
                context.applicationContext,
                config.widgetCode
            )
        }
        popView.onDismissListener = (object : AirpodsPopView.OnDismissListener {
            override fun onDismiss() {
                // Reads the view through popViewRef instead of the captured popView, so once the
                // reference is cleared a repeated dismiss removes nothing.
                val popView1 = popViewRef?.get() ?: return
                windowManager.removeView(popView1)
                popViewRef = null
            }
        })
        windowManager.addView(popView, layoutParams)
        popView.playEnterAnimation()
        // popViewRef is set only after addView succeeds. If adding the window throws, the guard
        // stays open and the exception reaches the catch in onBluetoothDeviceConnected.
        popViewRef = WeakReference(popView)
    }

    private fun applyPopViewState(state: Boolean = false) {
        popViewRef?.get()?.dismiss(state)
    }

    fun clearAirpodsConfig() {
        SPUtils.getInstance().remove(CONFIG_SP_KEY)
        stopAirpodsService()
    }

    fun hasSavedConfig(): Boolean {
        // SPUtils returns an empty string for a missing key, so this is false both before any save
        // and after clearAirpodsConfig.
        return SPUtils.getInstance().getString(CONFIG_SP_KEY).isNotEmpty()
    }

    fun initialize() {}

    fun onBluetoothDeviceConnected(device: BluetoothDevice) {
        try {
            // Calls a no-argument method, looked up by name, to get the battery. If the method is
            // missing, its result is not an Int, or the view cannot be added, the stack trace is
            // printed and no pop-up appears.
            val method = device.javaClass.getMethod(StringDecoder.decode(""))
            val battery = method.invoke(device) as Int
            Tag.logTag(StringDecoder.decode("") + "${device.name}" + StringDecoder.decode("") + battery)
            showPopView(battery, device.name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startIfConfigured() {
        if (hasSavedConfig()) {
            startAirpodsService()
        }
    }

    /**
     * With nothing stored this returns a default AirpodsConfig. Otherwise the JSON is parsed again
     * on every call, so each caller gets a new object.
     */
    fun getConfig(): AirpodsConfig {
        val keyStr = SPUtils.getInstance().getString(CONFIG_SP_KEY)
        return if (keyStr.isNotEmpty()) {
            GsonUtils.fromJson(keyStr, AirpodsConfig::class.java)
        } else {
            AirpodsConfig()
        }
    }

    fun saveConfig(config: AirpodsConfig) {
        val json = GsonUtils.toJson(config)
        SPUtils.getInstance().put(CONFIG_SP_KEY, json)
        startAirpodsService()
    }
}
