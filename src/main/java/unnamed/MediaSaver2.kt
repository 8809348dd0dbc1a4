/*
 * Copies images and videos into the system media library through ContentResolver. An insert method
 * creates a MediaStore row whose location depends on the API level. A write method then streams
 * bytes from an InputStream into the returned Uri in 1024-byte chunks. The public save and
 * download methods first make sure the source file is on disk, starting a DownloadClient task when
 * it is not, and then submit the copy to the ThreadUtils IO pool. Results reach the caller only
 * through SaveCallback, from the download listener or the pool task, and hasMedia answers lookups
 * by scanning the whole image or video table.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.ThreadUtils
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.BigImageBean
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

/**
 * 适配AndroidQ，存储文件，使用MediaStore，插入一条数据到系统媒体库中
 */
object MediaSaver2 {

    /**
     * 要保存到媒体库的图片类型
     */
    const val IMAGE = 1

    /**
     * 要保存到媒体库的视频类型
     */
    const val VIDEO = 0

    /**
     * 添加一张图片到系统媒体库
     */
    private fun insertImage(context: Context, name: String): Uri? {
        // Builds the row to insert: the name under one decoded key, then a location whose form
        // depends on the API level.
        val values = ContentValues()
        values.put(StringDecoder.decode(""), name)
        // From Android Q on, only a relative folder (Pictures) is given and the system places the
        // file; below Q an absolute path is stored instead, e.g. external root + /Pictures/12.jpg
        // for name 12.jpg.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(StringDecoder.decode(""), Environment.DIRECTORY_PICTURES)
        } else {
            val path =
                Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + name
            values.put(StringDecoder.decode(""), path)
        }
        // Returns null when the resolver refuses the insert; the writer treats that as nothing to
        // do.
        return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    /**
     * 判断本地媒体库中是否存在同名的图片文件
     */
    private fun hasImage(context: Context, name: String): Boolean {
        var hasImage = false
        try {
            // Queries every row of the external image table with all columns and no filter, so the
            // cost grows with the library size. A null cursor throws here and is caught below,
            // yielding false.
            val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                null
            )!!
            // Index of the column named by a decoded key, looked up once and reused for each row.
            val columnIndex = cursor.getColumnIndex(StringDecoder.decode(""))
            var fileName: String
            while (cursor.moveToNext()) {
                fileName = cursor.getString(columnIndex)
                // The match is a substring test on the requested name, not equality: a stored name
                // found anywhere inside name counts, so stored a.jpg matches requested xa.jpg.
                if (name.contains(fileName)) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when no row matched or the query threw; hasImage is never reassigned, so this
        // returns false.
        return hasImage
    }

    /**
     * 保存图片（异步）
     *
     * @param context  上下文
     * @param is       保存图片的流
     * @param name     保存图片的名字
     * @param callable 保存图片的回调
     */
    private fun writeImageAsync(
        context: Context?,
        `is`: InputStream?,
        name: String,
        callable: SaveCallback
    ) {
        // Returns at once; the copy runs later on the shared IO pool and reports only through
        // callable.
        ThreadUtils.getIoPool().submit { writeImageStream(context, `is`, name, callable) }
    }

    /**
     * 保存图片（同步）
     *
     * @param context  上下文
     * @param is       保存图片的流
     * @param name     保存图片的名字
     * @param callable 保存图片的回调
     */
    private fun writeImageStream(
        context: Context?,
        `is`: InputStream?,
        name: String,
        callable: SaveCallback
    ) {
        // A missing context or stream, or an empty name, returns silently, so callable receives
        // neither onComplete nor onError.
        if (context == null || `is` == null || TextUtils.isEmpty(name)) return

        // 开始将资源文件内容写入URI指定的文件，采用输入输出流的方式
        val uri = insertImage(context, name) ?: return
        // A null Uri from insertImage has already returned above without calling callable; any
        // exception from opening or copying leads to onError instead of onComplete.
        try {
            val os = context.contentResolver.openOutputStream(uri)
            // read returns -1 at end of stream; each write passes only count bytes, so a short
            // final read does not copy stale buffer contents.
            val bytes = ByteArray(1024)
            var count: Int
            while (`is`.read(bytes).also { count = it } != -1) {
                // 将数据写入输出流
                os!!.write(bytes, 0, count)
                os.flush()
            }
            // Both streams are closed on the success path only, before onComplete is reported.
            `is`.close()
            os!!.close()
            callable.onComplete()
        } catch (e: Exception) {
            callable.onError()
            Log.d(StringDecoder.decode(""), e.localizedMessage)
        }
    }

    /**
     * 向系统媒体库插入视频
     *
     * @param context 上下文
     * @param name    文件名
     */
    private fun insertVideo(context: Context, name: String): Uri? {
        val values = ContentValues()
        values.put(StringDecoder.decode(""), name)
        // Unlike insertImage, a second fixed decoded key/value pair is added for videos before the
        // location.
        values.put(StringDecoder.decode(""), StringDecoder.decode(""))
        // Same API-level split as insertImage, using the Movies folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(StringDecoder.decode(""), Environment.DIRECTORY_MOVIES)
        } else {
            val path =
                Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + name
            values.put(StringDecoder.decode(""), path)
        }
        return context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
    }

    /**
     * 判断本地媒体库中是否存在同名的视频文件
     */
    private fun hasVideo(context: Context, name: String): Boolean {
        var hasImage = false
        try {
            // Same full-table scan and substring match as hasImage, against the video table.
            val cursor = context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                null
            )!!
            val columnIndex = cursor.getColumnIndex(StringDecoder.decode(""))
            var fileName: String
            while (cursor.moveToNext()) {
                fileName = cursor.getString(columnIndex)
                if (name.contains(fileName)) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return hasImage
    }

    /**
     * 保存图片（异步）
     *
     * @param context  上下文
     * @param is       保存图片的流
     * @param name     保存图片的名字
     * @param callable 保存图片的回调
     */
    fun writeStreamAsync(
        context: Context?,
        `is`: InputStream?,
        name: String,
        callable: SaveCallback
    ) {
        // Runs writeImageStream, so every stream passed here is inserted into the image table.
        ThreadUtils.getIoPool().submit { writeImageStream(context, `is`, name, callable) }
    }

    /**
     * 是否存在本地媒体
     *
     * @param mediaName 媒体名称
     * @param type      图片或者视频
     * @return 是否存在
     */
    fun hasMedia(context: Context, mediaName: String, type: Int): Boolean {
        // type must be IMAGE (1) or VIDEO (0); any other value returns false without querying.
        return when (type) {
            VIDEO -> hasVideo(context,mediaName)
            IMAGE -> hasImage(context,mediaName)
            else -> false
        }
    }

    /**
     * 将视频写入到媒体库
     *
     * @param context  上下文
     * @param is       视频读入数据流
     * @param name     视频名称
     * @param callable 回调
     */
    private fun writeVideoStream(
        context: Context?,
        `is`: InputStream?,
        name: String,
        callable: SaveCallback
    ) {
        // Same guards and chunked copy as writeImageStream, but the target Uri comes from
        // insertVideo.
        if (context == null || `is` == null || TextUtils.isEmpty(name)) return
        // 开始将资源文件内容写入URI指定的文件，采用输入输出流的方式
        val uri = insertVideo(context, name) ?: return
        try {
            val os = context.contentResolver.openOutputStream(uri)
            val bytes = ByteArray(1024)
            var count: Int
            while (`is`.read(bytes).also { count = it } != -1) {
                // 将数据写入输出流
                os!!.write(bytes, 0, count)
                os.flush()
            }
            `is`.close()
            os!!.close()
            callable.onComplete()
        } catch (e: Exception) {
            callable.onError()
            Log.d(StringDecoder.decode(""), e.localizedMessage)
        }
    }

    /**
     * 保存视频到媒体库  -> 拿到真实文件  -> copy 到 Movies 文件夹
     *
     * @param context  上下文
     * @param bean     视频数据
     * @param callback 回调
     */
    fun saveWallpaper(context: Context?, bean: WallPaperBean, callback: SaveCallback) {
        // context must be non-null; a null throws here before anything is queued. The helper's
        // path is both the cache check and the download target.
        val path = WallPaperModuleHelper.getWallpaperFilePath(context!!, bean)
        val file = File(path)
        // When the file is already present, it is copied straight away with no progress callbacks;
        // the saved name is the bean id plus a decoded suffix.
        if (file.exists()) {
            try {
                writeImageAsync(
                    context, FileInputStream(file),
                    "${bean.id}${StringDecoder.decode("")}", callback
                )
            } catch (e1: FileNotFoundException) {
                e1.printStackTrace()
            }
        } else {
            // Otherwise bean.downloadUrl is fetched into the same path; only progress and error
            // are forwarded, while connect, resume and cancel are ignored.
            DownloadClient.get()
                .url(bean.downloadUrl)
                .setPath(path, false)
                .setListener(object : DownloadCallback2() {
                    override fun onConnected(
                        task: DownloadTask2,
                        blockCount: Int,
                        currentOffset: Int
                    ) {
                    }

                    override fun onProgress(
                        task: DownloadTask2,
                        currentOffset: Int,
                        totalLength: Int
                    ) {
                        callback.onProgress(currentOffset, totalLength)
                    }

                    override fun onResumed(
                        task: DownloadTask2,
                        blockCount: Int,
                        remainLength: Int
                    ) {
                    }

                    override fun onSuccess(task: DownloadTask2) {
                        val file = File(path)
                        // The file is checked again after download; if it is absent, callback
                        // receives nothing.
                        if (file.exists()) {
                            var fis: FileInputStream? = null
                            try {
                                fis = FileInputStream(file)
                                writeImageAsync(
                                    context,
                                    fis,
                                    "${bean.id}${StringDecoder.decode("")}",
                                    callback
                                )
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // A download failure maps to onError; a cancel produces no callback at all.
                    override fun onError(task: DownloadTask2, e: Throwable) {
                        callback.onError()
                    }

                    override fun onCancel(task: DownloadTask2) {}
                })
                .start()
        }
    }

    /**
     * 保存视频到媒体库：视频文件不在本地时先下载
     *
     * @param context  上下文
     * @param bean     视频数据
     * @param callback 回调
     */
    fun saveVideo(context: Context?, bean: WallPaperBean, callback: SaveCallback) {
        val path = WallPaperModuleHelper.getWallpaperFilePath(context!!, bean)
        // The name is computed once and shared by the cached branch and the downloaded branch.
        val name = "${bean.id}${StringDecoder.decode("")}"
        if (File(path).exists()) {
            // FileInputStream is opened inside the pool task but outside writeVideoStream's try
            // block, so a failure to open does not reach callback.
            ThreadUtils.getIoPool().submit { writeVideoStream(context, FileInputStream(path), name, callback) }
            return
        }
        // Uses newTask with bean.videoUrl; the listener overrides only progress, success and
        // error.
        DownloadClient.getInstance()
            .newTask(bean.videoUrl)
            .setPath(path, false)
            .setListener(object : DownloadCallback2() {
                override fun onProgress(task: DownloadTask2, currentOffset: Int, totalLength: Int) {
                    callback.onProgress(currentOffset, totalLength)
                }

                override fun onSuccess(task: DownloadTask2) {
                    ThreadUtils.getIoPool().submit { writeVideoStream(context, FileInputStream(path), name, callback) }
                }

                override fun onError(task: DownloadTask2, e: Throwable) {
                    callback.onError()
                }
            })
            .start()
    }

    /**
     * 更新本地媒体数据
     *
     * @param context    上下文
     * @param wallpaper  壁纸数据
     * @param callback   下载回调
     */
    fun downloadWallpaper(context: Context?, wallpaper: WallPaperBean, callback: SaveCallback) {
        // The target lies in the module cache directory, and no existence check is made, so every
        // call starts a download.
        val mainDir = WallPaperModuleHelper.getCacheDirPath()
        val imageGroup: ArrayList<BigImageBean>? = wallpaper.imageGroup
        // Uses the first imageGroup entry's img_url when the group is non-empty, otherwise
        // wallpaperImg; id 7 gives cacheDir + separator + 7 + parseSuffix(url).
        val url = if (imageGroup != null && imageGroup.size > 0) imageGroup[0]!!
            .img_url else wallpaper.wallpaperImg
        val cacheFilePath =
            mainDir + File.separator + wallpaper.id+ parseSuffix(
                url
            )
        DownloadClient.get()
            .url(url)
            .setPath(cacheFilePath, false)
            .setListener(object : DownloadCallback2() {
                override fun onConnected(
                    task: DownloadTask2,
                    blockCount: Int,
                    currentOffset: Int
                ) {
                }

                // Progress is not forwarded, so callback.onProgress never fires in this flow.
                override fun onProgress(
                    task: DownloadTask2,
                    currentOffset: Int,
                    totalLength: Int
                ) {
                }

                override fun onResumed(
                    task: DownloadTask2,
                    blockCount: Int,
                    remainLength: Int
                ) {
                }

                override fun onSuccess(task: DownloadTask2) {

                    val cacheFile = File(cacheFilePath)
                    if (cacheFile.exists()) {
                        var fis: FileInputStream? = null
                        try {
                            fis = FileInputStream(cacheFile)
                            // The media name takes its suffix from wallpaperImg rather than from
                            // the downloaded url, so the two suffixes can differ when imageGroup
                            // supplied the url.
                            writeStreamAsync(
                                context,
                                fis, "${wallpaper.id}${StringDecoder.decode("")}${parseSuffix(wallpaper.wallpaperImg)}", callback
                            )
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onError(task: DownloadTask2, e: Throwable) {
                    callback.onError()
                }

                override fun onCancel(task: DownloadTask2) {}
            })
            .start()
    }

    /**
     * get the suffix of url
     */
    private fun parseSuffix(url: String?): String {
        return try {
            // Keeps everything from the last occurrence of a decoded marker to the end. A missing
            // marker gives lastIndexOf -1, and substring then throws; a null url throws as well,
            // and the catch returns an empty string.
            val suffix = url!!.substring(url.lastIndexOf(StringDecoder.decode("")))
            Log.i(
                StringDecoder.decode(""),
                StringDecoder.decode("") + suffix
            )
            suffix
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Shared by all save flows: onProgress receives currentOffset and totalLength as the download
     * task reports them, and onComplete or onError ends a flow, though some early returns end it
     * with no call.
     */
    interface SaveCallback {
        fun onComplete()
        fun onProgress(currentOffset: Int, totalLength: Int)
        fun onError()
    }
}
