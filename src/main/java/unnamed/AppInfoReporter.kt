package unnamed

import android.content.Context
import android.net.Uri
import kotlin.collections.forEach

/**
 * Opens the app's service pages (feedback, user agreement, privacy policy, collected-information list)
 * with the app's identity (the report header of [UserSessionManager.buildReportJson]) as query
 * parameters, so that the page knows which app, version and device it serves.
 */
object AppInfoReporter {

    /** The feedback page. */
    @JvmStatic
    fun report(context: Context) = open(context, StringDecoder.decode(""), true)

    /** The feedback page at its bare address (the desk page adds what it needs itself). */
    @JvmStatic
    fun reportPrefixOnly(context: Context) = open(context, StringDecoder.decode(""), false)

    /** The user agreement. */
    @JvmStatic
    fun reportWithOverride(context: Context) = open(context, StringDecoder.decode(""), true)

    /** The privacy policy. */
    @JvmStatic
    fun reportWithFallback(context: Context) = open(context, StringDecoder.decode(""), true)

    /** The list of the information the app collects. */
    @JvmStatic
    fun reportBasicInfo(context: Context) = open(context, StringDecoder.decode(""), true)

    private fun open(context: Context, page: String, withInfo: Boolean) {
        if (!withInfo) {
            Messenger.openPage(context, page)
            return
        }
        val builder = Uri.parse(page).buildUpon()
        val info = UserSessionManager.buildReportJson()
        info.keys().forEach { key -> builder.appendQueryParameter(key, info.opt(key)?.toString()) }
        Messenger.openPage(context, builder.build().toString())
    }
}
