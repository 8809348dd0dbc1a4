package com.dalritro.pipi.wallpaper.detail

import com.dalritro.pipi.wallpaper.findById
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.layOut
import com.dalritro.pipi.wallpaper.makeTheUserVip
import com.dalritro.pipi.wallpaper.startWithLocalServer
import android.app.WallpaperManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.detail.activity.DetailActivity
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.BeanListHolder
import unnamed.UserSessionManager

/**
 * View a static wallpaper and set it (detail page -> "set" -> home screen), through the VIP/ad gate as
 * the app has it. Waits here until the knot (DetailActivity, DetailView, the detail adapters,
 * WallPaperModuleHelper, UserSessionManager) is in.
 */
@RunWith(RobolectricTestRunner::class)
class StaticWallpaperSetTest {

    private lateinit var base: String

    @Before
    fun setUp() {
        base = startWithLocalServer()
    }

    private fun staticWallpaper() = WallPaperBean().apply {
        id = 201
        wallpaperImg = "$base/media/thumb1.png"
        downloadUrl = "$base/media/wallpaper1.png"
    }

    /** Opens the detail page on [bean] as a list does and taps "set" on it. */
    private fun openDetailAndTapSet(bean: WallPaperBean): DetailActivity {
        val app = RuntimeEnvironment.getApplication()
        DetailPresenter.startDetail(app, BeanListHolder(arrayListOf(bean), 0), pageTag = PageTag.STATIC_DETAIL, wallpaperType = 1)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.detailRecyclerView)
        layOut(list)
        idleUntil()
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvSetWallpaper).performClick()
        idleUntil()
        return activity
    }

    private fun homeScreenBitmap() =
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).getBitmap(WallpaperManager.FLAG_SYSTEM)

    @Test
    fun aVipSetsTheWallpaperOnTheHomeScreenFromTheDetailPage() {
        // paid only here, in the test: a VIP level-2 user passes the gate
        makeTheUserVip(level = 2)
        val activity = openDetailAndTapSet(staticWallpaper())

        val desktop = findById(activity.window.decorView, R.id.desktop)
        assertNotNull("the set dialog offers the home screen", desktop)
        desktop!!.performClick()
        idleUntil(10_000) { homeScreenBitmap() != null }

        assertNotNull(homeScreenBitmap())
    }

    @Test
    fun withoutVipTheSetDialogDoesNotOpenAndNothingIsSet() {
        val activity = openDetailAndTapSet(staticWallpaper())
        idleUntil(2_000) { findById(activity.window.decorView, R.id.desktop) != null }

        assertNull(findById(activity.window.decorView, R.id.desktop))
        assertNull(homeScreenBitmap())
    }
}
