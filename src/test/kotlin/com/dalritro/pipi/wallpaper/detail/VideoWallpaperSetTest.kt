package com.dalritro.pipi.wallpaper.detail

import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.layOut
import com.dalritro.pipi.wallpaper.showInHostActivity
import com.dalritro.pipi.wallpaper.makeTheUserVip
import com.dalritro.pipi.wallpaper.startWithLocalServer
import android.content.ComponentName
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.core.VideoWallpaperService
import com.dalritro.pipi.wallpaper.detail.activity.DetailActivity
import com.dalritro.pipi.wallpaper.detail.fragment.SetSuccessRecommendItemFragment
import com.dalritro.pipi.wallpaper.detail.presenter.DetailPresenter
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.BeanListHolder
import java.io.File

/** Set a video wallpaper from its detail page: the live-wallpaper picker opens for the app's own service. */
@RunWith(RobolectricTestRunner::class)
class VideoWallpaperSetTest {

    private lateinit var base: String
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        base = startWithLocalServer()
    }

    /** Opens the detail page on [bean] as a list does and taps the view [id] on it. */
    private fun openDetailAndTap(bean: WallPaperBean, wallpaperType: Int, id: Int): DetailActivity {
        DetailPresenter.startDetail(app, BeanListHolder(arrayListOf(bean), 0), pageTag = PageTag.UNKNOWN, wallpaperType = wallpaperType)
        val activity = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        while (shadowOf(activity).nextStartedActivityForResult != null) Unit // the detail page's own start
        val list = activity.findViewById<RecyclerView>(R.id.detailRecyclerView)
        layOut(list)
        idleUntil(0) { true }
        // after the page is bound: its binds read other values under the same hidden preference key ("");
        // paid only here, in the test: a VIP level-2 user passes the gate
        makeTheUserVip(level = 2)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(id).performClick()
        return activity
    }

    @Test
    fun settingAVideoWallpaperStartsTheLiveWallpaperPickerForTheAppsService() {
        val video = WallPaperBean().apply {
            id = 201
            videoUrl = "$base/media/video1.mp4"; downloadUrl = videoUrl
        }
        val activity = openDetailAndTap(video, 0, R.id.setWallpaper)
        idleUntil(10_000) { shadowOf(activity).peekNextStartedActivityForResult() != null }

        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        val service = picker.extras!!.keySet().map { picker.extras!!.get(it) }.filterIsInstance<ComponentName>().single()
        assertEquals(ComponentName(app, VideoWallpaperService::class.java), service)
    }

    @Test
    fun aVideoWhoseDownloadEndsWhileThePageIsBetweenTwoWallpapersIsLeftUnsetAndThePageStays() {
        val videos = (301..302).map { n -> WallPaperBean().apply { id = n; videoUrl = "$base/media/video1.mp4"; downloadUrl = videoUrl } }
        DetailPresenter.startDetail(app, BeanListHolder(ArrayList(videos), 0), pageTag = PageTag.UNKNOWN, wallpaperType = 0)
        val activity = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        while (shadowOf(activity).nextStartedActivityForResult != null) Unit // the detail page's own start
        val list = activity.findViewById<RecyclerView>(R.id.detailRecyclerView)
        idleUntil(0) { true }
        // the second page is bound before the user is made VIP (its bind reads other values under the same hidden key)
        list.scrollBy(0, list.height / 2); list.scrollBy(0, -list.height / 2)
        idleUntil(0) { true }
        makeTheUserVip(level = 2)
        // the page's own download of the video has not ended yet when the user taps "set"
        File(WallPaperModuleHelper.getWallpaperFilePath(activity, videos[0])).delete()
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.setWallpaper).performClick()
        // the user drags the list halfway to the next wallpaper as the download ends: no page is wholly shown
        list.scrollBy(0, list.height / 2)
        val progress = activity.findViewById<View>(R.id.clDetailDownloadProgress)
        idleUntil(10_000) { progress.visibility == View.GONE }

        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theSetSuccessRecommendationsAnsweringAfterTheUserLeftThePageShowWhenItComesBack() {
        val page = SetSuccessRecommendItemFragment().apply { bean = WallPaperBean().apply { id = 201 } }
        val host = showInHostActivity(page, visible = false)
        host.supportFragmentManager.beginTransaction().detach(page).commitNow()
        idleUntil(2_000) { false } // the list comes in while the page's view is gone

        host.supportFragmentManager.beginTransaction().attach(page).commitNow()
        assertEquals(6, page.requireView().findViewById<RecyclerView>(R.id.rcvList).adapter!!.itemCount)
    }
}
