package unnamed

import android.content.Context

/**
 * Where a made wallpaper's file goes: its address under the app's server ([ApiUrls.getBaseUrl]), in the
 * folder [getOutputPath] is given, which [WallpaperUploader] puts the picked file to.
 */
object MakeRepository {

    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    /** The address the file [fileName] is uploaded to, in the folder [savePath] of the server's storage. */
    fun getOutputPath(savePath: String, context: Context, fileName: String): String {
        return ApiUrls.getBaseUrl().trimEnd('/') + "/" + savePath + fileName
    }
}
