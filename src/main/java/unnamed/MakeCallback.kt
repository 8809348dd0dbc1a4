package unnamed

import java.io.IOException

/** Told by [WallpaperUploader] when the made wallpaper is recorded on the server, or when that failed. */
interface MakeCallback {
    @Throws(IOException::class)
    fun onDataLoaded()

    fun onError()
}
