package com.dalritro.pipi.wallpaper.home

import android.view.View
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.gravity.GravityWallpaperFragment
import com.dalritro.pipi.wallpaper.home.elment.MinAbleTabLayout
import com.dalritro.pipi.wallpaper.home.fragment.InteractFragment
import com.dalritro.pipi.wallpaper.home.fragment.InteractSelectionFragment
import com.dalritro.pipi.wallpaper.landing.LandingItemFragment
import com.dalritro.pipi.wallpaper.landing.LandingWallpaperFragment
import com.dalritro.pipi.wallpaper.magic.EffectsFragment
import com.dalritro.pipi.wallpaper.magic.MagicFragment
import com.dalritro.pipi.wallpaper.magic.MagicItemFragment
import com.dalritro.pipi.wallpaper.make.MakeSelectorActivity
import com.dalritro.pipi.wallpaper.runTasksOneByOneUntil
import com.dalritro.pipi.wallpaper.showInHostActivity
import com.dalritro.pipi.wallpaper.startWithLocalServer
import com.dalritro.pipi.wallpaper.touch_wallpaper.TouchWallpaperListFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The interactive tab lists the server's interactive categories, each on the list of its wallpaper type. */
@RunWith(RobolectricTestRunner::class)
class InteractTabTest {

    @Before
    fun setUp() {
        startWithLocalServer()
    }

    @Test
    fun theTabShowsOneSubTabACategoryWithTheListOfItsType() {
        val fragment = InteractFragment()
        showInHostActivity(fragment)
        val tabs = fragment.requireView().findViewById<MinAbleTabLayout>(R.id.tbHome)
        // one task at a time: stop once the categories are in, before the pager's layout pass
        // (it binds list items whose background is Color.parseColor of an elided string, which throws)
        runTasksOneByOneUntil(10_000) { tabs.tabCount > 0 }

        assertEquals(listOf("Selection", "Magic", "Landing", "Gravity", "Touch"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tvTabItem).text.toString() })
        assertEquals(listOf(InteractSelectionFragment::class, MagicItemFragment::class, LandingItemFragment::class,
            GravityWallpaperFragment::class, TouchWallpaperListFragment::class),
            (0 until tabs.tabCount).map { fragment.adapter.createFragment(it)::class })
    }

    @Test
    fun theEffectsTabHoldsTheMagicAndLandingListsAndItsAddButtonOpensMake() {
        val fragment = EffectsFragment()
        val host = showInHostActivity(fragment)

        assertEquals(2, fragment.requireView().findViewById<MinAbleTabLayout>(R.id.tbHome).tabCount)
        assertEquals(listOf(MagicFragment::class, LandingWallpaperFragment::class), (0..1).map { fragment.pagerAdapter.createFragment(it)::class })
        fragment.requireView().findViewById<View>(R.id.imgAdd).performClick()
        assertEquals(MakeSelectorActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
