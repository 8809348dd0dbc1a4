/*
 * Wraps one download task for a URL and republishes its listener events through three LiveData
 * streams: the saved file name on completion, the error on failure, and a status with byte counts
 * for every event. The task is configured once in init. Callers then attach observers, with or
 * without a lifecycle owner, and call start. cancel pauses the task. progress reads the fraction
 * done from the client, and falls back to the stored model and its segments when the client
 * reports a zero total.
 */
package com.dalritro.pipi.wallpaper.base.net.okhttp.download

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dalritro.pipi.wallpaper.base.net.retrofit.callback.NetworkError
import com.dalritro.pipi.wallpaper.base.net.retrofit.callback.NetworkObserver
import unnamed.DownloadCall
import unnamed.DownloadClient
import unnamed.DownloadEngine
import unnamed.DownloadTask2
import unnamed.FileName
import unnamed.Segment
import unnamed.StringCodec
import unnamed.TaskListener
import unnamed.s32

/**
 * 下载管理实现
 */
class DownloadCallImpl(url: String) : DownloadCall<FileName> {

    /**
     * Values are posted, so observers receive them on the main thread, and of several quick posts
     * only the latest may be delivered.
     */
    private val onSuccess : MutableLiveData<FileName?> by lazy { MutableLiveData<FileName?>() }
    private val onFailure : MutableLiveData<NetworkError?> by lazy { MutableLiveData<NetworkError?>() }
    private val onProgress : MutableLiveData<Progress> by lazy { MutableLiveData<Progress>() }
    private val task = DownloadClient.instance().newTask(url)

    init {
        //初始化task
        task.addHeader(
            s32.想想想想畅转转玩玩转(""),
            s32.想想想想畅转转玩玩转("")
        )
            .setProgressInterval(800)
            .setBufferSize(1000)
            .setPriority(100)
            .setNetworkType(encode(url))
            .setForceReDownload(true)
            .setListener(object : TaskListener {

                // One Progress object is shared by all callbacks and posted again each time. Its
                // status codes are 0 for pending or paused, 1 connected, 2 progress, 3
                // downloading, 4 error and 5 completed. Observers that keep a reference see later
                // changes.
                private val progress: Progress = Progress()

                override fun onError(task: DownloadTask2, e: Throwable) {
                    this@DownloadCallImpl.onFailure.postValue(NetworkError(e))
                    progress.status = 4
                    this@DownloadCallImpl.onProgress.postValue(progress)
                }

                override fun onProgress(task: DownloadTask2, soFar: Long, total: Long) {
                    progress.status = 2
                    this@DownloadCallImpl.onProgress.postValue(progress)
                }

                override fun onConnected(task: DownloadTask2) {
                    progress.status = 1
                    this@DownloadCallImpl.onProgress.postValue(progress)
                }

                override fun onCompleted(task: DownloadTask2) {
                    // Throws if the task has no target path. The file name is posted before the
                    // final status 5.
                    val filePath = task.targetFilePath!!
                    this@DownloadCallImpl.onSuccess.postValue(FileName(filePath))
                    progress.status = 5
                    this@DownloadCallImpl.onProgress.postValue(progress)
                }

                override fun onDownloading(task: DownloadTask2, soFar: Long, total: Long) {
                    progress.status = 3
                    // Only this callback records byte counts; other statuses carry the last counts
                    // set here.
                    progress.soFar = soFar
                    progress.total = total
                    this@DownloadCallImpl.onProgress.postValue(progress)
                }

                override fun onPending(task: DownloadTask2, soFar: Long, total: Long) {
                    progress.status = 0
                    this@DownloadCallImpl.onProgress.postValue(progress)
                }

                override fun onPaused(task: DownloadTask2) {
                    progress.status = 0
                    this@DownloadCallImpl.onProgress.postValue(progress)
                }

            })
    }

    override fun cancel() {
        task.pause()
    }

    /**
     * Each observe method returns this so registrations can be chained. The forever variants stay
     * registered without any lifecycle owner.
     */
    override fun observeProgressForever(observer: NetworkObserver<Progress?>): DownloadCall<FileName> {
        onProgress.observeForever(observer)
        return this
    }

    override fun observeResultForever(observer: Observer<FileName?>
    ): DownloadCall<FileName> {
        onSuccess.observeForever(observer)
        return this
    }

    override fun observeErrorForever(observer: Observer<NetworkError?>): DownloadCall<FileName> {
        onFailure.observeForever(observer)
        return this
    }

    override fun observeProgress(owner: LifecycleOwner,observer: NetworkObserver<Progress?>): DownloadCall<FileName> {
        onProgress.observe(owner, observer)
        return this
    }

    override fun observeResult(owner: LifecycleOwner,observer: Observer<FileName?>
    ): DownloadCall<FileName> {
        onSuccess.observe(owner, observer)
        return this
    }

    override fun observeError(owner: LifecycleOwner,observer: Observer<NetworkError?>): DownloadCall<FileName> {
        onFailure.observe(owner, observer)
        return this
    }

    fun start() {
        if(!task.isRunning) {
            task.start()
        }
    }

    val isRunning : Boolean
        get() = task.isRunning

    val progress: Double
        get() {
            val id = task.id
            val soFar = DownloadClient.instance().getSoFarBytes(id)
            val total = DownloadClient.instance().getTotalBytes(id)
            // Example: the client reports 300 of 1200 bytes, which gives 0.25; a zero total falls
            // through to the database.
            if (total != 0L) {
                return soFar * 1.0 / total
            }
            val database = DownloadEngine.getInstance().getDatabase()
            val model = database.getModel(id)
            var progress = 0.0
            if (model != null) {
                val bytes = model.total
                if (bytes != 0L) {
                    val count = model.connectionCount
                    // With one connection the model's own soFar is used. With several, segment
                    // bytes are summed, but only when the stored segment count equals the
                    // connection count; otherwise progress stays 0.
                    if (count <= 1) {
                        progress = model.soFar.toDouble()
                    } else {
                        val segments = database.getSegments(id)
                        if (segments != null && segments.size == count) {
                            progress = Segment.sum(segments).toDouble()
                        }
                    }
                    // Example: 500 of 2000 bytes gives 0.25. With no model or a zero total, 0.0 is
                    // returned.
                    progress /= model.total
                }
            }
            return progress
        }

    //编码解码实现
    companion object {

        /**
         * Delegates to StringCodec; init applies encode to the URL passed to setNetworkType.
         */
        fun encode(string: String): String {
            return StringCodec.encode(string)
        }

        fun decode(string: String): String {
            return StringCodec.decode(string)
        }

    }

}
