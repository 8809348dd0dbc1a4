package unnamed

import android.app.Activity
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.assorted.AssortedSettingSuccessfulDialog
import com.dalritro.pipi.wallpaper.charge.ChargeManager
import com.dalritro.pipi.wallpaper.detail.DownloadHelper
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean

/**
 * Sets a wallpaper of the mixed (assorted) set as the charging animation: its video is fetched first
 * where it is not there yet ([DownloadHelper]), then [ChargeManager] plays it while charging.
 */
class ChargeWallpaperHelper(val activity: Activity) {

    fun setWallpaper(wallPaper: WallPaperBean?) {
        wallPaper ?: return
        UserSessionManager.showProgress(activity = activity)
        DownloadHelper.download(activity, wallPaper, object : DownloadCallback<WallPaperBean> {
            override fun onSuccess(t: WallPaperBean) {
                activity.runOnUiThread {
                    UserSessionManager.removeProgress(activity)
                    if (activity.isFinishing) return@runOnUiThread
                    ChargeManager.setWallPaper(activity, t)
                    DialogBuilder.Builder(activity)
                        .setCancelable(false)
                        .asCustom(AssortedSettingSuccessfulDialog(activity, StringDecoder.decode("")))
                        .show()
                }
            }

            override fun onProgress(progress: Int, total: Int) {
            }

            override fun onError() {
                activity.runOnUiThread {
                    UserSessionManager.removeProgress(activity)
                    ToastUtils.showShort(StringDecoder.decode(""))
                }
            }
        })
    }
}
