package com.dalritro.pipi.wallpaper.home

import com.dalritro.pipi.wallpaper.idleUntil
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import com.dalritro.pipi.wallpaper.home.fragment.HomeFragment
import localserver.LocalApiServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job: the home feed lists the server's wallpapers of the first category. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        SPUtils.getInstance().clear()
        LocalApiServer.start()
    }

    private fun feedList(activity: FragmentActivity): RecyclerView? =
        activity.findViewById<RecyclerView>(R.id.listHomeTab)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }

    @Test
    fun theFeedListsTheServersWallpapers() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, HomeFragment().withMode(0)).commitNow()
        idleUntil(10_000) { feedList(activity) != null }

        val list = feedList(activity)!!
        val names = (list.adapter as WallPaperListAdapter).data.map { it.wallpaperName }
        assertEquals(listOf("Red dune", "Green hills", "Blue lake", "Orange sky", "Live 1", "Live 2"), names)
    }
}
