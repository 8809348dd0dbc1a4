package com.dalritro.pipi.wallpaper.guest

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.activity.DetailActivity
import com.dalritro.pipi.wallpaper.detail.view.BaseDetailAdapter
import com.dalritro.pipi.wallpaper.home.adapter.WallPaperListAdapter
import localserver.LocalApiServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs: guest mode lists the server's wallpapers, and opening one shows it on the detail page. */
@RunWith(RobolectricTestRunner::class)
class GuestWallpaperListTest {

    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theGuestListShowsTheServersWallpapersAndATapOpensTheOneTapped() {
        LocalApiServer.start()
        val activity = Robolectric.buildActivity(GuestModeWallpaperListAct::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcvList)
        val adapter = list.adapter as WallPaperListAdapter
        val end = System.currentTimeMillis() + 10_000
        while (adapter.data.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("Red dune", "Green hills", "Blue lake", "Orange sky", "Live 1", "Live 2"), adapter.data.map { it.wallpaperName })

        layOut(list)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val pages = detail.findViewById<RecyclerView>(R.id.detailRecyclerView)
        layOut(pages)
        val shown = (pages.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        assertEquals("Blue lake", (pages.adapter as BaseDetailAdapter).data[shown].wallpaperName)
    }
}
