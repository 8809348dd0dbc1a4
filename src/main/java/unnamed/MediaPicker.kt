package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

/**
 * Picks pictures through the system's document picker: the chosen items are copied into the app's cache, each
 * is handed to the crop listener when one is set, compressed when asked, and delivered as [LocalMedia] to the
 * result listener, which starts the pick.
 */
class MediaPicker private constructor(private val context: Context) {

    /** Starts the crop of one picked picture: answer through [fragment]'s onActivityResult with [requestCode]. */
    fun interface CropListener {
        fun onStartCrop(fragment: Fragment?, source: Uri?, destination: Uri?, dataSource: ArrayList<*>, requestCode: Int)
    }

    private var mediaType = MediaTypes.ofImage()
    private var maxCount = 1
    private var camera = false
    private var compress = false
    private var minFileSize = 0L
    private var spanCount = 4
    private var selectionMode = PickerConfigs.SINGLE
    private var cropListener: CropListener? = null

    fun setMediaType(type: Int) = apply { mediaType = type }
    fun setMaxCount(count: Int) = apply { maxCount = count }
    fun setCamera(enabled: Boolean) = apply { camera = enabled }
    fun setCompress(enabled: Boolean) = apply { compress = enabled }
    fun setMinFileSize(bytes: Long) = apply { minFileSize = bytes }
    fun setSpanCount(count: Int) = apply { spanCount = count }
    fun setSelectionMode(mode: Int) = apply { selectionMode = mode }
    fun setCropListener(listener: CropListener) = apply { cropListener = listener }

    /** Opens the picker; [listener] gets the picked items, or onCancel. */
    fun setResultListener(listener: OnResultCallback2<LocalMedia>) {
        val activity = findActivity(context)
        if (activity == null) {
            listener.onCancel()
            return
        }
        val fragment = PickerFragment()
        fragment.request = this
        fragment.listener = listener
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNow()
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = MIME_IMAGE
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == PickerConfigs.MULTIPLE && maxCount > 1)
        }
        fragment.startActivityForResult(intent, REQUEST_PICK)
    }

    /** Holds the pick while the picker and the crop step answer. */
    class PickerFragment : Fragment() {
        internal var request: MediaPicker? = null
        internal var listener: OnResultCallback2<LocalMedia>? = null
        private var cropping: LocalMedia? = null

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            when (requestCode) {
                REQUEST_PICK -> onPicked(resultCode, data)
                REQUEST_CROP -> if (resultCode == Activity.RESULT_OK) {
                    val output = data?.getParcelableExtra<Uri>(ImageCrop.EXTRA_OUTPUT_URI)
                    cropping?.setCutPath(output?.path)
                }
                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        }

        private fun onPicked(resultCode: Int, data: Intent?) {
            val request = request
            val listener = listener
            val context = context
            if (request == null || listener == null || context == null || resultCode != Activity.RESULT_OK || data == null) {
                finish()
                listener?.onCancel()
                return
            }
            val uris = ArrayList<Uri>()
            val clip = data.clipData
            if (clip != null) {
                for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
            } else {
                data.data?.let { uris.add(it) }
            }
            val result = ArrayList<LocalMedia>()
            for (uri in uris) {
                if (result.size >= request.maxCount) break
                val size = sizeOf(context, uri)
                if (size in 0 until request.minFileSize) continue
                val media = copyToCache(context, uri, size) ?: continue
                request.cropListener?.let { crop ->
                    cropping = media
                    val destination = Uri.fromFile(newCacheFile(context, "crop_"))
                    crop.onStartCrop(this, Uri.fromFile(File(media.畅玩想玩玩想玩())), destination, arrayListOf<String>(), REQUEST_CROP)
                    cropping = null
                }
                if (request.compress) compress(context, media)
                result.add(media)
            }
            finish()
            if (result.isEmpty()) listener.onCancel() else listener.onResult(result)
        }

        private fun finish() {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    companion object {
        private const val TAG = "unnamed.MediaPicker"
        private const val MIME_IMAGE = "image/*"
        private const val REQUEST_PICK = 0x3A1
        private const val REQUEST_CROP = 0x3A2
        private const val COMPRESS_SIDE = 1920

        fun create(context: Context): MediaPicker = MediaPicker(context)

        private fun findActivity(context: Context?): FragmentActivity? {
            var c = context
            while (c is ContextWrapper) {
                if (c is FragmentActivity) return c
                c = c.baseContext
            }
            return null
        }

        private fun newCacheFile(context: Context, prefix: String): File {
            val dir = File(context.cacheDir, "picker").apply { mkdirs() }
            return File(dir, prefix + System.nanoTime() + ".jpg")
        }

        /** The size the provider reports for [uri], or -1. */
        private fun sizeOf(context: Context, uri: Uri): Long {
            return try {
                context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use {
                    if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else -1L
                } ?: -1L
            } catch (e: Exception) {
                -1L
            }
        }

        private fun copyToCache(context: Context, uri: Uri, size: Long): LocalMedia? {
            val file = newCacheFile(context, "media_")
            return try {
                context.contentResolver.openInputStream(uri)?.use { input ->
                    file.outputStream().use { input.copyTo(it) }
                } ?: return null
                LocalMedia().apply {
                    path = uri.toString()
                    setRealPath(file.absolutePath)
                    mimeType = context.contentResolver.getType(uri) ?: MIME_IMAGE
                    this.size = if (size >= 0) size else file.length()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /** Re-encodes the picture the item stands for (cropped one first), no side over [COMPRESS_SIDE]. */
        private fun compress(context: Context, media: LocalMedia) {
            val from = File(media.玩转畅转想想玩畅转())
            val bitmap = ImageCrop.decodeSampled(context, Uri.fromFile(from), COMPRESS_SIDE) ?: return
            val file = newCacheFile(context, "compress_")
            try {
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                media.setCompressPath(file.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
