package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ConvertUtils
import com.luck.picture.lib.entity.LocalMedia
import unnamed.UCrop.ImageLoader

/**
 * Picture-selection helpers.
 *
 * These methods open PictureSelector, wire a [CropLauncher] that crops to a
 * 1:1 aspect ratio with an output of at most 156dp, and return the selected
 * media through callbacks.
 */
object PictureHelper {
    private val cropCallback: CropLauncher
        get() = { fragment: Fragment, source: Uri?,
                  destination: Uri?, dataSource: ArrayList<LocalMedia?>?, requestCode: Int ->
            val options: UCropBuilder = UCropBuilder.of(source!!, destination!!, dataSource)
            options.withAspectRatio(1f, 1f)
            options.withMaxResultSize(ConvertUtils.dp2px(156f), ConvertUtils.dp2px(156f))
            options.setImageEngine(object : ImageLoader {
                override fun loadImage(
                    context: Context?,
                    media: String?,
                    imageView: ImageView?
                ) {
                    ImageLoader2.with(fragment.requireContext())
                        .load(media)
                        .into(imageView!!)
                }

                override fun loadBitmap(
                    context: Context?,
                    url: Uri?,
                    maxWidth: Int,
                    maxHeight: Int,
                    call: ImageLoader.ImageCallback<Bitmap>?
                ) {
                }
            })
            options.start(fragment.requireActivity(), fragment, requestCode)
        }

    /**
     * Opens the all-media gallery with cropping through [cropCallback].
     *
     * @param activity caller activity.
     * @param callback receives the media selected from PictureSelector.
     */
    fun pickImages(activity: Activity, callback: OnResultListener<LocalMedia>) {
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofAll())
            .selectionMode(1)
            .isCamera(false)
            .selectionConfig(SelectionConfig.createDefault())
            .isPreview(false)
            .enableCrop(true)
            .isGif(false)
            .minSelectNum(1)
            .setCropEngine(cropCallback)
            .forResult(callback)
    }

    /**
     * Sends an analytics event for the page, then opens the video gallery.
     *
     * @param pageName page name passed to the analytics event.
     * @param activity caller activity.
     * @param cls class hint stored in the returned [MediaSelection].
     * @param callback receives the selection when at least one item was picked.
     */
    fun pickMediaWithType(
        pageName: String,
        activity: Activity,
        cls: Class<*>,
        callback: Callback2<MediaSelection>
    ) {
        LogHelper.emit(
            StringDecoder.decode(""),
            LogHelper.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                pageName = pageName
            )
        )
        val mimeType = PictureMimeType.ofVideo()

        PictureSelector.create(activity)
            .openGallery(mimeType)
            .selectionMode(1)
            .isCamera(false)
            .selectionConfig(SelectionConfig.createDefault())
            .isPreview(false)
            .enableCrop(true)
            .minSelectNum(1)
            .forResult(object : OnResultListener<LocalMedia> {
                /**
                 * Called back when the data is returned
                 */
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    if (result != null && !result.isEmpty()) {
                        callback.call(MediaSelection(mimeType, cls, result))
                    }
                }

                /**
                 * On cancel
                 */
                override fun onCancel() {
                }
            })
    }

    /**
     * Sends an analytics event for the page, then opens the image-only gallery.
     *
     * @param pageName page name passed to the analytics event.
     * @param activity caller activity.
     * @param cls class hint stored in the returned [MediaSelection].
     * @param callback receives the selection when at least one item was picked.
     */
    fun pickAndReturn(
        pageName: String,
        activity: Activity,
        cls: Class<*>,
        callback: Callback2<MediaSelection>
    ) {
        LogHelper.emit(
            StringDecoder.decode(""),
            LogHelper.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                pageName = pageName
            )
        )
        val mimeType = PictureMimeType.ofImage()

        PictureSelector.create(activity)
            .openGallery(mimeType)
            .maxSelectNum(1)
            .isCamera(false)
            .isCompress(true)
            .selectionConfig(SelectionConfig.createDefault())
            .isPreview(false)
            .enableCrop(true)
            .minSelectNum(1)
            .forResult(object : OnResultListener<LocalMedia> {
                /**
                 * Called back when the data is returned
                 */
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    if (result != null && !result.isEmpty()) {
                        callback.call(MediaSelection(mimeType, cls, result))
                    }
                }

                /**
                 * On cancel
                 */
                override fun onCancel() {
                }
            })
    }

    /**
     * Result holder dispatched to [Callback2].
     *
     * @property type selected PictureMimeType value.
     * @property targetClass class hint associated with the selection request.
     * @property items selected media items.
     */
    data class MediaSelection(
        val type: Int,
        var targetClass: Class<*>,
        var items: ArrayList<LocalMedia>
    )
}
