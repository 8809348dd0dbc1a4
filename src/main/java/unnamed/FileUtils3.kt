package unnamed

import java.io.File

/** File helpers for saving the QR-code wallpaper. */
object FileUtils3 {
    /** The folder [path] lies in, or null for a bare name. */
    fun parentFile(path: String): File? = File(path).parentFile

    /** Creates [dir] with its parents when it is missing. */
    fun ensureDirectory(dir: File?): Boolean = dir != null && (dir.isDirectory || dir.mkdirs())
}
