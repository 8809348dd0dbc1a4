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
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.layOut
import com.dalritro.pipi.wallpaper.qrcode.detail.view.WallpaperQRContainer
import java.io.File
import org.junit.Assert.assertEquals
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
}
