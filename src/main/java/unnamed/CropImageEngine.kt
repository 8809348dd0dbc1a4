package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView

/** How the crop step ([ImageCrop]) loads the picture it shows. */
interface CropImageEngine {
    fun loadImage(context: Context?, url: String?, imageView: ImageView?)

    fun loadBitmap(context: Context?, uri: Uri?, maxWidth: Int, maxHeight: Int, call: BitmapCallback<Bitmap>?)

    /** Receives a bitmap the engine loaded. */
    interface BitmapCallback<T>
}
