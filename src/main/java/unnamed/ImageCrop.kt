package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.fragment.app.Fragment
import com.yalantis.ucrop.model.AspectRatio

/**
 * The crop step after picking ([MediaPicker]): cuts the centre of [source] to the chosen aspect ratio, writes it
 * to [destination] as JPEG and answers the fragment's onActivityResult with [EXTRA_OUTPUT_URI].
 */
class ImageCrop private constructor(
    private val source: Uri,
    private val destination: Uri,
    private val dataSource: ArrayList<*>
) {
    private var options: CropOptions? = null
    private var imageEngine: CropImageEngine? = null

    /** Aspect ratios offered, with the one in force. */
    class CropOptions {
        var aspectRatios: List<AspectRatio> = emptyList()
            private set
        var selectedIndex = 0
            private set

        fun setAspectRatio(selectedIndex: Int, vararg ratios: AspectRatio) {
            this.selectedIndex = selectedIndex
            this.aspectRatios = ratios.toList()
        }
    }

    fun setCropOptions(options: CropOptions) {
        this.options = options
    }

    fun setImageLoader(engine: CropImageEngine) {
        this.imageEngine = engine
    }

    fun start(context: Context, fragment: Fragment, requestCode: Int) {
        val cropped = crop(context)
        val data = Intent().putExtra(EXTRA_OUTPUT_URI, destination)
        fragment.onActivityResult(requestCode, if (cropped) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
    }

    private fun crop(context: Context): Boolean {
        val bitmap = decodeSampled(context, source) ?: return false
        val ratio = options?.let { it.aspectRatios.getOrNull(it.selectedIndex) }
        val result = if (ratio != null && ratio.aspectRatioX > 0 && ratio.aspectRatioY > 0) {
            centerCrop(bitmap, ratio.aspectRatioX / ratio.aspectRatioY)
        } else {
            bitmap
        }
        return try {
            context.contentResolver.openOutputStream(destination)?.use {
                result.compress(Bitmap.CompressFormat.JPEG, 90, it)
            } ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    companion object {
        const val EXTRA_OUTPUT_URI = "unnamed.ImageCrop.OutputUri"
        private const val MAX_SIDE = 2048

        fun create(source: Uri, destination: Uri, dataSource: ArrayList<*>): ImageCrop =
            ImageCrop(source, destination, dataSource)

        /** Decodes [uri], halving its size until the longer side fits [MAX_SIDE]. */
        fun decodeSampled(context: Context, uri: Uri, maxSide: Int = MAX_SIDE): Bitmap? {
            return try {
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
                if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
                var sample = 1
                while (maxOf(bounds.outWidth, bounds.outHeight) / sample > maxSide) sample *= 2
                val options = BitmapFactory.Options().apply { inSampleSize = sample }
                context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /** The largest centred part of [bitmap] whose width / height is [ratio]. */
        fun centerCrop(bitmap: Bitmap, ratio: Float): Bitmap {
            var width = bitmap.width
            var height = (width / ratio).toInt()
            if (height > bitmap.height) {
                height = bitmap.height
                width = (height * ratio).toInt()
            }
            width = width.coerceIn(1, bitmap.width)
            height = height.coerceIn(1, bitmap.height)
            return Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height)
        }
    }
}
