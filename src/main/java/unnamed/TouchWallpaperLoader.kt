package unnamed

import com.dalritro.pipi.wallpaper.touch_wallpaper.TouchWallpaperBean

/**
 * Downloads a touch wallpaper's cover and background images to the files its renderer reads
 * ([TouchWallpaperManager.buildCacheFilePath] of the id with "_0" and "_1"), then tells [callback].
 */
class TouchWallpaperLoader(
    private val bean: TouchWallpaperBean,
    callback: BeanCallback<TouchWallpaperBean, TouchWallpaperBean>
) : DownloadBatch(object : ElementLoadCallback {
    override fun onLoadSuccess(id: Int) = callback.onSuccess(bean)
    override fun onLoadFailed(id: Int) = callback.onFailure(bean)
}) {
    override fun getGroupId(): Int = 0

    fun load() {
        listOf(bean.getCoverUrl(), bean.getBgUrl()).forEachIndexed { index, url ->
            if (url.isNotEmpty()) addDownloadTask(TouchWallpaperManager.buildCacheFilePath(bean.id + "_" + index), url, 0)
        }
        startLoading()
    }
}
