/*
 * Runs a service that listens for two broadcast actions and hands them to AirpodsManager.INSTANCE:
 * one carries a BluetoothDevice extra that goes to onBluetoothDeviceConnected, the other calls
 * initialize. The receiver is registered in onCreate and unregistered in onDestroy, so it only
 * hears broadcasts while the service exists.
 */
package com.dalritro.pipi.wallpaper.widget_new

import android.app.Service
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import com.dalritro.pipi.wallpaper.MainApplication
import com.dalritro.pipi.wallpaper.base.MyForegroundService
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.widget_new.utils.airpods.AirpodsManager
import unnamed.StringDecoder

class AirpodsService : Service() {
    private val bluetoothReceiver = BluetoothConnectReceiver()

    override fun onCreate() {
        super.onCreate()
        MyForegroundService.start(this)
        val filter: IntentFilter = IntentFilter().apply {
            addAction(StringDecoder.decode(""))
            addAction(StringDecoder.decode(""))
        }
        // Registered on the application object rather than on the service, so onDestroy must
        // unregister from that same object or the receiver stays attached.
        MainApplication.instance.registerReceiver(bluetoothReceiver, filter)
        Tag.logTag(StringDecoder.decode(""))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Must use the same context and receiver instance as in onCreate, because Android throws
        // IllegalArgumentException when unregistering a receiver it does not hold.
        MainApplication.instance.unregisterReceiver(bluetoothReceiver)
        Tag.logTag(StringDecoder.decode(""))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Uses the Service default, so each start request does no extra work beyond what onCreate
        // set up.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Returning null means clients cannot bind; the service is only started.
        return null
    }

    inner class BluetoothConnectReceiver: BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent gives a null action, which matches neither branch, so the broadcast is
            // ignored.
            when(intent?.action) {
                StringDecoder.decode("") -> {
                    // Returns early when the device extra is missing, so the manager is never
                    // called with a null device.
                    val device = intent?.getParcelableExtra<BluetoothDevice>(StringDecoder.decode(""))?: return
                    AirpodsManager.INSTANCE.onBluetoothDeviceConnected(device)
                }
                StringDecoder.decode("") -> AirpodsManager.INSTANCE.initialize()
            }
        }
    }
}
