package com.dalritro.pipi.wallpaper.video_community

import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.layOut
import com.dalritro.pipi.wallpaper.startWithLocalServer
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.activity.DetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The community lists the server's videos; a video opens its page, whose "try it" opens the linked wallpaper. */
@RunWith(RobolectricTestRunner::class)
class VideoCommunityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        startWithLocalServer()
    }

    @Test
    fun listsVideosAndOpensThem() {
        val home = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        VideoCommunityListAct.start(home)
        val listAct = Robolectric.buildActivity(VideoCommunityListAct::class.java, shadowOf(home).nextStartedActivity).setup().get()
        idleUntil(10_000) { listAct.adapter.data.isNotEmpty() }
        assertEquals(listOf("v1", "v2"), listAct.adapter.data.map { it.videoId })

        val list = listAct.findViewById<RecyclerView>(R.id.rcvList)
        layOut(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detailIntent = shadowOf(listAct).nextStartedActivity
        assertEquals(VideoCommunityDetailAct::class.java.name, detailIntent.component!!.className)

        val detailAct = Robolectric.buildActivity(VideoCommunityDetailAct::class.java, detailIntent).setup().get()
        val pages = detailAct.findViewById<RecyclerView>(R.id.rcvList)
        layOut(pages)
        idleUntil(1_000) { pages.findViewHolderForAdapterPosition(0) != null }
        pages.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.includeStyle1).performClick()
        idleUntil(10_000) { shadowOf(app).peekNextStartedActivity() != null }

        assertEquals(DetailActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theVideoPageRecreatedWithoutItsVideosCloses() {
        // after the process died, the page comes back without the list its opener left it
        VideoCommunityDetailAct.pendingData = null
        assertTrue(Robolectric.buildActivity(VideoCommunityDetailAct::class.java).setup().get().isFinishing)
    }
}
