package com.dalritro.pipi.wallpaper.recommend.day

import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.layOut
import com.dalritro.pipi.wallpaper.startWithLocalServer
import com.dalritro.pipi.wallpaper.recommend.popular.PopularRecommendActivity
import com.dalritro.pipi.wallpaper.recommend.popular.PopularRecommendAdapter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The daily recommendation page lists the server's days, the latest shown as today; the popular
 * recommendation page shows the first of the server's popular wallpapers.
 */
@RunWith(RobolectricTestRunner::class)
class DayRecommendTest {

    @Before
    fun setUp() {
        startWithLocalServer()
    }

    @Test
    fun theDaysAreListedTodayFirst() {
        val activity = Robolectric.buildActivity(DayRecommendActivity::class.java).setup().get()
        val days = activity.findViewById<RecyclerView>(R.id.timeRecyclerView)
        idleUntil(10_000) { (days.adapter?.itemCount ?: 0) > 0 }

        val data = (days.adapter as RecommendTimeAdapter).data
        assertEquals(listOf("Warm colours" to 1, "Cool colours" to 0), data.map { it.tagDes to it.type })
    }

    @Test
    fun thePopularPageShowsTheFirstPopularWallpaper() {
        val activity = Robolectric.buildActivity(PopularRecommendActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.popularRecyclerView)
        idleUntil(10_000) { (list.adapter as PopularRecommendAdapter).data.isNotEmpty() }

        assertEquals(listOf("Green hills"), (list.adapter as PopularRecommendAdapter).data.map { it.wallpaperName })
    }

    @Test
    fun thePopularPageKeepsOnePlayerWhenItsItemIsBoundAgain() {
        val before = Thread.getAllStackTraces().keys
        val players = { Thread.getAllStackTraces().keys.count { it.isAlive && it.name == "ExoPlayer:Playback" && it !in before } }
        val activity = Robolectric.buildActivity(PopularRecommendActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.popularRecyclerView)
        idleUntil(10_000) { list.childCount > 0 }

        repeat(2) {
            list.adapter!!.notifyItemChanged(0)
            layOut(list)
        }
        idleUntil(1_000) { players() == 1 }
        assertEquals(1, players())
    }
}
