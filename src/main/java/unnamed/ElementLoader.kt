package unnamed

import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.LandingElementGroupBean

/**
 * Downloads the materials of a landing element group into the element cache (one file a material number, where
 * the element lists look for them), then tells the callback with [id].
 */
class ElementLoader(private val id: Int, callback: ElementLoadCallback) : DownloadBatch(callback) {
    override fun getGroupId(): Int = id

    fun load(group: LandingElementGroupBean) {
        for (element in group.elements.distinctBy { it.materialNo }) {
            addDownloadTask(WallPaperModuleHelper.getCacheDirPath() + element.materialNo,
                LandingWallpaperConfig.buildUrl(element.materialNo.toString()), id)
        }
        startLoading()
    }
}
