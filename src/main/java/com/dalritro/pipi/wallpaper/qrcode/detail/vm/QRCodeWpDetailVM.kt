/*
 * Renders a QR wallpaper container view into a bitmap, writes it as a PNG, and reports the
 * outcome. download captures the view, then runs saveBitmap inside withLoading so a loading popup
 * stays up while the file is written and, for downloads, handed to MediaSaver2; observers get the
 * outcome through resultData. captureAndSave takes the temporary-path branch and returns its
 * result directly. The model also keeps a snapshot of the container's view state, decides whether
 * an interstitial ad should show, and sends tracking events tagged with the current bean's id.
 */
package com.dalritro.pipi.wallpaper.qrcode.detail.vm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.luck.picture.lib.entity.LocalMedia
import com.lxj.xpopup.impl.LoadingPopupView
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.qrcode.detail.QRCodeLoadingDialog
import com.dalritro.pipi.wallpaper.qrcode.detail.view.WallpaperQRContainer
import com.dalritro.pipi.wallpaper.qrcode.list.bean.QRCodeWpBean
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppDispatchers
import unnamed.EventTracker
import unnamed.FileUtils3
import unnamed.MediaSaver2
import unnamed.StringDecoder
import unnamed.UserSessionManager

class QRCodeWpDetailVM : ViewModel() {

    /**
     * Outcome of a save; filePath is filled only on success and stays empty on failure.
     */
    data class SaveResult(
        val result: Boolean,
        val filePath: String = ""
    )

    /**
     * Written with postValue, so results can come from background threads and observers receive
     * them on the main thread.
     */
    private val _resultData = MutableLiveData<SaveResult>()
    val resultData: LiveData<SaveResult> = _resultData

    /**
     * Set by saveViewState, applied by restoreViewState and cleared by resetState; null means
     * there is nothing to restore.
     */
    private var viewState: WallpaperQRContainerState? = null
    private var initialized = false

    var localMedia: LocalMedia? = null
    var currentBean: QRCodeWpBean? = null

    /**
     * The bitmap takes the view's current size, so the view must already be laid out; a zero width
     * or height makes createBitmap throw.
     */
    private fun captureView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Clearing to transparent first keeps pixels the view does not paint at zero alpha in the
        // saved PNG.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        view.draw(canvas)
        return bitmap
    }

    private fun postFailure() {
        _resultData.postValue(SaveResult(false))
    }

    /**
     * Only successful downloads come here, and each also calls releaseWallpaperModule to decrement
     * the trial count; failures go through postFailure and leave the count alone.
     */
    private fun postResult(result: SaveResult) {
        _resultData.postValue(result)
        releaseWallpaperModule()
    }

    /**
     * Downloads use the helper's QR code file path and other saves its temporary path; both need
     * currentBean to be non-null.
     */
    private fun resolveFilePath(context: Context, isDownload: Boolean): String {
        val decode = StringDecoder.decode("")
        return if (isDownload) {
            com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper.getQrCodeFilePath(context, currentBean!!, decode)
        } else {
            com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper.getQrCodeTempPath(context, currentBean!!, decode)
        }
    }

    /**
     * Saves to the temporary path with no loading popup, no post to resultData and no change to
     * the trial count.
     */
    suspend fun captureAndSave(view: View): SaveResult {
        val bitmap = captureView(view)
        return saveBitmap(view.context, bitmap, false)
    }

    /**
     * Bridges the callback-style save to a suspend call: the work runs on the default dispatcher
     * and every branch ends by resuming cont, either directly or from a MediaSaver2 callback.
     */
    private suspend fun saveBitmap(context: Context, bitmap: Bitmap, isDownload: Boolean): SaveResult = suspendCoroutine { cont ->
        viewModelScope.launch(AppDispatchers.defaultDispatcher) {
            var fos: FileOutputStream? = null
            try {
                val targetBean = currentBean
                if (targetBean != null) {
                    val filePath = resolveFilePath(context, isDownload)
                    FileUtils3.ensureDirectory(FileUtils3.parentFile(filePath))
                    // An empty path yields a failed result rather than an exception.
                    if (filePath.isNotEmpty()) {
                        val file = File(filePath)
                        fos = FileOutputStream(file)
                        // PNG is lossless, so the quality value of 100 does not change the output,
                        // and the alpha channel is kept.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                        fos.flush()
                        // For downloads the written file is reopened as a stream for MediaSaver2,
                        // and the caller stays suspended until its callback reports completion or
                        // error; progress is ignored.
                        if (isDownload) {
                            val inputStream = FileInputStream(file)
                            MediaSaver2.writeStreamAsync(context, inputStream, filePath, object : MediaSaver2.SaveCallback {
                                override fun onComplete() = cont.resume(SaveResult(true, filePath))
                                override fun onProgress(i: Int, total: Int) = Unit
                                override fun onError() = cont.resume(SaveResult(false))
                            })
                        } else {
                            cont.resume(SaveResult(true, filePath))
                        }
                    } else {
                        cont.resume(SaveResult(false))
                    }
                } else {
                    cont.resume(SaveResult(false))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                cont.resume(SaveResult(false))
            } finally {
                fos?.close()
            }
        }
    }

    fun releaseWallpaperModule() {
        WallPaperModuleHelper.decrementTrialCount()
    }

    /**
     * Shows the popup from showLoading, runs task on the default dispatcher, and dismisses the
     * popup whether task returns or throws an Exception, which is then rethrown.
     */
    suspend fun <T> withLoading(
        context: Context,
        showLoading: (Context) -> LoadingPopupView = { QRCodeLoadingDialog.createLoadingView(it) },
        task: suspend () -> T
    ): T = withContext(AppDispatchers.globalScope) {
        val loadingPopup = showLoading(context)
        try {
            val result = withContext(AppDispatchers.defaultDispatcher) { task() }
            loadingPopup.dismiss()
            result
        } catch (e: Exception) {
            loadingPopup.dismiss()
            throw e
        }
    }

    /**
     * True only when AdManager allows ads and the user holds none of the three VIP levels, and
     * either the session type equals 288 or no trial remains.
     */
    fun shouldShowInterstitial(): Boolean {
        return AdManager.shouldShowAd() &&
            !UserSessionManager.hasVipLevel1() && !UserSessionManager.hasVipLevel2() && !UserSessionManager.hasVipLevel3() &&
            (UserSessionManager.isTypeEqual(288) || !WallPaperModuleHelper.hasTrialRemaining())
    }

    fun saveViewState(container: WallpaperQRContainer) {
        viewState = container.getViewState()
    }

    fun reportEvent(key: String, value: String, extraId: String) {
        // Falls back to the id "0" when there is no bean or its id is null.
        val id = currentBean?.id?.toString() ?: "0"
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildEvent(StringDecoder.decode(""), key, value, extraId, category = id)
        )
    }

    fun reportAction(key: String, value: String) {
        // The event key depends on whether a local media item is set.
        val targetKey = StringDecoder.decode(if (localMedia != null) "" else "")
        val id = currentBean?.id?.toString() ?: "0"
        EventTracker.trackEvent(
            StringDecoder.decode(""),
            EventTracker.buildEvent(StringDecoder.decode(""), targetKey, key, value, category = id)
        )
    }

    fun download(view: View) {
        // Capturing before the launch takes the bitmap on the calling thread, which must be
        // allowed to draw the view.
        val bitmap = captureView(view)
        viewModelScope.launch {
            val result = withLoading(view.context, task = { saveBitmap(view.context, bitmap, true) })
            if (result.result) {
                postResult(result)
            } else {
                postFailure()
            }
        }
    }

    fun reportPageView() {
        // Reports only while initialized is false.
        if (!initialized) {
            reportAction("", StringDecoder.decode(""))
        }
    }

    /** Forgets the container state kept for the previous QR image. */
    fun resetState() {
        viewState = null
    }

    fun restoreViewState(container: WallpaperQRContainer) {
        // Does nothing when no state was saved or after resetState.
        viewState?.let { state -> container.setViewState(state) }
    }
}
