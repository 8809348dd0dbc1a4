/*
 * Shows a QR-code wallpaper detail screen. It builds a WallpaperQRContainer from the QRCodeWpBean
 * in the launch intent, lets the user pick one image, crops it to a square and puts the result
 * into the container. Both action buttons pass the same gate: with no QR image visible an upload
 * dialog opens instead, otherwise the action runs at once or after a rewarded ad, as the view
 * model decides. One action captures the container to a file and opens a setup dialog; the other
 * hands the container to the view model's download, while resultData is observed for toasts. The
 * view model keeps the bean, picked media and container state across recreation, and a
 * ChangeResult event ends the flow with a success dialog.
 */
package com.dalritro.pipi.wallpaper.qrcode.detail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.entity.LocalMedia
import com.yalantis.ucrop.model.AspectRatio
import com.dalritro.pipi.wallpaper.base.BaseVBActivity
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.ad.AdType
import com.dalritro.pipi.wallpaper.databinding.ActivityQrcodeWpDetailBinding
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.qrcode.detail.view.WallpaperQRContainer
import com.dalritro.pipi.wallpaper.qrcode.detail.vm.QRCodeWpDetailVM
import com.dalritro.pipi.wallpaper.qrcode.list.bean.QRCodeWpBean
import java.io.File
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdListener3
import unnamed.AdShowController
import unnamed.ChangeResult
import unnamed.DialogBuilder
import unnamed.EventTracker
import unnamed.Logger2
import unnamed.MediaTypes
import unnamed.OnActionCallback
import unnamed.OnResultCallback
import unnamed.PathUtils
import unnamed.PictureSelector
import unnamed.StringDecoder
import unnamed.UCrop
import unnamed.UriUtils
import unnamed.UserSessionManager

/**
 * 二维码壁纸详情页
 */
class QRCodeWpDetailActivity : BaseVBActivity<ActivityQrcodeWpDetailBinding, QRCodeWpDetailVM>() {
    //region view 操作
    override fun initView(savedInstanceState: Bundle?) {

        // Paired with the unregister in onDestroy, so onMessageEvent receives ChangeResult events
        // only while this activity is alive.
        EventBus.getDefault().register(this)
        // FLAG_SECURE keeps the window content out of screenshots, screen recordings and the
        // recent-apps thumbnail.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // A null bundle means a fresh launch, so the bean is read from the intent and the
        // container is built from it. On recreation the intent is not read again; the title and
        // container come from the view model, which must still hold currentBean.
        if (savedInstanceState == null) {
            viewModel.reportAction(
                "",
                StringDecoder.decode(""),
            )
            // Stores the bean in the view model so later steps (upload dialog, ad, capture,
            // success dialog) can read it after recreation.
            viewModel.currentBean = intent.getParcelableExtra(EXTRA_BEAN)
            viewModel.currentBean?.let { bean ->
                binding.titleText.text = bean.wallpaperName
                binding.wallpaperContainer.materialId = bean.id.toString()
                binding.wallpaperContainer.loadImage(bean.previewImage)
                val layerInfo = bean.layerInfo
                // Each layerInfo field is converted to Float and passed in the order x, y, w, h, t
                // to place the QR area over the preview.
                binding.wallpaperContainer.setQRPosition(layerInfo.x.toFloat(), layerInfo.y.toFloat(), layerInfo.w.toFloat(), layerInfo.h.toFloat(), layerInfo.t.toFloat())
            }
        } else {
            binding.titleText.text = viewModel.currentBean?.wallpaperName
            // Counterpart of saveViewState in onSaveInstanceState.
            viewModel.restoreViewState(binding.wallpaperContainer)
            binding.btnPickImage.text = StringDecoder.decode("")
        }
        // Replace and QR taps both reopen the picker. Re-crop reuses the media from the last pick
        // and does nothing if no image has been picked yet.
        binding.wallpaperContainer.onQRCodeOverlayClickListener = object : WallpaperQRContainer.QRCodeOverlayClickListener {
            override fun onReplaceClick() {
                openImagePicker()
            }

            override fun onQRCodeClick() {
                openImagePicker()
            }

            override fun onReCropClick() {
                viewModel.localMedia?.let { crop(it) }
            }

            override fun onOutsideClick() {
                // Each outside tap flips the mask, so two taps return it to its earlier
                // visibility.
                binding.maskView.isVisible = binding.maskView.isVisible.not()
            }
        }
        binding.btnSetWallpaper.setOnClickListener {
            viewModel.reportAction(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
            )
            //未显示二维码 先提示上传二维码
            if (checkShowUploadDialog()) return@setOnClickListener
            // Reached only when a QR image is visible. If the view model reports no interstitial,
            // the capture runs at once; otherwise it waits for runWithAd.
            if (viewModel.shouldShowInterstitial().not()) {
                execSetWallpaper()
                return@setOnClickListener
            }
            // 已登录：激励视频后设置壁纸
            runWithAd { execSetWallpaper() }
        }

        // The reported label includes the button's current text, which showCroppedImage and
        // restoration change, so the same button reports different labels before and after an
        // image is set.
        binding.btnPickImage.setOnClickListener {
            viewModel.reportAction(
                binding.btnPickImage.text.toString() + StringDecoder.decode(""),
                StringDecoder.decode(""),
            )
            openImagePicker()
        }
        binding.btnApply.setOnClickListener {
            viewModel.reportAction(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
            )
            // 未显示二维码 先提示上传二维码
            if (checkShowUploadDialog()) return@setOnClickListener
            // Same gate as the set-wallpaper button, but it leads to triggerSetWallpaper instead
            // of the capture-and-dialog path.
            if (viewModel.shouldShowInterstitial().not()) {
                triggerSetWallpaper()
                return@setOnClickListener
            }
            // 已登录：激励视频后一键更换
            runWithAd { triggerSetWallpaper() }
        }
        binding.btnBack.setOnClickListener {
            onBackPressed()
        }
        // Bound to this activity's lifecycle, so results are shown only while it is started. Each
        // result gives one toast and one event, chosen by data.result.
        viewModel.resultData.observe(this) { data: QRCodeWpDetailVM.SaveResult ->
            if (data.result) {
                ToastUtils.showShort(StringDecoder.decode(""))
                viewModel.reportEvent(
                    StringDecoder.decode(""),
                    "",
                    StringDecoder.decode(""),
                )
            } else {
                ToastUtils.showShort(StringDecoder.decode(""))
                viewModel.reportEvent(
                    StringDecoder.decode(""),
                    "",
                    StringDecoder.decode(""),
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Logger2.d(StringDecoder.decode(""), StringDecoder.decode(""))
        super.onSaveInstanceState(outState)
        // Container state goes to the view model rather than into outState, so restoring it
        // depends on the same view model instance surviving.
        viewModel.saveViewState(binding.wallpaperContainer)
    }
    override fun onViewReady() {}

    override fun onBackPressed() {
        // The action is reported after super.onBackPressed, which may already have begun finishing
        // the activity.
        super.onBackPressed()
        viewModel.reportAction(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
        )
    }

    /**
     * Public entry point shared by the overlay taps, the pick button and the upload dialog's
     * callback.
     */
    fun openImagePicker() {
        viewModel.reportEvent(
            StringDecoder.decode(""),
            "",
            StringDecoder.decode(""),
        )
        // Asks for exactly one uncompressed image with crop enabled. The minimum size argument is
        // 20 * 1024 = 20480.
        PictureSelector.create(this)
            .setMediaType(MediaTypes.ofImage())
            .setMaxCount(1)
            .setCompress(false)
            .setEnableCrop(true)
            .setMinSize(20 * 1024L)
            .setSpanCount(1)
            .setSelectionConfig(PathUtils.getSelectionConfig())
            .forResult(object : OnResultCallback<LocalMedia> {
                override fun onCancel() {
                    viewModel.reportEvent(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                    )
                }

                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // A null or empty selection returns before any event is reported or state is
                    // changed.
                    if (result.isNullOrEmpty()) return
                    viewModel.reportEvent(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                    )
                    // Only the first item is used, since the max count is 1. It is kept in
                    // localMedia so onReCropClick can crop the same source again.
                    val media = result.first()
                    viewModel.localMedia = media
                    crop(media)
                }
            })
    }

    /**
     * Launches the crop; the result comes back through onActivityResult rather than a return
     * value.
     */
    private fun crop(media: LocalMedia) {
        viewModel.reportEvent(
            StringDecoder.decode(""),
            "",
            StringDecoder.decode(""),
        )

        // 固定 1:1 裁剪比例
        val ratio = 1f
        val options = UCrop.Options().apply {
            // With ratio 1f the single option at index 0 gets the label "1:1" and x and y values
            // of 1.
            setAspectRatioOptions(0, AspectRatio("${ratio.toInt()}:${ratio.toInt()}", ratio, ratio))
            setAllowedGestures(1, 2, 1)
        }

        // The output file name includes the current time in milliseconds, so each crop writes a
        // new file in cacheDir instead of overwriting the last one.
        UCrop.of(
            Uri.parse(media.getAvailablePath()),
            Uri.fromFile(
                File(
                    cacheDir,
                    StringDecoder.decode("") + System.currentTimeMillis() + StringDecoder.decode(""),
                ),
            ),
        ).withOptions(options).start(this)
    }

    /**
     * 隐藏手势框后缓存合成的壁纸，成功后弹出壁纸设置对话框
     */
    private fun execSetWallpaper() {
        // Runs in lifecycleScope, so the capture is cancelled if the activity is destroyed. A
        // missing bean ends it before the overlay is touched.
        lifecycleScope.launch {
            val bean = viewModel.currentBean ?: return@launch
            // The gesture frame is hidden before capture so it is not drawn into the saved image;
            // this method does not show it again.
            binding.wallpaperContainer.hideOverlayIf(true)
            val result = viewModel.withLoading(
                context = this@QRCodeWpDetailActivity,
                task = { viewModel.captureAndSave(binding.wallpaperContainer) },
            )
            // On failure only a toast is shown. On success the saved file path is passed with the
            // bean to the setup dialog.
            if (!result.result) {
                ToastUtils.showShort(StringDecoder.decode(""))
                return@launch
            }
            QRCodeSetupWallpaperDialog.show(
                this@QRCodeWpDetailActivity,
                bean,
                result.filePath,
            )
        }
    }

    /**
     * 未显示二维码时弹出引导上传对话框并返回 true；
     * 已显示二维码时返回 false，可执行下一步。
     */
    private fun checkShowUploadDialog(): Boolean {
        // A visible QR image returns false, so the caller goes on to its action.
        if (binding.wallpaperContainer.isQRVisible()) {
            return false
        }
        // With no bean no dialog opens, yet true is still returned, so the tap does nothing.
        viewModel.currentBean?.let {
            QRCodeWpUploadDialog.show(
                this,
                it,
            ) {
                openImagePicker()
            }
        }

        return true
    }

    //endregion
    //region 结果的获取和处理
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ucrop 回调
        if (resultCode == RESULT_OK && requestCode == 69) {
            // The crop output is read from the returned intent. A null URI skips the display, but
            // the event is still reported.
            val resultUri = UCrop.getOutput(data!!)
            viewModel.reportEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
            )
            if (resultUri != null) {
                showCroppedImage(resultUri)
            }
        }
        // ucrop 错误
        else if (resultCode == 96) {
            // The error is printed and a toast shown; the current image and state stay unchanged.
            val throwable = UCrop.getError(data!!)
            throwable?.printStackTrace()
            ToastUtils.showShort(StringDecoder.decode(""))
        }
        // 用户取消裁剪
        else if (resultCode == RESULT_CANCELED) {
            // Only reports an event; the previous image and picked media are kept.
            viewModel.reportEvent(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
            )
        }
    }

    /**
     * Clears the view model's state for the previous image before the new path is set, then
     * updates the pick button label.
     */
    private fun showCroppedImage(uri: Uri) {
        // 清理上一张图的状态
        viewModel.resetState()
        // 将裁剪结果设置为背景
        val path: String = UriUtils.getRealPath(uri)
        binding.wallpaperContainer.setImagePath(path)

        binding.btnPickImage.text = StringDecoder.decode("")
    }

    //endregion
    //region overrides
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    //endregion
    //region eventbus echo
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(
        changeResult: ChangeResult,
    ) {
        // Failed changes are ignored. On success the wallpaper module is released and a
        // non-cancelable success dialog is shown, using the bean id or 0 when there is no bean.
        if (changeResult.isChangeSuccessful) {
            viewModel.releaseWallpaperModule()
            DialogBuilder.Builder(this)
                .setCancelable(false)
                .asCustom(
                    QRCodeSetSuccessfulDialog(this, (viewModel.currentBean?.id ?: 0).toString()),
                )
                .show()
        }
    }

    //endregion
    //region 拓展函数
    /**
     * 弹出支持作者对话框，确认后播放激励视频，视频结束或播放失败时执行 onDone
     */
    private fun runWithAd(onDone: () -> Unit) {
        // The ad only starts after the user confirms the support dialog, through onAction. The
        // dialog is given an EventHelper with actionType 15 and the current bean, if any.
        WallPaperModuleHelper.showSupportAuthorDialog(
            activity = this,
            EventHelper().apply {
                actionType = 15
                viewModel.currentBean?.let { this.bean = it }
            },
            object : OnActionCallback {
                override fun onAction() {
                    // The progress shown here is removed only in onAdFailed and onAdClicked;
                    // onAdShown and onAdClosed leave it alone.
                    UserSessionManager.showProgress(StringDecoder.decode(""), 1)
                    val placementId = StringDecoder.decode("")
                    AdShowController.Builder(
                        placementId,
                        StringDecoder.decode(""),
                        AdType.MOTIVATIONAL,
                    )
                        .withForceShow()
                        .withListener(object : AdListener3() {
                            // Closing the ad tracks an event and then runs onDone.
                            override fun onAdClosed(controller: AdShowController) {
                                EventTracker.track(
                                    StringDecoder.decode(""),
                                    EventTracker.buildParams(
                                        StringDecoder.decode(""),
                                        StringDecoder.decode(""),
                                        elementName = StringDecoder.decode(""),
                                        actionResult = StringDecoder.decode(""),
                                    ),
                                )
                                onDone()
                            }

                            override fun onAdShown(controller: AdShowController) {
                                EventTracker.track(
                                    StringDecoder.decode(""),
                                    EventTracker.buildParams(
                                        StringDecoder.decode(""),
                                        StringDecoder.decode(""),
                                        elementName = StringDecoder.decode(""),
                                        actionResult = StringDecoder.decode(""),
                                    ),
                                )
                            }

                            // A failed ad only removes the progress; onDone is not called on this
                            // path.
                            override fun onAdFailed(controller: AdShowController) {
                                UserSessionManager.removeProgress()
                            }

                            // A click removes the progress and runs onDone.
                            override fun onAdClicked(controller: AdShowController) {
                                UserSessionManager.removeProgress()
                                onDone()
                            }
                        })
                        .build()
                        .show(this@QRCodeWpDetailActivity)
                }
            }
        )
    }

    /**
     * 一键更换：隐藏手势框后将容器交给 ViewModel 处理。
     */
    private fun triggerSetWallpaper() {
        // Hides the gesture frame first so the view model receives the container without the
        // overlay.
        binding.wallpaperContainer.hideOverlayIf(true)
        viewModel.download(binding.wallpaperContainer)
    }
    //endregion

    companion object {
        /**
         * Key read by getParcelableExtra in initView.
         */
        private val EXTRA_BEAN = StringDecoder.decode("")

        fun start(context: Context, bean: QRCodeWpBean) {
            context.startActivity(
                Intent(context, QRCodeWpDetailActivity::class.java).apply {
                    // The bean travels as an intent extra and is read back with getParcelableExtra
                    // on a fresh launch.
                    putExtra(StringDecoder.decode(""), bean)
                },
            )
        }
    }

}
