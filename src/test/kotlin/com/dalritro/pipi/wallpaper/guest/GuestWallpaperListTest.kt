package com.dalritro.pipi.wallpaper.guest

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.activity.DetailActivity
import com.dalritro.pipi.wallpaper.detail.view.BaseDetailAdapter
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.layOut
import localserver.LocalApiServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Guest mode lists the server's wallpapers, and opening one shows it on the detail page. */
@RunWith(RobolectricTestRunner::class)
class GuestWallpaperListTest {

    @Test
    fun theGuestListShowsTheServersWallpapersAndATapOpensTheOneTapped() {
        LocalApiServer.start()
        val activity = Robolectric.buildActivity(GuestModeWallpaperListAct::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcvList)
        val adapter = list.adapter as WallPaperListAdapter
        idleUntil(10_000) { adapter.data.isNotEmpty() }
        assertEquals(listOf("Red dune", "Green hills", "Blue lake", "Orange sky", "Live 1", "Live 2"), adapter.data.map { it.wallpaperName })

        layOut(list)
        idleUntil()
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val pages = detail.findViewById<RecyclerView>(R.id.detailRecyclerView)
        layOut(pages)
        idleUntil()
        val shown = (pages.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        assertEquals("Blue lake", (pages.adapter as BaseDetailAdapter).data[shown].wallpaperName)
    }
}
