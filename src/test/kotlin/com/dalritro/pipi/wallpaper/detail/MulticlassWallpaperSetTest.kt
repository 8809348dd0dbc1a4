package com.dalritro.pipi.wallpaper.detail

import android.content.ComponentName
import com.dalritro.pipi.wallpaper.core.VideoWallpaperService
import com.dalritro.pipi.wallpaper.core.WallpaperMode
import com.dalritro.pipi.wallpaper.detail.activity.DetailActivity
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.idleUntil
import localserver.LocalApiServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The multi-wallpaper playlist: adding a video wallpaper downloads it, keeps it in the playlist and sets the
 * app's video wallpaper service in playlist mode through the live-wallpaper picker (what runs once the VIP/ad gate
 * of the callers lets the user through).
 */
@RunWith(RobolectricTestRunner::class)
class MulticlassWallpaperSetTest {

    @Test
    fun addingAVideoToThePlaylistSetsTheServiceInPlaylistMode() {
        val base = LocalApiServer.start()
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(DetailActivity::class.java).get()
        val video = WallPaperBean().apply { id = 202; videoUrl = "$base/media/video2.mp4"; downloadUrl = videoUrl }

        MulticlassWallpaperSetHelper.addWallpaperAndSet(activity, video)
        idleUntil(10_000) { shadowOf(activity).peekNextStartedActivityForResult() != null }

        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(50005, picker.requestCode)
        val extras = picker.intent.extras!!
        assertEquals(ComponentName(app, VideoWallpaperService::class.java), extras.keySet().map { extras.get(it) }.filterIsInstance<ComponentName>().single())
        assertEquals(WallpaperMode.MULTICLASS, VideoWallpaperService.getMode())
        assertEquals(listOf(202), MulticlassWallpaperSetHelper.getSavedMultiWallpaper()!!.wallPapers.map { it.id })
    }
}
