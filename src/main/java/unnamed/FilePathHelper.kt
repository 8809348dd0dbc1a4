package unnamed

import android.content.Context
import java.io.File

/** Where the app keeps the files it downloads or makes. */
object FilePathHelper {

    /** [fileName] in the app's own files folder. */
    @JvmStatic
    fun getFilePath(context: Context, fileName: String): String = File(context.filesDir, fileName).absolutePath

    /** Where the live (video) wallpaper [wallpaperId] of theme [themeId] is downloaded. */
    @JvmStatic
    fun getLiveWallpaperPath(context: Context, themeId: String, wallpaperId: String): String =
        File(themeFolder(context, themeId), "live_$wallpaperId").absolutePath

    /** Where the picture wallpaper [wallpaperId] of theme [themeId] is downloaded. */
    @JvmStatic
    fun getStaticWallpaperPath(context: Context, themeId: String, wallpaperId: String): String =
        File(themeFolder(context, themeId), "static_$wallpaperId").absolutePath

    private fun themeFolder(context: Context, themeId: String) = File(File(context.filesDir, "themes"), themeId)
}
