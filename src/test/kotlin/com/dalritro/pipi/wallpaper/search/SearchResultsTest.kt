package com.dalritro.pipi.wallpaper.search

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import localserver.LocalApiServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job: a search lists the wallpapers the server answers for it. SearchActivity hands the keyword to its
 * result lists ([WallpaperList4SearchFragment.startSearch]); the activity itself can't open here (its tab
 * colours are hidden strings, and `Color.parseColor("")` throws), so the test starts at the result list.
 */
@RunWith(RobolectricTestRunner::class)
class SearchResultsTest {

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        SPUtils.getInstance().clear()
        LocalApiServer.start()
    }

    @Test
    fun aSearchListsTheServersResults() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val results = WallpaperList4SearchFragment().withListType(1)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, results).commitNow()
        results.startSearch("lake")
        val list = activity.findViewById<RecyclerView>(R.id.rcvWallpaperListFrag)
        val end = System.currentTimeMillis() + 10_000
        while ((list.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val names = (list.adapter as WallPaperListAdapter).data.map { it.wallpaperName }
        assertEquals(listOf("Red dune", "Green hills", "Blue lake", "Orange sky", "Live 1", "Live 2"), names)
    }
}
