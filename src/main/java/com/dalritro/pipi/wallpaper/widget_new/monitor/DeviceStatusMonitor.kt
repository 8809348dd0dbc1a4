/*
 * Keeps one shared StorageState current with battery level, a scaled system setting, Wi-Fi and
 * Bluetooth on/off, a mobile-data flag and several broadcast actions, and tells EventBus
 * subscribers when it changes. register seeds each value with a direct reading, then attaches a
 * receiver, observer or listener that updates the state and calls scheduleRefresh. scheduleRefresh
 * gathers reason strings and restarts a 500 ms timer on the main looper, so a burst of changes
 * yields a single ChangeListMessage naming each distinct reason. Readers take a snapshot through
 * getStatusCopy instead of holding the live state.
 */
package com.dalritro.pipi.wallpaper.widget_new.monitor

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Log
import com.dalritro.pipi.wallpaper.MainApplication
import org.greenrobot.eventbus.EventBus
import unnamed.ChangeListMessage
import unnamed.StorageState
import unnamed.StringDecoder

class DeviceStatusMonitor {
    /**
     * Mutated in place by every listener below; getStatusCopy returns status.copy() rather than
     * this object.
     */
    private var status = StorageState()
    /**
     * A set, so a reason reported several times within one window is listed once; the runnable
     * empties it each time it fires.
     */
    private val pendingReasons = HashSet<String>()
    /**
     * Posting through the main looper means the runnable always runs on the main thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private val refreshRunnable by lazy {
        Runnable {
            // Copied before clearing so the posted message keeps its list while the set is reused
            // for the next window.
            val reasons = ArrayList(pendingReasons)
            pendingReasons.clear()
            EventBus.getDefault().post(ChangeListMessage(reasons))
        }
    }

    private val timeChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null) return
            if (intent == null) return
            // The first three actions share one reason and the fourth has its own; actions
            // matching no branch are ignored.
            when (intent.action) {
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("") -> {
                    scheduleRefresh(StringDecoder.decode(""))
                }
                StringDecoder.decode("") -> {
                    scheduleRefresh(StringDecoder.decode(""))
                }
            }
        }

        // Called from register; the filter holds the same four actions that onReceive handles.
        fun registerTimeReceiver(context: Context) {
            val filter = IntentFilter().apply {
                addAction(StringDecoder.decode(""))
                addAction(StringDecoder.decode(""))
                addAction(StringDecoder.decode(""))
                addAction(StringDecoder.decode(""))
            }
            context.registerReceiver(this, filter)
        }
    }
    private val batteryChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null) return
            if (intent == null) return
            if (intent.action == StringDecoder.decode("")) {
                // Level extra times 100 divided by the scale extra: 45 of 50 gives 90, and integer
                // division truncates 2 of 3 to 66. Multiplying before dividing keeps this from
                // collapsing to 0.
                val level = intent.getIntExtra(StringDecoder.decode(""), 0) * 100 / intent.getIntExtra(StringDecoder.decode(""), 0)
                status.updateBatteryLevel(level)
                scheduleRefresh(StringDecoder.decode(""))
            } else {
                // Any other action is only logged and schedules no refresh.
                Log.d(StringDecoder.decode(""), intent.action.toString())
            }
        }

        fun registerBatteryReceiver(context: Context) {
            val batteryManager = context.getSystemService(StringDecoder.decode("")) as BatteryManager
            // Seeds the level from BATTERY_PROPERTY_CAPACITY, already a percentage, so the state
            // is filled before the first broadcast arrives.
            status.updateBatteryLevel(batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY))

            val filter = IntentFilter(StringDecoder.decode(""))
            context.registerReceiver(this, filter)
        }
    }



        private val brightnessObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        // Computed once when the observer is created from an integer resource looked up by name,
        // so MainApplication.currentApplication must already be set by then.
        val maxBrightness: Int = run {
            val context = MainApplication.currentApplication!!.applicationContext
            val id =
                context.resources.getIdentifier(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            context.resources.getInteger(id)
        }

        // Scaled to a percentage when the maximum is known, raw value otherwise
        private fun readBrightness(): Int {
            // If reading the setting throws, 0 is returned straight away and the scaling below is
            // skipped.
            val value = try {
                Settings.System.getInt(
                    MainApplication.currentApplication!!.contentResolver,
                    StringDecoder.decode("")
                )
            } catch (e: Exception) {
                e.printStackTrace()
                return 0
            }
            // Value 128 with a maximum of 255 gives 128 / 255 * 100 = 50.2, truncated to 50.
            return if (maxBrightness > 0) {
                (value.toFloat() / maxBrightness * 100).toInt()
            } else value
        }

        // Rereads the setting on every change, whichever URI fired.
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            val brightness = readBrightness()
            status.updateBrightness(brightness)
            scheduleRefresh(StringDecoder.decode(""))
        }

        fun registerBrightnessObserver(context: Context) {
            val brightness = readBrightness()
            status.updateBrightness(brightness)
            // Passing true also reports changes to URIs below this one.
            context.contentResolver.registerContentObserver(
                Settings.System.getUriFor(StringDecoder.decode("")),
                true,
                this
            )
        }
    }

    private val wifiReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null) return
            if (intent == null) return
            if (intent.action == StringDecoder.decode("")) {
                var needRefresh = false
                // A missing extra defaults to disabled and is treated as off; ENABLING and
                // DISABLING match no branch, so nothing is updated or refreshed.
                val extra = intent.getIntExtra(StringDecoder.decode(""), WifiManager.WIFI_STATE_DISABLED)
                when (extra) {
                    WifiManager.WIFI_STATE_ENABLED -> {
                        status.updateWifiEnabled(true)
                        needRefresh = true
                    }
                    WifiManager.WIFI_STATE_DISABLED -> {
                        status.updateWifiEnabled(false)
                        needRefresh = true
                    }
                }
                if (needRefresh) scheduleRefresh(StringDecoder.decode(""))
            }
        }

        fun registerWifiReceiver(context: Context) {
            // The WifiManager is taken from the application context.
            val wifiManager = context.applicationContext.getSystemService(StringDecoder.decode("")) as WifiManager
            status.updateWifiEnabled(wifiManager.isWifiEnabled)

            val filter = IntentFilter(StringDecoder.decode(""))
            context.registerReceiver(this, filter)
        }
    }

    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Unlike the other receivers this checks only the intent, since context is never used
            // here.
            if (intent == null) return
            if (intent.action == StringDecoder.decode("")) {
                var needRefresh = false
                val status = intent.getIntExtra(StringDecoder.decode(""), BluetoothAdapter.ERROR)
                when (status) {
                    BluetoothAdapter.STATE_ON -> {
                        this@DeviceStatusMonitor.status.updateBluetoothEnabled(true)
                        needRefresh = true
                    }
                    BluetoothAdapter.STATE_OFF -> {
                        this@DeviceStatusMonitor.status.updateBluetoothEnabled(false)
                        needRefresh = true
                    }
                }
                if (needRefresh) scheduleRefresh(StringDecoder.decode(""))
            }
        }

        fun registerBluetoothReceiver(context: Context) {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            // A null adapter is recorded as Bluetooth disabled.
            status.updateBluetoothEnabled(bluetoothAdapter?.isEnabled ?: false)

            val filter = IntentFilter(StringDecoder.decode(""))
            context.registerReceiver(this, filter)
        }
    }

    private fun registerPhoneStateListener(context: Context) {
        val telephonyManager =
            context.getSystemService(StringDecoder.decode("")) as TelephonyManager
        // Queried reflectively; stays false when the call fails
        val enabled = try {
            // Returns false when the call yields something other than a Boolean.
            TelephonyManager::class.java.getDeclaredMethod(StringDecoder.decode("")).invoke(telephonyManager) as? Boolean ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        status.setCellularEnabledFlag(enabled)

        telephonyManager.listen(object : PhoneStateListener() {
            override fun onDataConnectionStateChanged(state: Int) {
                super.onDataConnectionStateChanged(state)
                // Only the settled connected and disconnected states trigger a re-query;
                // connecting and suspended states are ignored.
                if (state == TelephonyManager.DATA_CONNECTED || state == TelephonyManager.DATA_DISCONNECTED) {
                    val enabled = try {
                        TelephonyManager::class.java.getDeclaredMethod(StringDecoder.decode("")).invoke(telephonyManager) as? Boolean ?: false
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    }
                    status.setCellularEnabledFlag(enabled)
                    // A refresh is scheduled only when the flag is true; a change to false updates
                    // the state but posts nothing until another change or refresh() follows.
                    if (enabled) scheduleRefresh(StringDecoder.decode(""))
                }
            }
        },PhoneStateListener.LISTEN_DATA_CONNECTION_STATE)
    }

    // Collects reasons and posts them together once changes settle for 500 ms
    fun scheduleRefresh(reason: String) {
        pendingReasons.add(reason)
        // Dropping the pending runnable before posting restarts the timer: reasons added at 0 ms
        // and 300 ms are posted together at 800 ms.
        mainHandler.removeCallbacks(refreshRunnable)
        mainHandler.postDelayed(refreshRunnable, 500L)
    }

    fun refresh() {
        // Sends a notification carrying refreshReason even when no state has changed.
        scheduleRefresh(refreshReason)
    }

    /**
     * Each step seeds its value before attaching its listener; nothing is posted here, so the
     * first message comes only after a change or a refresh() call.
     */
    fun register(context: Context) {
        timeChangeReceiver.registerTimeReceiver(context)
        batteryChangeReceiver.registerBatteryReceiver(context)
        brightnessObserver.registerBrightnessObserver(context)
        wifiReceiver.registerWifiReceiver(context)
        bluetoothReceiver.registerBluetoothReceiver(context)
        registerPhoneStateListener(context)
    }

    fun getStatusCopy(): StorageState {
        return status.copy()
    }

    companion object {
        @JvmField
        val statusKey1 = StringDecoder.decode("")
        @JvmField
        val statusKey2 = StringDecoder.decode("")
        @JvmField
        val statusKey3 = StringDecoder.decode("")
        @JvmField
        val statusKey4 = StringDecoder.decode("")
        @JvmField
        val statusKey5 = StringDecoder.decode("")
        @JvmField
        val statusKey6 = StringDecoder.decode("")
        @JvmField
        val statusKey7 = StringDecoder.decode("")
        @JvmField
        val statusKey8 = StringDecoder.decode("")

        @JvmField
        val refreshReason = StringDecoder.decode("")
    }
}
