package com.dalritro.pipi.wallpaper.launcher

import org.robolectric.RuntimeEnvironment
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
class LaunchToMainTest {

    @Before
    fun setUp() {
        StartDriver.reset()
    }

    @Test
    fun consentGivenTheLaunchReachesTheMainScreenWithItsTabs() {
        assertTrue(RuntimeEnvironment.getApplication() is MainApplication)

        StartDriver.launch(agree = true)

        assertEquals(MyLauncherActivity::class.java, StartDriver.reached.first().javaClass)
        assertTrue(StartDriver.reached.first().isFinishing)
        val main = StartDriver.reached.filterIsInstance<MainActivity>().single()
        assertTrue(StartDriver.tabTitles(main).isNotEmpty())
        assertEquals(StartDriver.tabTitles(main).size, main.fragmentList.size)
    }
}
