package unnamed

import android.content.Context
import com.dalritro.pipi.wallpaper.web.WebViewActivity

/** Opens the app's H5 pages (agreements, rules, help) by their address. */
object Messenger {

    @JvmStatic
    fun openPage(context: Context, url: String) {
        WebViewActivity.start(context, url)
    }

    fun show(context: Context, url: String) = openPage(context, url)

    fun shareText(context: Context, text: String) = openPage(context, text)
}
