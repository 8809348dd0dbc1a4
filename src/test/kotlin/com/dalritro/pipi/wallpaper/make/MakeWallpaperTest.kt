package com.dalritro.pipi.wallpaper.make

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.startWithLocalServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.MakeCallback
import unnamed.MakeRepository
import unnamed.MediaTypes
import unnamed.PictureHelper
import unnamed.WallpaperUploader
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MakeWallpaperTest {

    private class Calls : MakeCallback {
        var loaded = 0
        var errors = 0
        override fun onDataLoaded() { loaded++ }
        override fun onError() { errors++ }
    }

    @Before
    fun setUp() {
        startWithLocalServer()
    }

    @Test
    fun pickingAPictureHandsItToTheMakerPage() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var selection: PictureHelper.MediaSelection? = null
        PictureHelper.pickAndReturn("", activity, Activity::class.java) { selection = it }
        shadowOf(Looper.getMainLooper()).idle()

        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals("image/*", picker.intent.type)
        val picture = File(activity.cacheDir, "picked.png").apply { writeBytes(File("stubs/localserver/data/media/thumb1.png").readBytes()) }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(MediaTypes.ofImage(), selection!!.type)
        assertEquals(Activity::class.java, selection!!.targetClass)
        assertEquals(picture.path, selection!!.items.single().path)
    }

    /** Uploads a made video to the folder [savePath] of the server's storage; the calls that came back. */
    private fun uploadMadeVideo(savePath: String): Calls {
        val context = RuntimeEnvironment.getApplication()
        val video = File(context.cacheDir, "made.mp4").apply { writeBytes(File("stubs/localserver/data/media/video1.mp4").readBytes()) }
        val parameters = MakeWallpaperParameters().apply {
            id = "7"
            path = video.path
            name = "7_made.mp4"
            size = video.length()
            mimeType = "video/mp4"
        }
        val calls = Calls()

        WallpaperUploader(0, "video/mp4", calls).uploadFromUrl(MakeRepository.getOutputPath(savePath, context, parameters.name!!), parameters)
        idleUntil(10_000) { calls.loaded + calls.errors > 0 }
        return calls
    }

    @Test
    fun madeWallpaperIsUploadedAndRecorded() {
        val calls = uploadMadeVideo("")

        assertEquals(1, calls.loaded)
        assertEquals(0, calls.errors)
    }

    @Test
    fun anUploadTheServerRefusesIsAnErrorAndNothingIsRecorded() {
        val calls = uploadMadeVideo("media/") // the stand-in only serves media/: a new file there gets 404

        assertEquals(0, calls.loaded)
        assertEquals(1, calls.errors)
    }

    @Test
    fun noPickedFileIsAnErrorWithoutUpload() {
        val calls = Calls()
        WallpaperUploader(1, "image/png", calls).uploadFromUrl(MakeRepository.getOutputPath("", RuntimeEnvironment.getApplication(), "x.png"), MakeWallpaperParameters())
        assertEquals(1, calls.errors)
        assertEquals(0, calls.loaded)
    }
}
