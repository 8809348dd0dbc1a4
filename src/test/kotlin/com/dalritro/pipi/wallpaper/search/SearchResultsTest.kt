package com.dalritro.pipi.wallpaper.search

import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.showInHostActivity
import com.dalritro.pipi.wallpaper.startWithLocalServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A search lists the wallpapers the server answers for it. SearchActivity hands the keyword to its
 * result lists ([WallpaperList4SearchFragment.startSearch]); the activity itself can't open here (its tab
 * colours are hidden strings, and `Color.parseColor("")` throws), so the test starts at the result list.
 */
@RunWith(RobolectricTestRunner::class)
class SearchResultsTest {

    @Before
    fun setUp() {
        startWithLocalServer()
    }

    @Test
    fun aSearchListsTheServersResults() {
        val results = WallpaperList4SearchFragment().withListType(1)
        val activity = showInHostActivity(results)
        results.startSearch("lake")
        val list = activity.findViewById<RecyclerView>(R.id.rcvWallpaperListFrag)
        idleUntil(10_000) { (list.adapter?.itemCount ?: 0) > 0 }

        val names = (list.adapter as WallPaperListAdapter).data.map { it.wallpaperName }
        assertEquals(listOf("Red dune", "Green hills", "Blue lake", "Orange sky", "Live 1", "Live 2"), names)
    }
}
