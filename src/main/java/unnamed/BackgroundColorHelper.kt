package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import java.io.File

/** Shows a widget's chosen background (a picked picture, a colour or an image resource) on its preview. */
object BackgroundColorHelper {

    @JvmStatic
    fun applyColor(context: Context, imageView: ImageView, choose: BackgroundColorChoose, errorCallback: () -> Unit) =
        applyBackgroundColor(context, imageView, choose, errorCallback)

    /** [errorCallback] puts the widget's default back when the choice cannot be shown. */
    @JvmStatic
    fun applyBackgroundColor(
        context: Context,
        imageView: ImageView,
        choose: BackgroundColorChoose,
        errorCallback: () -> Unit
    ) {
        val path = choose.filePath
        val color = choose.color
        when {
            !path.isNullOrEmpty() -> Glide.with(context).load(File(path))
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
                    ): Boolean {
                        imageView.setImageDrawable(null)
                        errorCallback()
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable?, model: Any?, target: Target<Drawable>?,
                        dataSource: DataSource?, isFirstResource: Boolean
                    ): Boolean = false
                })
                .into(imageView)
            !color.isNullOrEmpty() -> try {
                imageView.setImageDrawable(ColorDrawable(Color.parseColor(color)))
            } catch (e: IllegalArgumentException) {
                imageView.setImageDrawable(null)
                errorCallback()
            }
            choose.resId != -1 -> imageView.setImageResource(choose.resId)
            else -> {
                imageView.setImageDrawable(null)
                errorCallback()
            }
        }
    }
}
