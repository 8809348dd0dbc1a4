package com.dalritro.pipi.wallpaper.home

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.activity.DetailActivity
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
import org.robolectric.Shadows.shadowOf

/** Job: the home feed lists the server's wallpapers of the first category, and a tap opens the detail page. */
@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        SPUtils.getInstance().clear()
        LocalApiServer.start()
    }

    private fun idle(untilMs: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + untilMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(10)
        }
    }

    private fun feedList(activity: FragmentActivity): RecyclerView? =
        activity.findViewById<RecyclerView>(R.id.listHomeTab)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }

    @Test
    fun theFeedListsTheServersWallpapersAndATapOpensTheDetail() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, HomeFragment().withMode(0)).commitNow()
        idle(10_000) { feedList(activity) != null }

        val list = feedList(activity)!!
        val names = (list.adapter as WallPaperListAdapter).data.map { it.wallpaperName }
        assertEquals(listOf("Red dune", "Green hills", "Blue lake", "Orange sky", "Live 1", "Live 2"), names)

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, intent.component?.className)
        val detail = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        val pages = detail.findViewById<RecyclerView>(R.id.detailRecyclerView)
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        pages.layout(0, 0, 1080, 1920)
        idle(0) { true }
        val shown = (pages.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        assertEquals("Green hills", pages.findViewHolderForAdapterPosition(shown)!!.itemView.findViewById<TextView>(R.id.tvDesc).text)
    }
}
