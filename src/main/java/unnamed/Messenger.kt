package unnamed

import android.content.Context
import com.dalritro.pipi.wallpaper.web.WebViewActivity

/** Opens the app's H5 pages (agreements, rules, help) by their address. */
object Messenger {

    @JvmStatic
    fun openPage(context: Context, url: String) {
        WebViewActivity.start(context, url)
    }

    @JvmStatic
    fun sendMessage(context: Context, url: String) = openPage(context, url)

    @JvmStatic
    fun send(context: Context, url: String) = openPage(context, url)

    @JvmStatic
    fun shareText(context: Context, url: String) = openPage(context, url)

    @JvmStatic
    fun openUrl(context: Context, url: String) = openPage(context, url)

    @JvmStatic
    fun show(context: Context, url: String) = openPage(context, url)
}
