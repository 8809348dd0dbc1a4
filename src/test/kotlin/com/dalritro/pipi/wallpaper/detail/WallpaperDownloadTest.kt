package com.dalritro.pipi.wallpaper.detail

import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.startWithLocalServer
import android.app.Activity
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.bean.BaseBean
import com.dalritro.pipi.wallpaper.detail.activity.DetailActivity
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.DownloadCallback
import java.io.File

/**
 * Download a wallpaper to the gallery ([DownloadHelper.downloadWallpaper], which the detail page's download
 * and "set with system" paths use): the server's file lands at the wallpaper's path and goes into the gallery's images.
 */
@RunWith(RobolectricTestRunner::class)
class WallpaperDownloadTest {

    private lateinit var base: String
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        base = startWithLocalServer()
    }

    @Test
    fun downloadingAWallpaperSavesTheServedImageToItsFileAndTheGallery() {
        val activity = Robolectric.buildActivity(DetailActivity::class.java).get()
        val image = WallPaperBean().apply {
            id = 101
            wallpaperImg = "$base/media/thumb1.png"; downloadUrl = "$base/media/wallpaper1.png"
        }
        var saved = false
        DownloadHelper.downloadWallpaper(activity, image, object : DownloadCallback<BaseBean> {
            override fun onProgress(progress: Int, total: Int) {}
            override fun onSuccess(result: BaseBean) { saved = true }
            override fun onError() {}
        })
        idleUntil(10_000) { saved }

        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(app.contentResolver).insertStatements.single().uri)
        assertArrayEquals(File("stubs/localserver/data/media/wallpaper1.png").readBytes(),
            File(WallPaperModuleHelper.getWallpaperFilePath(app, image)).readBytes())
    }

    @Test
    fun theCancelOfTheShareDialogClosesIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        WallPaperModuleHelper.showShareDialog(activity, WallPaperBean().apply { id = 101 }, 0)
        val decor = activity.window.decorView

        decor.findViewById<View>(R.id.tvCancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(decor.findViewById<View>(R.id.tvCancel))
    }
}
