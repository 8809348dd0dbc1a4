package com.dalritro.pipi.wallpaper.home

import com.dalritro.pipi.wallpaper.idleUntil
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import com.dalritro.pipi.wallpaper.home.fragment.HomeFragment
import com.dalritro.pipi.wallpaper.nature.NatureHomeFragment
import com.dalritro.pipi.wallpaper.runTasksOneByOneUntil
import com.dalritro.pipi.wallpaper.showInHostActivity
import com.dalritro.pipi.wallpaper.startWithLocalServer
import com.dalritro.pipi.wallpaper.tapTheRetryTwiceAfterTheCategoriesFailed
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home feed lists the server's wallpapers of the first category. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {

    @Before
    fun setUp() {
        startWithLocalServer()
    }

    private fun feedList(activity: FragmentActivity): RecyclerView? =
        activity.findViewById<RecyclerView>(R.id.listHomeTab)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }

    @Test
    fun theFeedListsTheServersWallpapers() {
        val activity = showInHostActivity(HomeFragment().withMode(0))
        idleUntil(10_000) { feedList(activity) != null }

        val list = feedList(activity)!!
        val names = (list.adapter as WallPaperListAdapter).data.map { it.wallpaperName }
        assertEquals(listOf("Red dune", "Green hills", "Blue lake", "Orange sky", "Live 1", "Live 2"), names)
    }

    @Test
    fun theNatureHomeShowsTheCategoriesAsTabsWithTheFirstMarked() {
        val fragment = NatureHomeFragment()
        showInHostActivity(fragment)
        val tabs = fragment.requireView().findViewById<TabLayout>(R.id.tbHome)
        // one task at a time: stop as soon as the categories are in
        runTasksOneByOneUntil(10_000) { tabs.tabCount > 0 }

        val tabViews = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!! }
        assertEquals(listOf("Landscape", "Animals", "Live"), tabViews.map { it.findViewById<TextView>(R.id.tvTab).text.toString() })
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), tabViews.map { it.findViewById<View>(R.id.vSelected).visibility })
    }

    @Test
    fun theNatureHomeListsTheFirstCategorysWallpapers() {
        val activity = showInHostActivity(NatureHomeFragment())
        idleUntil(10_000) { feedList(activity) != null }

        val names = (feedList(activity)!!.adapter as WallPaperListAdapter).data.map { it.wallpaperName }
        assertEquals(listOf("Red dune", "Green hills", "Blue lake", "Orange sky", "Live 1", "Live 2"), names)
    }

    @Test
    fun theHomeTabShowsEachCategoryOnceAfterItsRetryIsTappedTwice() {
        val fragment = HomeFragment().withMode(0)
        tapTheRetryTwiceAfterTheCategoriesFailed({ showInHostActivity(fragment, visible = false) }) {
            fragment.requireView().findViewById(R.id.clNoNetRoot)
        }

        assertEquals(3, fragment.requireView().findViewById<TabLayout>(R.id.tbHome).tabCount)
        assertEquals(3, fragment.adapter.itemCount)
    }
}
