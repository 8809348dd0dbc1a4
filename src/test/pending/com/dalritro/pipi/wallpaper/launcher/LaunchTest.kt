package com.dalritro.pipi.wallpaper.launcher

import androidx.test.core.app.ApplicationProvider
import com.dalritro.pipi.wallpaper.MainApplication
import com.dalritro.pipi.wallpaper.StartDriver
import com.dalritro.pipi.wallpaper.guest.GuestModeWallpaperListAct
import com.dalritro.pipi.wallpaper.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Before
    fun setUp() {
        StartDriver.reset()
    }

    @Test
    fun consentGivenTheLaunchReachesTheMainScreenWithItsTabs() {
        assertTrue(ApplicationProvider.getApplicationContext<android.app.Application>() is MainApplication)

        StartDriver.launch(agree = true)

        assertEquals(MyLauncherActivity::class.java, StartDriver.reached.first().javaClass)
        assertTrue(StartDriver.reached.first().isFinishing)
        val main = StartDriver.reached.filterIsInstance<MainActivity>().single()
        assertTrue(StartDriver.tabTitles(main).isNotEmpty())
        assertEquals(StartDriver.tabTitles(main).size, main.fragmentList.size)
    }

    @Test
    fun consentRefusedTheLaunchOpensGuestMode() {
        val screen = StartDriver.launch(agree = false)

        assertEquals(listOf(MyLauncherActivity::class.java, GuestModeWallpaperListAct::class.java), StartDriver.reached.map { it.javaClass })
        assertTrue(StartDriver.reached.first().isFinishing)
        assertTrue(screen is GuestModeWallpaperListAct)
    }
}
