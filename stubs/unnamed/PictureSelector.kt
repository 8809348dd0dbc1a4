// Stand-in for the media picker library (PictureSelector; not served), under the names the code uses, in both
// of the forms it is called in (openGallery(...)... and setMediaType(...)..., the latter with a crop listener in
// the widgets' picture picker). A small working replacement: the
// gallery is the system's picker (GET_CONTENT for the chosen media kind); items under the minimum size are left
// out, each is copied into the selection config's folder when it names one, and the picked items come back as
// LocalMedia through the listener the caller passed (onCancel when nothing was picked), after the crop hook
// (UCrop, stubs/unnamed/UCrop.java) when cropping is on.
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

/** Opens the cropper for a picked picture: (host fragment, source, destination, picked items, request code). */
typealias CropLauncher = (Fragment, Uri?, Uri?, ArrayList<LocalMedia?>?, Int) -> Unit

/** The widgets' name for the picker. */
typealias MediaPicker = PictureSelector

/** The cropper under the name the picture helper uses. */
typealias UCropBuilder = UCrop

class PictureSelector private constructor(private val activity: Activity) {

    fun openGallery(mimeType: Int): Request = Request(activity, mimeType)

    // The chained form some callers use (setMediaType ... forResult): the same request.
    private var chained = Request(activity, MediaTypes.ofImage())

    fun setMediaType(type: Int) = apply { chained = Request(activity, type).maxSelectNum(chained.maxSelect) }
    fun setMaxCount(count: Int) = apply { chained.maxSelectNum(count) }
    fun setCompress(compress: Boolean) = apply { chained.isCompress(compress) }
    fun setEnableCrop(enable: Boolean) = apply { chained.enableCrop(enable) }
    fun setMinSize(bytes: Long) = apply { chained.minSize = bytes }
    fun setSpanCount(count: Int) = this
    fun setCamera(enable: Boolean) = apply { chained.isCamera(enable) }
    fun setCropListener(engine: CropLauncher) = apply { chained.enableCrop(true).setCropEngine(engine) }
    fun setSelectionConfig(config: SelectionConfig) = apply { chained.selectionConfig(config) }
    fun forResult(listener: OnResultCallback<LocalMedia>) = chained.forResult(listener)
    fun setMinFileSize(bytes: Long) = setMinSize(bytes)
    fun setSelectionMode(config: SelectionConfig) = setSelectionConfig(config)
    fun setResultListener(listener: OnResultCallback2<LocalMedia>) = forResult(listener)

    /** One gallery request, set up by the chained calls and started by [forResult]. */
    class Request(private val activity: Activity, internal val mimeType: Int) {
        internal var maxSelect = 1
        internal var crop = false
        internal var cropEngine: CropLauncher? = null
        internal var minSize = 0L
        internal var config: SelectionConfig? = null

        /** 1: one item; 2: several. */
        fun selectionMode(mode: Int) = apply { maxSelect = if (mode == 1) 1 else Int.MAX_VALUE }
        fun maxSelectNum(count: Int) = apply { maxSelect = count }
        fun minSelectNum(count: Int) = this
        fun isCamera(enable: Boolean) = this
        fun isPreview(enable: Boolean) = this
        fun isGif(enable: Boolean) = this
        fun isCompress(enable: Boolean) = this
        fun selectionConfig(config: SelectionConfig) = apply { this.config = config }
        fun enableCrop(enable: Boolean) = apply { crop = enable }
        fun setCropEngine(engine: CropLauncher) = apply { cropEngine = engine }

        fun forResult(listener: OnResultCallback<LocalMedia>) {
            val fragment = PickerFragment()
            fragment.request = this
            fragment.listener = listener
            (activity as FragmentActivity).supportFragmentManager.beginTransaction()
                .add(fragment, PickerFragment::class.java.name)
                .commitAllowingStateLoss()
        }
    }

    /** Headless fragment that runs the system picker (and the crop) and hands the result to the listener. */
    class PickerFragment : Fragment() {
        internal var request: Request? = null
        internal var listener: OnResultCallback<LocalMedia>? = null
        private var picked = ArrayList<LocalMedia>()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val request = request ?: return finish()
            val intent = Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, request.maxSelect > 1)
            when (request.mimeType) {
                MediaTypes.ofImage() -> intent.type = "image/*"
                MediaTypes.ofVideo() -> intent.type = "video/*"
                else -> {
                    intent.type = "*/*"
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
                }
            }
            startActivityForResult(intent, REQUEST_PICK)
        }

        @Deprecated("Deprecated in Java")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            if (resultCode != Activity.RESULT_OK || data == null) {
                listener?.onCancel()
                return finish()
            }
            if (requestCode == REQUEST_CROP) {
                UCrop.getOutput(data)?.path?.let { picked.firstOrNull()?.setCutPath(it) }
                return deliver()
            }
            val uris = ArrayList<Uri>()
            val clip = data.clipData
            if (clip != null) {
                for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
            } else {
                data.data?.let { uris.add(it) }
            }
            val max = request?.maxSelect ?: 1
            val minSize = request?.minSize ?: 0L
            picked = ArrayList(uris.map { toMedia(it) }.filter { it.size !in 0 until minSize }.take(max))
            request?.config?.outputDir?.let { dir -> picked.forEach { it.setRealPath(copyInto(Uri.parse(it.path), dir) ?: it.path) } }
            val engine = request?.cropEngine
            val first = picked.firstOrNull()
            if (request?.crop == true && engine != null && first != null && first.mimeType?.startsWith("image") == true) {
                val destination = Uri.fromFile(File(requireContext().cacheDir, "crop_" + System.currentTimeMillis() + ".jpg"))
                engine(this, Uri.parse(first.path), destination, ArrayList<LocalMedia?>(picked), REQUEST_CROP)
            } else {
                deliver()
            }
        }

        private fun deliver() {
            if (picked.isEmpty()) listener?.onCancel() else listener?.onResult(picked)
            finish()
        }

        private fun finish() {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        /** A copy of the picked item in [dir], so that it has a file path of its own. */
        private fun copyInto(uri: Uri, dir: File): String? = runCatching {
            dir.mkdirs()
            val file = File(dir, "pick_" + System.nanoTime())
            requireContext().contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
            file.absolutePath
        }.getOrNull()

        /** The picked item as the app reads it: media id, file path (else the uri), size and mime type. */
        private fun toMedia(uri: Uri): LocalMedia {
            val media = LocalMedia()
            val resolver = requireContext().contentResolver
            media.path = uri.toString()
            media.mimeType = resolver.getType(uri)
            if (uri.scheme == "file") {
                media.path = uri.path
                media.size = File(uri.path ?: "").length()
                return media
            }
            runCatching {
                resolver.query(uri, null, null, null, null)?.use { cursor ->
                    if (!cursor.moveToFirst()) return@use
                    val id = cursor.getColumnIndex(MediaStore.MediaColumns._ID)
                    val size = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)
                    val data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    val mime = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)
                    if (id >= 0) media.id = cursor.getLong(id)
                    if (size >= 0) media.size = cursor.getLong(size)
                    if (mime >= 0 && !cursor.isNull(mime)) media.mimeType = cursor.getString(mime)
                    if (data >= 0 && !cursor.isNull(data)) {
                        media.path = cursor.getString(data)
                        media.setRealPath(media.path)
                    }
                }
            }
            return media
        }
    }

    companion object {
        private const val REQUEST_PICK = 0x5e1
        private const val REQUEST_CROP = 0x5e2

        @JvmStatic
        fun create(activity: Activity): PictureSelector = PictureSelector(activity)

        /** The widgets' picker starts from a context: the activity it belongs to. */
        @JvmStatic
        fun create(context: Context): PictureSelector = create(ActivityUtils.getActivityByContext(context)!!)
    }
}
