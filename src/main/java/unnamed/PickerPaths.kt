package unnamed

import com.blankj.utilcode.util.Utils
import java.io.File

/** Where picked media is kept. (PathUtils.kt holds another thing: an extension on PathParts.) */
object PathUtils {
    /** The picture selector's settings: picked items are copied into a folder of the app's cache. */
    fun getSelectionConfig(): SelectionConfig = SelectionConfig(File(Utils.getApp().cacheDir, "picked"))
}
