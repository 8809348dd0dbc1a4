package com.dalritro.pipi.wallpaper.avatar

import com.dalritro.pipi.wallpaper.findById
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.layOut
import com.dalritro.pipi.wallpaper.showInHostActivity
import com.dalritro.pipi.wallpaper.startWithLocalServer
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AvatarSelectionState
import java.io.File

/** Picking an avatar in its list and tapping download saves the picture to the gallery (no VIP: through the ad, which has no fill). */
@RunWith(RobolectricTestRunner::class)
class AvatarDownloadTest {

    @Before
    fun setUp() {
        startWithLocalServer()
    }

    @Test
    fun aPickedAvatarIsDownloaded() {
        val fragment = AvatarListFragment().apply {
            category = CategoryBean().apply { name = "Avatars"; code = "avatars" }
            actionHandler = AvatarSelectionState()
        }
        val activity = showInHostActivity(fragment)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rvAvatar)
        idleUntil(10_000) { (list.adapter?.itemCount ?: 0) >= 2 }
        layOut(list)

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
