package com.dalritro.pipi.wallpaper.desktop

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.dalritro.pipi.wallpaper.desktop.service.DesktopIslandServices
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** Once the permissions are granted, the island is switched on and its overlay service bound. */
@RunWith(RobolectricTestRunner::class)
class DesktopIslandTest {

    @Before
    fun setUp() {
        ShadowSettings.setCanDrawOverlays(true)
        DesktopIslandManager.setBatteryReceiver(null) // registered with an earlier test's application
    }


    @Test
    fun islandIsEnabledAndItsOverlayServiceBound() {
        val app = RuntimeEnvironment.getApplication()
        // the system hands the bound service's binder to the app, as Android does
        val intent = Intent(app, DesktopIslandServices::class.java)
        val binder = Robolectric.buildService(DesktopIslandServices::class.java, intent).create().get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, DesktopIslandServices::class.java), binder)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DesktopIslandManager.initFromActivity(activity)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(DesktopIslandManager.isIslandEnabled())
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList()
        assertTrue(DesktopIslandServices::class.java.name in started)
    }
}
