package com.dalritro.pipi.wallpaper.avatar

import com.dalritro.pipi.wallpaper.findById
import com.dalritro.pipi.wallpaper.idleUntil
import android.provider.MediaStore
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import localserver.LocalApiServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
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

/** Job 45: picking an avatar in its list and tapping download saves the picture to the gallery (no VIP: through the ad, which has no fill). */
@RunWith(RobolectricTestRunner::class)
class AvatarDownloadTest {

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        SPUtils.getInstance().clear()
        LocalApiServer.start()
    }

    @Test
    fun aPickedAvatarIsDownloaded() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = AvatarListFragment().apply {
            category = CategoryBean().apply { name = "Avatars"; code = "avatars" }
            actionHandler = AvatarSelectionState()
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rvAvatar)
        idleUntil(10_000) { (list.adapter?.itemCount ?: 0) >= 2 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil(2_000) { findById(activity.window.decorView, R.id.btnDownload) != null }
        findById(activity.window.decorView, R.id.btnDownload)!!.performClick()
        val saved = File(activity.externalCacheDir, "${AvatarSelectionState.DIR}/501_thumb1.png")
        idleUntil(10_000) { findById(activity.window.decorView, R.id.tvConfirm) != null }

        assertNotNull("the success dialog shows", findById(activity.window.decorView, R.id.tvConfirm))
        assertArrayEquals(File("stubs/localserver/data/media/thumb1.png").readBytes(), saved.readBytes())
        // the download helper hands the file to the gallery (the insert's column names are hidden, "", so no
        // row is made and no bytes reach it)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(activity.contentResolver).insertStatements.single().uri)
    }
}
