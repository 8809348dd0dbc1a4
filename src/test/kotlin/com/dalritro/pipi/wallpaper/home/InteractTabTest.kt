package com.dalritro.pipi.wallpaper.home

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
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
import com.dalritro.pipi.wallpaper.touch_wallpaper.TouchWallpaperListFragment
import localserver.LocalApiServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job: the interactive tab lists the server's interactive categories, each on the list of its wallpaper type. */
@RunWith(RobolectricTestRunner::class)
class InteractTabTest {

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        SPUtils.getInstance().clear()
        LocalApiServer.start()
    }

    @Test
    fun theTabShowsOneSubTabACategoryWithTheListOfItsType() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = InteractFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val tabs = fragment.requireView().findViewById<MinAbleTabLayout>(R.id.tbHome)
        val end = System.currentTimeMillis() + 10_000
        while (tabs.tabCount == 0 && System.currentTimeMillis() < end) {
            // one task at a time: stop once the categories are in, before the pager's layout pass
            // (it binds list items whose background is Color.parseColor of an elided string, which throws)
            if (!shadowOf(Looper.getMainLooper()).isIdle) shadowOf(Looper.getMainLooper()).runOneTask() else Thread.sleep(10)
        }

        assertEquals(listOf("Selection", "Magic", "Landing", "Gravity", "Touch"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tvTabItem).text.toString() })
        assertEquals(listOf(InteractSelectionFragment::class, MagicItemFragment::class, LandingItemFragment::class,
            GravityWallpaperFragment::class, TouchWallpaperListFragment::class),
            (0 until tabs.tabCount).map { fragment.adapter.createFragment(it)::class })
    }

    @Test
    fun theEffectsTabHoldsTheMagicAndLandingListsAndItsAddButtonOpensMake() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = EffectsFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        assertEquals(2, fragment.requireView().findViewById<MinAbleTabLayout>(R.id.tbHome).tabCount)
        assertEquals(listOf(MagicFragment::class, LandingWallpaperFragment::class), (0..1).map { fragment.pagerAdapter.createFragment(it)::class })
        fragment.requireView().findViewById<View>(R.id.imgAdd).performClick()
        assertEquals(MakeSelectorActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
