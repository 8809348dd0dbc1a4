package com.dalritro.pipi.wallpaper.main

import androidx.viewpager2.widget.ViewPager2
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.startWithLocalServer
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.Profile
import unnamed.UserSessionManager

/**
 * The main screen of a signed-in user (the natural tab set) opens and switches tabs; the tab listener leaves
 * a page's set-up to the page, which makes it once attached. (The pages' own layout then stops on the magic tab's list,
 * whose background colours are hidden strings, so the test stays before the pager's layout pass.)
 */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    @Before
    fun setUp() {
        startWithLocalServer()
        UserSessionManager.cachedConfig = Profile()
    }

    @After
    fun logOut() {
        UserSessionManager.cachedConfig = null
        MainActivity.currentTab = 0
    }

    @Test
    fun aSignedInUserOpensTheMainScreenAndSwitchesTabs() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).create().start().resume()
        val tabs = screen.get().findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(7, tabs.tabCount)

        tabs.getTabAt(4)!!.select()
        assertEquals(4, screen.get().findViewById<ViewPager2>(R.id.viewPager).currentItem)
        screen.pause().stop().destroy()
    }
}
