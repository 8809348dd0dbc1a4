package com.dalritro.pipi.wallpaper.launcher

import com.dalritro.pipi.wallpaper.StartDriver
import com.dalritro.pipi.wallpaper.guest.GuestModeWallpaperListAct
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
    fun consentRefusedTheLaunchOpensGuestMode() {
        val screen = StartDriver.launch(agree = false)

        assertEquals(listOf(MyLauncherActivity::class.java, GuestModeWallpaperListAct::class.java), StartDriver.reached.map { it.javaClass })
        assertTrue(StartDriver.reached.first().isFinishing)
        assertTrue(screen is GuestModeWallpaperListAct)
    }
}
