package unnamed

import android.net.Uri
import com.blankj.utilcode.util.UriUtils as BlankjUriUtils

/** Turns a uri into a path the app can read files from. */
object UriUtils {
    /** The file path of [uri]: its own path for a file uri, else the file it resolves to ("" when none). */
    fun getRealPath(uri: Uri): String {
        if (uri.scheme == null || uri.scheme == "file") return uri.path ?: ""
        return BlankjUriUtils.uri2File(uri)?.absolutePath ?: ""
    }
}
