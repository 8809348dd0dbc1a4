package unnamed

import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.MagicBean

/**
 * Downloads the element pictures of a magic wallpaper into the element cache (one file a material number,
 * where the element lists and the renderer look for them), then tells the callback with the wallpaper's id.
 */
class MagicPresenter(callback: ElementLoadCallback) : DownloadBatch(callback) {
    private var id = 0

    override fun getGroupId(): Int = id

    fun bindBean(bean: MagicBean) {
        id = bean.id
        for (element in bean.elementGroup.distinctBy { it.materialNo }) {
            val url = element.imgUrl ?: continue
            addDownloadTask(WallPaperModuleHelper.getCacheDirPath() + element.materialNo, url, id)
        }
        startLoading()
    }
}
