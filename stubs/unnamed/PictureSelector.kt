// Stand-in for the picture-selector library's entry (PictureSelector, not served): a small working picker on
// the system's document picker. create(activity) takes the choices the code sets; forResult() opens the system
// picker for images or videos (one, or several when the max count is above one), copies each picked item into
// the selection config's folder (so that it has a file path), leaves out items smaller than the minimum size,
// and hands the items to the callback, or calls onCancel() when nothing was picked. Compression and the span
// count of the grid are the library's own screen's business: kept, not used. Cropping is left to the caller
// (the code crops with UCrop after the result).
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

class PictureSelector private constructor(private val activity: Activity) {
    private var mediaType = TYPE_IMAGE
    private var maxCount = 1
    private var compress = false
    private var enableCrop = false
    private var minSize = 0L
    private var spanCount = 4
    private var config: SelectionConfig? = null

    fun setMediaType(type: Int) = apply { mediaType = type }
    fun setMaxCount(count: Int) = apply { maxCount = count }
    fun setCompress(compress: Boolean) = apply { this.compress = compress }
    fun setEnableCrop(enable: Boolean) = apply { enableCrop = enable }
    fun setMinSize(bytes: Long) = apply { minSize = bytes }
    fun setSpanCount(count: Int) = apply { spanCount = count }
    fun setSelectionConfig(config: SelectionConfig) = apply { this.config = config }

    fun forResult(callback: OnResultCallback<LocalMedia>) {
        val host = activity as? FragmentActivity ?: return callback.onCancel()
        val fragment = PickFragment()
        fragment.request = this
        fragment.callback = callback
        host.supportFragmentManager.beginTransaction().add(fragment, PickFragment.TAG).commitNowAllowingStateLoss()
    }

    internal fun pickIntent(): Intent = Intent(Intent.ACTION_GET_CONTENT)
        .addCategory(Intent.CATEGORY_OPENABLE)
        .setType(if (mediaType == TYPE_VIDEO) "video/*" else "image/*")
        .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)

    /** The picked uris as media: copied into the config's folder, too small ones left out, at most maxCount. */
    internal fun toMedia(uris: List<Uri>): ArrayList<LocalMedia> {
        val resolver = activity.contentResolver
        val result = ArrayList<LocalMedia>()
        for (uri in uris) {
            if (result.size >= maxCount) break
            val size = sizeOf(uri)
            if (size in 0 until minSize) continue
            val media = LocalMedia()
            media.id = System.currentTimeMillis() + result.size
            media.path = uri.toString()
            media.mimeType = resolver.getType(uri)
            media.size = size
            config?.let { media.setRealPath(copyInto(uri, it.outputDir)) }
            result.add(media)
        }
        return result
    }

    private fun sizeOf(uri: Uri): Long {
        if (uri.scheme == "file") return File(uri.path ?: return -1).length()
        return try {
            activity.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else -1L
            } ?: -1L
        } catch (e: Exception) {
            -1L
        }
    }

    private fun copyInto(uri: Uri, dir: File): String? = try {
        dir.mkdirs()
        val file = File(dir, "pick_" + System.nanoTime())
        activity.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
            file.absolutePath
        }
    } catch (e: Exception) {
        null
    }

    /** A fragment without a view that starts the system picker and takes its result. */
    class PickFragment : Fragment() {
        internal var request: PictureSelector? = null
        internal var callback: OnResultCallback<LocalMedia>? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val request = request
            if (request == null) {
                finish()
                return
            }
            try {
                startActivityForResult(request.pickIntent(), REQUEST_PICK)
            } catch (e: Exception) {
                finish()
                callback?.onCancel()
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode != REQUEST_PICK) return
            val callback = callback
            val request = request
            finish()
            val uris = ArrayList<Uri>()
            if (resultCode == Activity.RESULT_OK && data != null) {
                val clip = data.clipData
                if (clip != null) {
                    for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
                } else {
                    data.data?.let { uris.add(it) }
                }
            }
            val media = request?.toMedia(uris) ?: ArrayList()
            if (media.isEmpty()) callback?.onCancel() else callback?.onResult(media)
        }

        private fun finish() {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        companion object {
            const val TAG = "unnamed.PictureSelector"
            const val REQUEST_PICK = 0x5e1
        }
    }

    companion object {
        /** The library's media kinds (PictureMimeType): image 1, video 2. */
        private const val TYPE_IMAGE = 1
        private const val TYPE_VIDEO = 2

        @JvmStatic
        fun create(activity: Activity): PictureSelector = PictureSelector(activity)
    }
}
