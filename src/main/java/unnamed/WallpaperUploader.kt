/*
 * Uploads a made wallpaper in two stages and reports the outcome through a MakeCallback.
 * uploadFromUrl PUTs the local file at parameters.path to the given URL with OkHttp. On a
 * successful response it calls uploadWallpaper, which sends a JSON record of the wallpaper type
 * and name through AnalyticsReporter. Two flags let a retry skip finished stages: localMode skips
 * the file PUT once it has succeeded, and uploaded skips the JSON report. After a successful
 * report, a stored counter is incremented for type 0 or 1.
 */
package unnamed

import android.text.TextUtils
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.make.MakeWallpaperParameters
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

class WallpaperUploader(
    private val wallpaperType: Int,
    private val mimeType: String,
    val listener: MakeCallback
) {

    // 是否已上传的标志
    private var uploaded = false
    /**
     * This is written from the OkHttp callback thread and read on the next uploadFromUrl call to
     * skip straight to uploadWallpaper.
     */
    private var localMode = false // 文件是否已上传到URL

    // 获取文件类型前缀
    private fun getFileTypePrefix(): String {
        // The choice depends only on whether mimeType contains the decoded marker; the result is
        // prefixed to parameters.name in the JSON record.
        return if (mimeType.contains(StringDecoder.decode(""))) {
            StringDecoder.decode("")
        } else {
            StringDecoder.decode("")
        }
    }

    // 上传壁纸信息
    fun uploadWallpaper(parameters: MakeWallpaperParameters) {
        // After a successful report, repeat calls send nothing and report success to the listener
        // at once.
        if (uploaded) {
            listener.onDataLoaded()
            return
        }

        // 构建上传的JSON数据
        val jsonData = JSONObject().apply {
            put(StringDecoder.decode(""), wallpaperType)
            put(StringDecoder.decode(""), JSONObject().apply {
                put(StringDecoder.decode(""), parameters.name)
                put(
                    StringDecoder.decode(""), getFileTypePrefix() + parameters.name
                )
            })
        }

        // 发送请求并处理响应
        AnalyticsReporter().report(jsonData, object : ApiCallback.JsonCallback {
            override fun onFailure(response: JSONObject?) {
                Tag.logMessage(StringDecoder.decode(""))
                listener.onError()
            }

            override fun onSuccess(response: JSONObject?) {
                // The flag is set before the listener runs, so a call to uploadWallpaper from
                // inside onDataLoaded returns early instead of reporting twice.
                uploaded = true
                Tag.logMessage(StringDecoder.decode(""))
                listener.onDataLoaded()

                // 根据类型更新相应的计数值
                when (wallpaperType) {
                    0 -> AppPrefs.apply {
                        // This is a read, increment and write; a missing key reads as 0, so the
                        // first success stores 1. Any type other than 0 or 1 leaves every counter
                        // unchanged.
                        val count = getPrefs().getInt(StringDecoder.decode(""), 0) + 1
                        getPrefs().put(StringDecoder.decode(""), count)
                    }

                    1 -> AppPrefs.apply {
                        val count = getPrefs().getInt(StringDecoder.decode(""), 0) + 1
                        getPrefs().put(StringDecoder.decode(""), count)
                    }
                }
            }
        })
    }

    // 上传文件到URL，成功后提交壁纸信息
    fun uploadFromUrl(url: String?, parameters: MakeWallpaperParameters?) {
        // 检查URL和路径是否为空
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(parameters?.path)) {
            // A null URL, null parameters or an empty path all end here, and that is what the
            // non-null assertions on url and parameters below rely on.
            listener.onError()
            return
        }

        // 文件已上传过则直接提交壁纸信息
        if (localMode) {
            // The file already reached the URL in an earlier call, so only the JSON report is
            // retried.
            uploadWallpaper(parameters!!)
            return
        }

        // 创建OkHttpClient实例
        val client = OkHttpClient()

        // 构建请求
        val request = Request.Builder().url(url!!)
            .put(RequestBody.create(mimeType.toMediaTypeOrNull(), File(parameters!!.path!!))).build()

        // 发送异步请求
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // 上传失败
                Tag.logMessage(StringDecoder.decode("") + e.message)
                // Network failures are reported once with no retry, and localMode stays false, so
                // the next call repeats the PUT.
                listener.onError()
            }

            override fun onResponse(call: Call, response: Response) {
                // 服务端返回错误状态码，上传失败
                if (!response.isSuccessful) {
                    // Closing releases the response body on the error path; the success path
                    // consumes it instead through string().
                    response.close()
                    listener.onError()
                    return
                }
                // 上传成功
                Tag.logMessage(StringDecoder.decode("") + response.body!!.string())
                // The flag is set before the report, so if the report fails, a later retry does
                // not upload the file again.
                localMode = true
                uploadWallpaper(parameters)
            }
        })

    }
}
