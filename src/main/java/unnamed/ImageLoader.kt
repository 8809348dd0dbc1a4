package unnamed

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/** Glide entry for plain requests, and rounded-corner loading of a url into a view. */
object ImageLoader {

    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)

    /** Loads [url] into [view], cropped to the view and with corners of [radius] px. */
    @JvmStatic
    fun load(view: ImageView, url: String?, radius: Int) {
        Glide.with(view).load(url).transform(CenterCrop(), RoundedCorners(radius)).into(view)
    }

    fun loadRounded(view: ImageView, url: String?, radius: Int) = load(view, url, radius)
}
