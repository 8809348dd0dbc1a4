package com.dalritro.pipi.wallpaper.avatar

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import localserver.LocalApiServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AvatarSelectionState
import java.io.File

/** Job 45: picking an avatar in its list and tapping download saves the picture (no VIP: through the ad, which has no fill). */
@RunWith(RobolectricTestRunner::class)
class AvatarDownloadTest {

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        SPUtils.getInstance().clear()
        LocalApiServer.start()
        // MainApplication makes the material header the lists' default; its classes need the support-library
        // interpolator, which the build does not put on the class path yet: the lists get the classic header here
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
    }

    private fun idle(ms: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun find(root: View, id: Int): View? =
        if (root.id == id) root
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), id) }.firstOrNull() }

    @Test
    fun aPickedAvatarIsDownloaded() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = AvatarListFragment().apply {
            category = CategoryBean().apply { name = "Avatars"; code = "avatars" }
            actionHandler = AvatarSelectionState()
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rvAvatar)
        idle(10_000) { (list.adapter?.itemCount ?: 0) >= 2 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle(2_000) { find(activity.window.decorView, R.id.btnDownload) != null }
        find(activity.window.decorView, R.id.btnDownload)!!.performClick()
        val saved = File(activity.externalCacheDir, "${AvatarSelectionState.DIR}/501_thumb1.png")
        idle(10_000) { find(activity.window.decorView, R.id.tvConfirm) != null }

        assertNotNull("the success dialog shows", find(activity.window.decorView, R.id.tvConfirm))
        assertArrayEquals(File("stubs/localserver/data/media/thumb1.png").readBytes(), saved.readBytes())
    }
}
