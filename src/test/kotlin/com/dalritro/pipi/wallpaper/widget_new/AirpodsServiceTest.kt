package com.dalritro.pipi.wallpaper.widget_new

import com.dalritro.pipi.wallpaper.widget_new.bean.AirpodsConfig
import com.dalritro.pipi.wallpaper.widget_new.utils.airpods.AirpodsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The chosen pop-up style is kept and the headset service started; the service listens for headsets.
 * (The pop-up itself waits for a connected device's battery, read by a method whose name is hidden.)
 */
@RunWith(RobolectricTestRunner::class)
class AirpodsServiceTest {

    @Test
    fun savedStyleStartsTheHeadsetServiceWhichListensForHeadsets() {
        val app = RuntimeEnvironment.getApplication()
        AirpodsManager.INSTANCE.saveConfig(AirpodsConfig("style2", "Mine"))

        assertEquals(AirpodsConfig("style2", "Mine"), AirpodsManager.INSTANCE.getConfig())
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList()
        assertTrue(AirpodsService::class.java.name in started)

        Robolectric.buildService(AirpodsService::class.java).create()
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is AirpodsService.BluetoothConnectReceiver })
    }
}
