package com.dalritro.pipi.wallpaper.make.history

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.activity.DetailActivity
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.layOut
import com.dalritro.pipi.wallpaper.showInHostActivity
import localserver.LocalApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The history of made pictures lists them from the server and opens one in the wallpaper detail; a made video opens in the video detail page. */
@RunWith(RobolectricTestRunner::class)
class MakeHistoryTest {

    @Before
    fun setUp() {
        LocalApiServer.start()
    }

    @Test
    fun madePicturesAreListedAndOpen() {
        // not made visible: the rows colour themselves with a hidden ("") colour, which Color.parseColor refuses when drawn
        val history = MakeHistoryPictureFragment()
        val activity = showInHostActivity(history, visible = false)
        val list = history.requireView().findViewById<RecyclerView>(R.id.rcvWallpaperListFrag)
        idleUntil(10_000) { (list.adapter?.itemCount ?: 0) >= 2 }
        @Suppress("UNCHECKED_CAST")
        val made = (list.adapter as MakeHistoryAdapter).data as ArrayList<WallPaperBean>
        assertEquals(listOf(101, 102), made.take(2).map { it.id })

        // what a tap on a row does
        history.openDetail(made, 0)

        assertEquals(DetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // the same tap on the videos tab: the video detail page opens and lays out the made video
        val videos = MakeHistoryVideoFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, videos).commitNow()
        videos.openDetail(made, 0)
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val pages = detail.findViewById<RecyclerView>(R.id.detailRecyclerView)
        layOut(pages)
        idleUntil()
        assertNotNull(pages.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.setWallpaper))
    }
}
