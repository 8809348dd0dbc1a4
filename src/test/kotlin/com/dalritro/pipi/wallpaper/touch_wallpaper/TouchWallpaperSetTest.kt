package com.dalritro.pipi.wallpaper.touch_wallpaper

import android.content.Intent
import android.opengl.GLSurfaceView
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.pointUtilcodeAtThisTestsApplication
import com.dalritro.pipi.wallpaper.showInHostActivity
import com.dalritro.pipi.wallpaper.startWithLocalServer
import com.dalritro.pipi.wallpaper.withLocalServerData
import localserver.LocalApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.TouchWallpaperManager
import unnamed.TouchWallpaperRequester

/**
 * The server's touch wallpapers as TouchWallpaperRequester brings them; a touch wallpaper's preview, locked for a
 * user without VIP, and the touch live wallpaper's engine.
 * Setting stops short here: TouchWallpaperManager asks whether its wallpaper is live through getSystemService
 * of an elided name, which answers null.
 */
@RunWith(RobolectricTestRunner::class)
class TouchWallpaperSetTest {

    @Before
    fun setUp() {
        pointUtilcodeAtThisTestsApplication()
    }

    @Test
    fun thePreviewDrawsTheChosenItemLockedForANonVipAndTheServiceMakesItsEngine() {
        val item = TouchWallpaperBean().apply { id = "9801" }
        // start() puts the item and the "check more" flag under one key (both elided to ""), so the item goes alone here
        val intent = Intent(RuntimeEnvironment.getApplication(), TouchWallpaperDetailAct::class.java)
            .putExtra(TouchWallpaperDetailAct.EXTRA_BEAN, item)
        val activity = Robolectric.buildActivity(TouchWallpaperDetailAct::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("9801", TouchWallpaperManager.getBeanForType(TouchWallpaperRenderer.Type.PREVIEW)!!.id)
        assertTrue(activity.findViewById<FrameLayout>(R.id.glContainer).getChildAt(0) is GLSurfaceView)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rlGuideAnimContainer).visibility)
        assertTrue(Robolectric.setupService(TouchWallpaperService::class.java).onCreateEngine() is TouchWallpaperService.MagicEngine)
    }

    private fun requestTouchWallpapers(): ArrayList<TouchWallpaperBean>? {
        var answer: ArrayList<TouchWallpaperBean>? = null
        var answered = false
        TouchWallpaperRequester().request(1) { answer = it; answered = true }
        idleUntil(10_000) { answered }
        assertTrue(answered)
        return answer
    }

    @Test
    fun theRequesterBringsTheServersTouchWallpapers() {
        startWithLocalServer()
        val items = requestTouchWallpapers()!!

        assertEquals(listOf("801" to "Ripple", "802" to "Frost"), items.map { it.id to it.wallpaperName })
        assertEquals(listOf(0, 1), items.map { it.vipFeatures })
        assertTrue(items[0].getCoverUrl().endsWith("/media/wallpaper1.png"))
    }

    @Test
    fun aPageThatArrivesAfterTheListLeftTheScreenIsTakenWithoutACrash() {
        startWithLocalServer()
        val list = TouchWallpaperListFragment()
        val host = showInHostActivity(list)
        // the user switches away while the first page loads; its answer then arrives
        host.supportFragmentManager.beginTransaction().remove(list).commitNow()
        idleUntil(2_000) { false }
    }

    @Test
    fun anAnswerWithoutTheListBringsNoItems() {
        withLocalServerData(mapOf("routes.txt" to "api/touch/wallpapers -\n")) {
            assertEquals(0, requestTouchWallpapers()!!.size)
        }
    }
}
