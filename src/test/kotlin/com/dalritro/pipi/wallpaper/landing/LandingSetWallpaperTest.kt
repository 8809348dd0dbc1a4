package com.dalritro.pipi.wallpaper.landing

import android.app.WallpaperManager
import android.content.ComponentName
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.layOut
import com.dalritro.pipi.wallpaper.showInHostActivity
import com.dalritro.pipi.wallpaper.startWithLocalServer
import com.dalritro.pipi.wallpaper.tapTheRetryTwiceAfterTheCategoriesFailed
import com.dalritro.pipi.wallpaper.landing.core.view.LandingService
import com.dalritro.pipi.wallpaper.landing.preview.LandingPreviewActivity
import com.dalritro.pipi.wallpaper.magic.core.util.ShowType
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.LandingActionHelper
import unnamed.LandingWallpaperConfig

/**
 * A landing wallpaper from its list to its preview, whose Set is enabled once the chosen item's picture and
 * element files are downloaded from the server; Set opens the picker on the landing live wallpaper.
 */
@RunWith(RobolectricTestRunner::class)
class LandingSetWallpaperTest {

    @Before
    fun setUp() {
        startWithLocalServer()
    }

    @Test
    fun thePreviewLoadsTheChosenItemAndSettingOpensThePickerOnTheLandingServiceThatDrawsItsElements() {
        // a landing tab's list, as the server answers it; its window is not shown, as laying its items out
        // colours them with a hidden ("") colour
        val tab = LandingItemFragment(CategoryBean())
        val host = showInHostActivity(tab, visible = false)
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerViewLandingItem).adapter as BaseQuickAdapter<*, *>
        idleUntil(10_000) { list.data.isNotEmpty() }

        // the list's item click
        list.getOnItemClickListener()!!.onItemClick(list, tab.requireView(), 0)
        val activity = Robolectric.buildActivity(LandingPreviewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.landingPreviewPager)
        layOut(pager)
        idleUntil()
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        idleUntil(10_000) { page.findViewById<View>(R.id.landingSetWallpaper).isEnabled }
        assertTrue("the chosen item's elements are loaded", page.findViewById<View>(R.id.landingSetWallpaper).isEnabled)

        // the tap first asks whether the landing wallpaper is live through getSystemService of an elided name,
        // which answers null here; the test goes on with what it does for a user who passes the gate
        LandingActionHelper.startLandingService(activity)

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(0x190, started.requestCode)
        val component = started.intent.extras!!.run { keySet().map { get(it) } }.filterIsInstance<ComponentName>().single()
        assertEquals(LandingService::class.java.name, component.className)
        // the system takes it as a live wallpaper (its manifest entry and wallpaper xml)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT")
        WallpaperManager.getInstance(activity).setWallpaperComponent(component)
        assertEquals(LandingService::class.java.name, WallpaperManager.getInstance(activity).wallpaperInfo.serviceName)
        assertTrue(Robolectric.setupService(LandingService::class.java).onCreateEngine() is LandingService.LandingEngine)
        assertEquals(listOf(701, 702), LandingWallpaperConfig.getElements2(ShowType.setUp).map { it.materialNo })
    }

    @Test
    fun theEngineEndsTheGlThreadOfEachSurfaceItReplacesAndOfItsLastWhenDestroyed() {
        val before = Thread.getAllStackTraces().keys
        val glThreads = { Thread.getAllStackTraces().keys.count { it.isAlive && it.name.startsWith("GLThread") && it !in before } }
        val engine = Robolectric.setupService(LandingService::class.java).onCreateEngine() as LandingService.LandingEngine

        engine.onSurfaceCreated(engine.surfaceHolder)
        engine.onSurfaceCreated(engine.surfaceHolder)
        idleUntil(1_000) { glThreads() == 1 }
        assertEquals(1, glThreads())
        engine.onDestroy()
        idleUntil(1_000) { glThreads() == 0 }
        assertEquals(0, glThreads())
    }

    @Test
    fun theLandingTabShowsEachCategoryOnceAfterItsRetryIsTappedTwice() {
        val fragment = LandingWallpaperFragment()
        tapTheRetryTwiceAfterTheCategoriesFailed({ showInHostActivity(fragment, visible = false) }) {
            fragment.requireView().findViewById(R.id.baseTabNoNetRoot)
        }

        assertEquals(3, fragment.requireView().findViewById<TabLayout>(R.id.baseTabOptions).tabCount)
        assertEquals(3, fragment.adapter.itemCount)
    }
}
