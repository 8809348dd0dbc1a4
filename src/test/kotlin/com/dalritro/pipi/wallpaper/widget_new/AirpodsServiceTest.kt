package com.dalritro.pipi.wallpaper.widget_new

import android.Manifest
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.widget_new.bean.AirpodsConfig
import com.dalritro.pipi.wallpaper.widget_new.dialog.AirpodsPermissionDialog
import com.dalritro.pipi.wallpaper.widget_new.utils.airpods.AirpodsManager
import com.dalritro.pipi.wallpaper.withLocalServerData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import unnamed.AirpodsWidgetItem
import unnamed.Callback2
import unnamed.DialogBuilder
import unnamed.WidgetDataManager
import unnamed.WidgetPageView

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

    /**
     * On Android 12 and later, a granted Bluetooth permission shows as granted in the permission dialog, which asks
     * for it no more. (The overlay is granted too: a not-granted status is styled with a hidden colour string, "".)
     */
    @Test
    fun theBluetoothPermissionOnceGrantedShowsAsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        ShadowSettings.setCanDrawOverlays(true)
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = AirpodsPermissionDialog(page, callback = object : Callback2<Int> {
            override fun call(t: Int) {}
        })
        DialogBuilder.Builder(page).asCustom(dialog).show()

        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tvBluetoothGuide).visibility)
        dialog.findViewById<View>(R.id.tvBluetoothOpen).performClick()
        assertNull(shadowOf(page).lastRequestedPermission)
    }

    /**
     * The pop-up styles fail to load (the server is down): the headset page, which asks for them as AirpodsMainAct
     * does, is answered with no styles, so that it takes its loading cover down.
     */
    @Test
    fun stylesThatFailToLoadAreAnsweredToTheHeadsetPageWithNone() {
        var styles: List<AirpodsWidgetItem>? = null
        val page = object : WidgetPageView {
            override fun onWidgetListLoaded(list: ArrayList<AirpodsWidgetItem>) {
                styles = list
            }
            override fun onPermissionChanged(vipStatus: Int) {}
            override fun showPermissionDialog(action: Int) {}
        }
        withLocalServerData(mapOf("routes.txt" to "api/widget/list !500 down\n")) {
            WidgetDataManager().apply { setAirpodsCallbackNotNull(page) }.loadAirpodsWidgets()
            idleUntil(5_000) { styles != null }
        }
        assertEquals(emptyList<AirpodsWidgetItem>(), styles)
    }
}
