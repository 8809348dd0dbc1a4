package com.dalritro.pipi.wallpaper.magic

import android.app.WallpaperManager
import android.content.ComponentName
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.makeTheUserVip
import com.dalritro.pipi.wallpaper.showInHostActivity
import com.dalritro.pipi.wallpaper.startWithLocalServer
import com.dalritro.pipi.wallpaper.tapTheRetryTwiceAfterTheCategoriesFailed
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.home.bean.MagicBean
import com.dalritro.pipi.wallpaper.magic.core.view.MagicService
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.MagicSetupChecker

/** An item tapped in the magic list opens its preview, which stays on that item and sets the magic live wallpaper. */
@RunWith(RobolectricTestRunner::class)
class MagicSetWallpaperTest {

    @Before
    fun setUp() {
        startWithLocalServer()
        MagicSetupChecker.clearPending()
    }

    @Test
    fun theTappedItemStaysInItsPreviewWhoseButtonOpensThePickerOnTheMagicService() {
        // the list's screen is not made visible: a layout pass would bind the items, whose background is
        // Color.parseColor of an elided string, which throws
        val fragment = MagicItemFragment(CategoryBean())
        val host = showInHostActivity(fragment, visible = false)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerViewMagic)
        val adapter = list.adapter as MagicAdapter
        idleUntil(10_000) { adapter.data.isNotEmpty() }

        // the tap on the second item ("Petals", 402), through the list's own item click
        val position = adapter.data.indexOfFirst { it.id == 402 }
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, position)
        val preview = Robolectric.buildActivity(MagicPreviewActicity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        assertFalse("the preview stays open", preview.isFinishing)
        // the preview took the tapped item's first element as its effect
        assertEquals("501", SPUtils.getInstance().getString("magic_wallpaper_element_402"))
        assertFalse(SPUtils.getInstance().contains("magic_wallpaper_element_401"))

        // the item is a VIP one: paid only here, in the test, a VIP level-2 user passes the gate
        makeTheUserVip(level = 2)
        preview.findViewById<View>(R.id.tvSetWallpaper).performClick()
        val started = shadowOf(preview).nextStartedActivityForResult
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.action)
        assertEquals(MagicSetupChecker.REQUEST_SET_WALLPAPER, started.requestCode)
        val component = started.intent.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)
        assertEquals(MagicService::class.java.name, component!!.className)
        // the user backed out of the picker: the magic wallpaper is not the live one, no success
        assertFalse(MagicSetupChecker.hasPendingResult(preview))
        assertTrue(Robolectric.setupService(MagicService::class.java).onCreateEngine() is MagicService.MagicEngine)
    }

    @Test
    fun theMagicScreenShowsEachCategoryOnceAfterItsRetryIsTappedTwice() {
        lateinit var screen: MagicActivity
        tapTheRetryTwiceAfterTheCategoriesFailed({
            screen = Robolectric.buildActivity(MagicActivity::class.java).create().start().resume().get()
        }) { screen.findViewById(R.id.baseTabNoNetRoot) }

        assertEquals(3, screen.findViewById<TabLayout>(R.id.baseTabOptions).tabCount)
        assertEquals(3, screen.adapter.itemCount)
    }

    @Test
    fun theMagicTabShowsEachCategoryOnceAfterItsRetryIsTappedTwice() {
        val fragment = MagicFragment()
        tapTheRetryTwiceAfterTheCategoriesFailed({ showInHostActivity(fragment, visible = false) }) {
            fragment.requireView().findViewById(R.id.clNoNetRoot)
        }

        assertEquals(3, fragment.requireView().findViewById<TabLayout>(R.id.magicTbHome).tabCount)
        assertEquals(3, fragment.pagerAdapter.itemCount)
    }
}
