package com.dalritro.pipi.wallpaper.qrcode

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.layOut
import com.dalritro.pipi.wallpaper.qrcode.detail.view.ScalableConstraintLayout
import com.dalritro.pipi.wallpaper.qrcode.detail.view.WallpaperQRContainer
import com.dalritro.pipi.wallpaper.qrcode.detail.vm.QRCodeWpDetailVM
import com.dalritro.pipi.wallpaper.qrcode.list.bean.QRCodeWpBean
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QRCodeComposeTest {

    @get:Rule
    val folder = TemporaryFolder()

    private fun png(name: String, color: Int, width: Int, height: Int): File =
        File(folder.root, name).apply {
            outputStream().use {
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }

    @Test
    fun theUsersQrImageIsDrawnOverTheWallpaperAtTheTemplatesPlace() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = WallpaperQRContainer(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(container, ViewGroup.LayoutParams(360, 640)) })
        val wallpaper = png("wallpaper.png", Color.RED, 360, 640)
        val qr = png("qr.png", Color.BLUE, 120, 120)

        container.loadImage(wallpaper.absolutePath)
        container.setQRPosition(180f, 320f, 120f, 120f, 0f)
        shadowOf(Looper.getMainLooper()).idle()
        container.setImagePath(qr.absolutePath)
        val images = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<ImageView>()
        idleUntil(10_000) { images.all { it.visibility != View.VISIBLE || it.drawable != null } }
        layOut(container, 360, 640)

        val composed = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)
        container.draw(Canvas(composed))

        assertEquals(Color.BLUE, composed.getPixel(180, 320))
        assertEquals(Color.RED, composed.getPixel(10, 10))
    }

    @Test
    fun theOverlaysButtonsGetTheirBaseSizeBackWhenItsScaleReturnsToOne() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val overlay = ScalableConstraintLayout(activity)
        val button = TextView(activity)
        overlay.addView(button, ConstraintLayout.LayoutParams(100, 40).apply { leftMargin = 10 })
        layOut(overlay, 160, 160)

        overlay.scaleFactor = 2f
        layOut(overlay, 160, 160)
        overlay.scaleFactor = 1f
        layOut(overlay, 160, 160)

        val params = button.layoutParams as ConstraintLayout.LayoutParams
        assertEquals(listOf(100, 40, 10), listOf(params.width, params.height, params.leftMargin))
    }

    @Test
    fun theComposedWallpaperIsSavedWhileTheUiThreadIsBusy() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val wallpaper = FrameLayout(activity).apply { setBackgroundColor(Color.RED) }
        layOut(wallpaper, 360, 640)
        val vm = QRCodeWpDetailVM().apply { currentBean = QRCodeWpBean(id = 7) }

        // the test holds the UI thread while it waits for the save
        val save = CoroutineScope(Dispatchers.Default).async { vm.captureAndSave(wallpaper) }
        val result = runBlocking { withTimeoutOrNull(10_000) { save.await() } }

        assertTrue(result?.result == true)
        assertTrue(File(result!!.filePath).length() > 0)
    }
}
