package com.dalritro.pipi.wallpaper.make.history

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.activity.DetailActivity
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import localserver.LocalApiServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 44: the history of made pictures lists them from the server and opens one in the wallpaper detail. */
@RunWith(RobolectricTestRunner::class)
class MakeHistoryTest {

    @Before
    fun setUp() {
        LocalApiServer.start()
        // see AvatarDownloadTest: the default material header's classes are not on the class path yet
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
    }

    @Test
    fun madePicturesAreListedAndOpen() {
        // not made visible: the rows colour themselves with a hidden ("") colour, which Color.parseColor refuses when drawn
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).create().start().resume().get()
        val history = MakeHistoryPictureFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, history).commitNow()
        val list = history.requireView().findViewById<RecyclerView>(R.id.rcvWallpaperListFrag)
        val end = System.currentTimeMillis() + 10_000
        while ((list.adapter?.itemCount ?: 0) < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        @Suppress("UNCHECKED_CAST")
        val made = (list.adapter as MakeHistoryAdapter).data as ArrayList<WallPaperBean>
        assertEquals(listOf(101, 102), made.take(2).map { it.id })

        // what a tap on a row does
        history.openDetail(made, 0)

        assertEquals(DetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
