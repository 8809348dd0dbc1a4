// Stand-in for the media picker library (PictureSelector, with its UCrop cropper; not served), under the names
// the code uses. A small working replacement: the gallery is the system's picker (GET_CONTENT for the chosen
// media kind), the picked items come back as LocalMedia through the listener the caller passed
// (onCancel when nothing was picked), and the crop cuts the middle of the picture to the asked aspect ratio
// and size, without a screen of its own.
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.io.FileOutputStream

/** Opens the cropper for a picked picture: (host fragment, source, destination, picked items, request code). */
typealias CropLauncher = (Fragment, Uri?, Uri?, ArrayList<LocalMedia?>?, Int) -> Unit

class PictureSelector private constructor(private val activity: Activity) {

    fun openGallery(mimeType: Int): Request = Request(activity, mimeType)

    /** The same request as [openGallery], in the chain's other form (setMediaType ... forResult). */
    fun setMediaType(mimeType: Int): Request = openGallery(mimeType)

    /** One gallery request, set up by the chained calls and started by [forResult]. */
    class Request(private val activity: Activity, internal val mimeType: Int) {
        internal var maxSelect = 1
        internal var crop = false
        internal var cropEngine: CropLauncher? = null
        internal var minSize = 0L

        /** 1: one item; 2: several. */
        fun selectionMode(mode: Int) = apply { maxSelect = if (mode == 1) 1 else Int.MAX_VALUE }
        fun maxSelectNum(count: Int) = apply { maxSelect = count }
        fun minSelectNum(count: Int) = this
        fun isCamera(enable: Boolean) = this
        fun isPreview(enable: Boolean) = this
        fun isGif(enable: Boolean) = this
        fun isCompress(enable: Boolean) = this
        fun selectionConfig(config: SelectionConfig) = this
        fun enableCrop(enable: Boolean) = apply { crop = enable }
        fun setCropEngine(engine: CropLauncher) = apply { cropEngine = engine }
        fun setMaxCount(count: Int) = maxSelectNum(count)
        fun setCompress(enable: Boolean) = isCompress(enable)
        fun setEnableCrop(enable: Boolean) = enableCrop(enable)
        fun setSpanCount(count: Int) = this
        fun setSelectionConfig(config: SelectionConfig) = selectionConfig(config)

        /** Items smaller than [bytes] (when their size is known) are left out. */
        fun setMinSize(bytes: Long) = apply { minSize = bytes }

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
            picked = ArrayList(uris.map { toMedia(it) }.filter { it.size <= 0L || it.size >= minSize }.take(max))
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
    }
}

/** The picker's look and behaviour settings; the defaults are all the app asks for. */
class SelectionConfig {
    companion object {
        @JvmStatic
        fun createDefault(): SelectionConfig = SelectionConfig()
    }
}

/** The cropper: cuts the middle of [source] to the aspect ratio, scales it to the largest size, writes [destination]. */
class UCrop private constructor(private val source: Uri, private val destination: Uri) {
    private var aspectX = 0f
    private var aspectY = 0f
    private var maxWidth = 0
    private var maxHeight = 0
    private var imageEngine: ImageLoader? = null

    fun withAspectRatio(x: Float, y: Float) = apply {
        aspectX = x
        aspectY = y
    }

    fun withMaxResultSize(width: Int, height: Int) = apply {
        maxWidth = width
        maxHeight = height
    }

    fun setImageEngine(engine: ImageLoader) = apply { imageEngine = engine }

    /** Takes the chosen aspect ratio of [options]. */
    fun withOptions(options: Options) = apply {
        options.ratio?.let { withAspectRatio(it.aspectRatioX, it.aspectRatioY) }
    }

    /** Opens the crop screen ([UCropActivity]) for [activity]: it answers request [REQUEST_CROP]. */
    fun start(activity: Activity) {
        val intent = Intent(activity, UCropActivity::class.java)
            .putExtra(EXTRA_INPUT_URI, source)
            .putExtra(EXTRA_OUTPUT_URI, destination)
            .putExtra(EXTRA_ASPECT_RATIO_X, aspectX)
            .putExtra(EXTRA_ASPECT_RATIO_Y, aspectY)
        activity.startActivityForResult(intent, REQUEST_CROP)
    }

    /** Crops now and reports to [fragment] as a crop screen would: RESULT_OK with the output, else RESULT_CANCELED. */
    @Suppress("DEPRECATION")
    fun start(activity: Activity, fragment: Fragment, requestCode: Int) {
        val ok = runCatching { crop(activity) }.getOrDefault(false)
        val data = Intent().putExtra(EXTRA_OUTPUT_URI, destination)
        fragment.onActivityResult(requestCode, if (ok) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
    }

    internal fun crop(context: android.content.Context): Boolean {
        val bitmap = context.contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it) } ?: return false
        var width = bitmap.width
        var height = bitmap.height
        if (aspectX > 0 && aspectY > 0) {
            if (width * aspectY > height * aspectX) width = (height * aspectX / aspectY).toInt() else height = (width * aspectY / aspectX).toInt()
        }
        if (maxWidth in 1 until width || maxHeight in 1 until height) {
            val scale = minOf(maxWidth.toFloat() / width, maxHeight.toFloat() / height)
            width = (width * scale).toInt().coerceAtLeast(1)
            height = (height * scale).toInt().coerceAtLeast(1)
        }
        val result = ThumbnailUtils.extractThumbnail(bitmap, width, height)
        val file = File(destination.path ?: return false)
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { result.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return true
    }

    /** The crop screen's settings: the aspect ratios offered (the chosen one is used) and its gestures. */
    class Options {
        internal var ratio: com.yalantis.ucrop.model.AspectRatio? = null
        internal var allowedGestures: IntArray? = null

        fun setAspectRatioOptions(selectedByDefault: Int, vararg ratios: com.yalantis.ucrop.model.AspectRatio) {
            ratio = ratios.getOrNull(selectedByDefault) ?: ratios.firstOrNull()
        }

        /** Gestures of the crop screen's tabs (scale, rotate, all); there is no crop screen: kept, not used. */
        fun setAllowedGestures(tabScale: Int, tabRotate: Int, tabAspectRatio: Int) {
            allowedGestures = intArrayOf(tabScale, tabRotate, tabAspectRatio)
        }
    }

    /** Loads the pictures the crop screen shows. */
    interface ImageLoader {
        fun loadImage(context: android.content.Context?, media: String?, imageView: ImageView?)
        fun loadBitmap(context: android.content.Context?, url: Uri?, maxWidth: Int, maxHeight: Int, call: ImageCallback<Bitmap>?)

        /** Receives a loaded picture. */
        interface ImageCallback<T>
    }

    companion object {
        const val EXTRA_OUTPUT_URI = "unnamed.UCrop.OutputUri"
        const val EXTRA_INPUT_URI = "unnamed.UCrop.InputUri"
        const val EXTRA_ERROR = "unnamed.UCrop.Error"
        const val EXTRA_ASPECT_RATIO_X = "unnamed.UCrop.AspectRatioX"
        const val EXTRA_ASPECT_RATIO_Y = "unnamed.UCrop.AspectRatioY"
        const val REQUEST_CROP = 69
        const val RESULT_ERROR = 96

        @JvmStatic
        @JvmOverloads
        fun of(source: Uri, destination: Uri, dataSource: ArrayList<LocalMedia?>? = null): UCrop = UCrop(source, destination)

        @JvmStatic
        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)

        @JvmStatic
        fun getError(intent: Intent): Throwable? = intent.getSerializableExtra(EXTRA_ERROR) as? Throwable
    }
}
