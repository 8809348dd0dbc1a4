package unnamed

import android.app.Activity
import com.dalritro.pipi.wallpaper.detail.DownloadHelper
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

/**
 * Downloads the files of several wallpapers (each to its own path, see [DownloadHelper.download]) with a
 * progress shown on [activity]; [callback] gets 200 once all are there, 500 on the first failure.
 */
class WallpaperDownloadTask(
    private val activity: Activity,
    private val wallPapers: List<WallPaperBean>,
    private val callback: (Int) -> Unit
) {

    private var remaining = 0
    private var failed = false

    fun start() {
        if (wallPapers.isEmpty()) {
            callback(200)
            return
        }
        remaining = wallPapers.size
        UserSessionManager.showProgress(activity = activity)
        wallPapers.forEach { bean ->
            DownloadHelper.download(activity, bean, object : DownloadCallback<WallPaperBean> {
                override fun onSuccess(t: WallPaperBean) {
                    if (failed) return
                    remaining--
                    if (remaining == 0) {
                        UserSessionManager.removeProgress(activity)
                        callback(200)
                    }
                }

                override fun onProgress(progress: Int, total: Int) {
                }

                override fun onError() {
                    if (failed) return
                    failed = true
                    UserSessionManager.removeProgress(activity)
                    callback(500)
                }
            })
        }
    }
}
