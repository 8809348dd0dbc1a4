package unnamed

/** Told when the files of a wallpaper's elements (the one with id [id]) are all loaded, or failed. */
interface ElementLoadCallback {
    fun onLoadSuccess(id: Int)
    fun onLoadSucceeded(id: Int) = onLoadSuccess(id)
    fun onLoadFailed(id: Int)
}
