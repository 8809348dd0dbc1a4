package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import java.io.File

/** The screens' image loader: a thin front of Glide bound to a context or fragment. */
class ImageLoader2 private constructor(private val requests: RequestManager) {

    fun load(model: Any?): RequestBuilder<Drawable> = requests.load(model)

    fun loadResource(@DrawableRes resId: Int): RequestBuilder<Drawable> = requests.load(resId)

    fun placeholder(@DrawableRes resId: Int): RequestBuilder<Drawable> = loadResource(resId)

    fun loadFile(file: File): RequestBuilder<Drawable> = requests.load(file)

    fun asBitmap(): RequestBuilder<Bitmap> = requests.asBitmap()

    fun asDrawable(): RequestBuilder<Drawable> = requests.asDrawable()

    /** Holds back the requests of this context, e.g. while a list flings. */
    fun pause() = requests.pauseRequests()

    fun resume() = requests.resumeRequests()

    companion object {
        @JvmStatic
        fun with(context: Context): ImageLoader2 = ImageLoader2(Glide.with(context))

        @JvmStatic
        fun with(fragment: Fragment): ImageLoader2 = ImageLoader2(Glide.with(fragment))

        @JvmStatic
        fun fromContext(context: Context): ImageLoader2 = with(context)

        @JvmStatic
        fun getImageLoader(context: Context): ImageLoader2 = with(context)

        @JvmStatic
        fun fromFragment(fragment: Fragment): ImageLoader2 = with(fragment)

        @JvmStatic
        fun withFragment(fragment: Fragment): ImageLoader2 = with(fragment)
    }
}
