package com.dalritro.pipi.wallpaper.theme

import android.view.View
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.findById
import com.dalritro.pipi.wallpaper.idleMovingTheClockUntil
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.pointUtilcodeAtThisTestsApplication
import com.dalritro.pipi.wallpaper.showInHostActivity
import com.dalritro.pipi.wallpaper.nature.NatureThemeFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import localserver.LocalApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** When the server fails the theme tab's answers, the tab shows its empty view and its refresh ends. */
@RunWith(RobolectricTestRunner::class)
class ThemeTabTest {

    @Before
    fun setUp() {
        pointUtilcodeAtThisTestsApplication()
        // the client asks under a base path the server stand-in does not have: each answer is a 404 error
        System.setProperty(LocalApiServer.BASE_URL_PROPERTY, LocalApiServer.start() + "/down")
    }

    @After
    fun serverBack() {
        LocalApiServer.start()
    }

    @Test
    fun aFailedLoadShowsTheEmptyViewAndEndsTheRefresh() {
        // the app's own tab set: the theme tabs fail
        val themes = ThemeFragment()
        val activity = showInHostActivity(themes)
        val empty = themes.requireView().findViewById<View>(R.id.emptyTheme)
        idleUntil(5_000) { empty.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, empty.visibility)

        // the signed-in user's tab: its theme list fails, at first and on a pull to refresh
        val nature = NatureThemeFragment()
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, nature).commitNow()
        idleUntil(5_000) { findById(activity.window.decorView, R.id.tvEmptyForWallpaperList) != null }
        assertNotNull(findById(activity.window.decorView, R.id.tvEmptyForWallpaperList))
        val refresh = findById(activity.window.decorView, R.id.srlTheme) as SmartRefreshLayout
        val states = ArrayList<RefreshState>()
        refresh.setOnMultiListener(object : SimpleMultiListener() {
            override fun onStateChanged(layout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
                states.add(newState)
            }
        })
        refresh.autoRefresh()
        // the refresh runs on animation frames: the clock moves on while it starts, awaits the answer and ends
        idleMovingTheClockUntil(5_000) { states.lastOrNull() == RefreshState.None }
        assertTrue(RefreshState.Refreshing in states)
        assertEquals(RefreshState.None, states.last())
    }
}
