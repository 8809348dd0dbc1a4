package unnamed

import android.app.Activity
import com.dalritro.pipi.wallpaper.avatar.AvatarBean
import com.dalritro.pipi.wallpaper.avatar.dialog.AvatarDownloadSuccessDialog
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.ad.AdTag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.theme.ThemeDownloadHelper
import java.io.File

/**
 * What the avatar pages share: the round/square switch ([radius], told to every attached list) and what
 * picking an avatar does. A VIP avatar passes the VIP gate; another one is unlocked by a rewarded ad.
 * Then the picture is downloaded and saved to the gallery, and the success dialog shows.
 */
class AvatarSelectionState {

    var radius = 0
        private set

    private val listeners = mutableListOf<RadiusChangeListener>()

    fun attach(listener: RadiusChangeListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun detach(listener: RadiusChangeListener) {
        listeners.remove(listener)
    }

    fun updateState(state: Int) {
        radius = state
        listeners.forEach { it.onProgressChanged(state) }
    }

    fun handleSelection(activity: Activity, item: AvatarBean, helper: EventHelper) {
        if (item.execVipFeatures == 1) {
            WallPaperModuleHelper.checkVipAndAdGate(activity, helper, object : BeanCallback<Int, Int> {
                override fun onSuccess(data: Int) {
                    download(activity, item, helper)
                }

                override fun onFailure(data: Int) {
                }
            })
        } else {
            AdShowController.Builder(AdTag.AD_44019)
                .withAutoShow()
                .withAdContainer(AdContainer())
                .withListener(object : AdListener3() {
                    override fun onAdClosed(controller: AdShowController) {
                        download(activity, item, helper)
                    }

                    override fun onAdFailed(controller: AdShowController) {
                        download(activity, item, helper)
                    }
                })
                .build()
                .show(activity)
        }
    }

    private fun download(activity: Activity, item: AvatarBean, helper: EventHelper) {
        val url = item.previewImage ?: return
        val name = "${item.execId}_${File(url).name}"
        val path = "${activity.externalCacheDir?.absolutePath}${File.separator}$DIR${File.separator}$name"
        // the helper downloads the picture to [path], then copies it into the gallery (MediaStore images)
        ThemeDownloadHelper(arrayListOf(DownloadInfo(url, path, name)), Callback2 { result ->
            if (result == 200 && !activity.isFinishing) {
                DialogBuilder.Builder(activity).asCustom(AvatarDownloadSuccessDialog(activity, helper)).show()
            }
        }).startDownload()
    }

    companion object {
        /** Where the avatars are downloaded to, under the app's external cache. */
        const val DIR = "avatar"
    }
}
