package unnamed

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ZipUtils
import com.dalritro.pipi.wallpaper.detail.DownloadHelper
import com.dalritro.pipi.wallpaper.pet.PetAnimLottie
import com.dalritro.pipi.wallpaper.pet.PetBean
import java.io.File
import java.io.IOException

/**
 * Makes a pet's animations ready: when its folder lacks them, downloads the pet's zip and unpacks it there.
 * [callback] gets the pet on success, and on failure.
 */
class PetLoader(private val bean: PetBean, private val callback: BeanCallback<PetBean, PetBean>) {

    private fun isReady(): Boolean = PetAnimLottie.values().all { PetFloatManager.getAnimFile(bean, it).exists() }

    fun load() {
        if (isReady()) {
            callback.onSuccess(bean)
            return
        }
        val url = bean.downloadUrl
        if (url.isNullOrEmpty()) {
            callback.onFailure(bean)
            return
        }
        val dir = PetFloatManager.getPetDir(bean)
        val zip = File(dir).path + ".zip"
        DownloadHelper.download(url, zip, object : DownloadCallback<String> {
            override fun onSuccess(t: String) {
                val unpacked = try {
                    ZipUtils.unzipFile(t, dir) != null
                } catch (e: IOException) {
                    false
                }
                FileUtils.delete(t)
                if (unpacked && isReady()) callback.onSuccess(bean) else callback.onFailure(bean)
            }

            override fun onProgress(progress: Int, total: Int) {
            }

            override fun onError() {
                callback.onFailure(bean)
            }
        })
    }
}
