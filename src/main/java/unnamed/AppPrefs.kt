package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.media.ThumbnailUtils
import android.view.View
import com.blankj.utilcode.util.SPUtils
import java.io.File
import java.io.FileOutputStream

/**
 * The app's preferences, and the bitmap and file helpers the make-your-own screens use.
 */
object AppPrefs {

    val instance: AppPrefs
        get() = this

    fun getPrefs(): SPUtils = SPUtils.getInstance()

    fun getSpUtils(): SPUtils = SPUtils.getInstance()

    fun getStore(): SPUtils = SPUtils.getInstance()

    fun loadBitmap(path: String?): Bitmap? {
        if (path.isNullOrEmpty() || !File(path).exists()) return null
        return BitmapFactory.decodeFile(path)
    }

    fun loadBitmap(context: Context, path: String?): Bitmap? = loadBitmap(path)

    /** Writes [bitmap] as PNG to [dir]/[name]; true when it was written. */
    fun saveBitmap(bitmap: Bitmap, dir: String, name: String): Boolean {
        return try {
            val folder = File(dir)
            if (!folder.exists() && !folder.mkdirs()) return false
            FileOutputStream(File(folder, name)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Exception) {
            false
        }
    }

    /** Copies the file at [path] to the file [target]; true when it was copied. */
    fun copyFile(path: String?, target: String): Boolean {
        if (path.isNullOrEmpty()) return false
        val source = File(path)
        if (!source.isFile) return false
        return try {
            source.copyTo(File(target), overwrite = true)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Scales [bitmap] to cover [width] x [height] and cuts out the middle. */
    fun cropBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap =
        ThumbnailUtils.extractThumbnail(bitmap, width, height)

    fun blurBitmap(context: Context, bitmap: Bitmap, radius: Int): Bitmap =
        BitmapBlur.blurBitmap(context, bitmap, radius)

    /** Draws [top] centred over [bottom], on a copy of [bottom]. */
    fun overlay(bottom: Bitmap, top: Bitmap): Bitmap {
        val result = bottom.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(result)
        canvas.drawBitmap(top, (bottom.width - top.width) / 2f, (bottom.height - top.height) / 2f, null)
        return result
    }

    /** Sizes [view] to show a [videoWidth] x [videoHeight] video whole inside the container. */
    fun adjustAspect(view: View, containerWidth: Float, containerHeight: Float, videoWidth: Int, videoHeight: Int) {
        if (containerWidth <= 0 || containerHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) return
        val scale = minOf(containerWidth / videoWidth, containerHeight / videoHeight)
        val params = view.layoutParams ?: return
        params.width = (videoWidth * scale).toInt()
        params.height = (videoHeight * scale).toInt()
        view.layoutParams = params
    }

    /** Loads the image at [path] with its corners rounded by [radius] pixels. */
    fun decodeBitmap(path: String?, radius: Int): Bitmap? {
        val source = loadBitmap(path) ?: return null
        val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val rect = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(source, 0f, 0f, paint)
        return result
    }
}
