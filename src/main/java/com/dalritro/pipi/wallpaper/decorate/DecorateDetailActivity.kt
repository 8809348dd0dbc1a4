/*
 * Shows one wallpaper as a looping, semi-transparent video preview and lets the user apply it as a
 * decoration over the chosen targets. The bean and the isFromDetail flag arrive as intent extras
 * from start and are read in initBundle. A press on tvSet runs a debounce and a checkbox check,
 * then passes through an optional VIP or reward-ad gate before setDecorateWallpaper. That method
 * pushes the checkbox and opacity state into DecorateManager, makes sure overlay and accessibility
 * permissions are held, and then saves the wallpaper, downloading the file first when it is not on
 * disk.
 */
package com.dalritro.pipi.wallpaper.decorate

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.exoplayer2.Player
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.SetSuccessScene
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdType
import com.dalritro.pipi.wallpaper.base.bean.BeanType
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.base.custom.DragProgressBar
import com.dalritro.pipi.wallpaper.detail.DownloadHelper
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import java.io.File
import unnamed.AdContainer
import unnamed.AdShowController
import unnamed.DecorateManager
import unnamed.DownloadCallback
import unnamed.EventTracker
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import unnamed.OnActionCallback
import unnamed.PageTagHelper
import unnamed.BeanCallback
import unnamed.SimpleAdListener
import unnamed.StringDecoder
import unnamed.UserSessionManager

class DecorateDetailActivity : BaseActivity() {

    /**
     * Created lazily inside the post block of initPlayerView, so it is still null until the
     * preview view has run that block; every use goes through ?. for that reason.
     */
    private var player: ExoPlayer? = null
    /**
     * When true, onSetClick skips the VIP and reward-ad gate and applies the wallpaper directly.
     */
    private var isFromDetail = false

    /**
     * Stays null if the extra is missing or the cast in initBundle throws; then no media is loaded
     * and setDecorateWallpaper stops after its DecorateManager setters.
     */
    private var wallPaperBean: WallPaperBean? = null

    /**
     * Holds the slider value from dragProgress (0–100), not download progress;
     * setDecorateWallpaper hands it to DecorateManager.setProgress, and it starts at 100 until the
     * user drags.
     */
    var downloadProgress = 100

    override fun getLayoutId(): Int {
        return R.layout.activity_decorate_detail
    }

    override fun initViews() {
        super.initViews()
        findViewById<TextView>(R.id.tvTitle).text = StringDecoder.decode("")
        initPlayerView()
    }

    /**
     * Besides the back row, wires the opacity slider, the set button, the switch-detail button and
     * the preview radio group.
     */
    override fun setupBackButton() {
        findViewById<LinearLayout>(R.id.llBackTitle)?.setOnClickListener {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            finish()
        }
        // The slider value drives both the percent label and the preview opacity.
        findViewById<DragProgressBar>(R.id.dragProgress).setProgressCallBack(object : DragProgressBar.ProgressCallback {

            override fun onProgress(progress: Int) {
                downloadProgress = progress
                val progressText = "${progress}%"
                runOnUiThread {
                    findViewById<TextView>(R.id.tvAlphaNum).text = progressText
                    // Maps 0–100 onto an alpha of 0.1–0.5: 0 gives 0.1, 50 gives 0.3 and 100 gives
                    // 0.5, so the preview never goes fully transparent.
                    findViewById<TextureView>(R.id.playerView).alpha = progress.toFloat() / 100 * 0.4f + 0.1f
                }
            }
        })

        findViewById<TextView>(R.id.tvSet).setOnClickListener {
            onSetClick()
        }

        findViewById<ImageView>(R.id.imgSwitchDetail).setOnClickListener {
            EventTracker.report(
                StringDecoder.decode(""),
                EventTracker.buildParams(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
                )
            )
            startActivity(Intent(this, AppSwitchActivity::class.java))
        }

        // Only swaps the static preview image; the checked radio button is not read anywhere else
        // here.
        findViewById<RadioGroup>(R.id.rgDecorate).setOnCheckedChangeListener { radioGroup, checkId ->
            when (checkId) {
                R.id.rbWx -> {
                    findViewById<ImageView>(R.id.imgPreView).setImageResource(R.mipmap.bg_decorate_pre_wx)
                }
                R.id.rbQq -> {
                    findViewById<ImageView>(R.id.imgPreView).setImageResource(R.mipmap.bg_decorate_pre_qq)
                }
            }
        }
    }

    override fun initBundle() {
        super.initBundle()
        isFromDetail = intent.getBooleanExtra(StringDecoder.decode(""), false)
        try {
            // A missing extra makes the cast throw; the catch keeps the activity open with
            // wallPaperBean left null.
            wallPaperBean = intent.getSerializableExtra(StringDecoder.decode("")) as WallPaperBean
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stop before release frees the decoder and texture; player may still be null if the
        // posted setup never ran.
        player?.stop()
        player?.release()
    }

    private fun initPlayerView() {
        // Posting defers setup until the TextureView is attached. wallPaperBean is read when the
        // block runs, not when initViews calls this method.
        findViewById<TextureView>(R.id.playerView)?.post {
            player = ExoPlayer.Builder(this)
                .build()
            // Repeat-one together with playWhenReady makes the preview loop on its own as soon as
            // the media item below is set.
            player?.repeatMode = Player.REPEAT_MODE_ONE
            player?.playWhenReady = true
            player?.prepare()
            player?.setVideoTextureView(findViewById<TextureView>(R.id.playerView))
            wallPaperBean?.let { bean ->
                val localPath = WallPaperModuleHelper.getBeanFilePath(this, bean)
                val file = File(localPath)
                // Source priority: the local file from getBeanFilePath if it exists, else videoUrl
                // when non-empty, else downloadUrl.
                val uri: Uri = if (file.exists()) {
                    Uri.fromFile(file)
                } else {
                    val videoUrl = bean.videoUrl
                    if (!TextUtils.isEmpty(videoUrl)) {
                        Uri.parse(videoUrl)
                    } else {
                        Uri.parse(bean.downloadUrl)
                    }
                }
                val mediaItem = MediaItem.fromUri(uri)
                player?.setMediaItem(mediaItem)
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // Does nothing on the first start while player is still null; playWhenReady covers that
        // case, and this call resumes after onStop paused it.
        player?.play()
        EventTracker.report(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                pageId = StringDecoder.decode("")
            )
        )
    }

    override fun onStop() {
        super.onStop()
        player?.pause()
    }

    /**
     * 上报行为
     */
    private fun onSetClick() {
        // Ignores presses within 1000 ms of the last accepted one on tvSet; the event below is
        // reported only for accepted presses.
        if (!DebouncingUtils.isValid(findViewById<TextView>(R.id.tvSet), 1000)) return
        EventTracker.report(
            StringDecoder.decode(""),
            EventTracker.buildParams(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            )
        )

        // At least one of the two targets must be checked; otherwise a toast is shown and nothing
        // is applied.
        if (!findViewById<CheckBox>(R.id.cbWxChoose).isChecked && !findViewById<CheckBox>(R.id.cbQqChoose).isChecked) {
            ToastUtils.showShort(StringDecoder.decode(""))
            return
        }

        // Entering from the detail page bypasses the gate. On the gate's success callback the
        // wallpaper is applied; on failure the reward-ad dialog is offered instead.
        if (canShowRewardAd() && !isFromDetail) {
            WallPaperModuleHelper.checkVipAndAdGate(this,
                EventHelper().apply {
                    bean = wallPaperBean
                    // Also mutates the shared bean's beanType to the dynamic type before it goes
                    // to the gate.
                    wallPaperBean?.beanType = BeanType.WALLPAPER_DYNAMIC
                    actionType = 5
                    beanType = StringDecoder.decode("")
                    fromPage = StringDecoder.decode("")
                },
                object : BeanCallback<Int, Int> {
                    override fun onSuccess(t: Int) {
                        setDecorateWallpaper()
                    }

                    override fun onFailure(t: Int) {
                        showRewardAd()
                    }
                })
        } else {
            setDecorateWallpaper()
        }
    }

    /**
     * 是否展示广告
     */
    private fun canShowRewardAd(): Boolean {
        // True only when ads are enabled, the user holds none of the three VIP levels, and either
        // isTypeEqual(288) holds or no trial remains; a trial left with another type skips the ad.
        return AdManager.shouldShowAd() && !UserSessionManager.hasVipLevel1() &&
                !UserSessionManager.hasVipLevel2() && !UserSessionManager.hasVipLevel3()
                && (UserSessionManager.isTypeEqual(288) || !WallPaperModuleHelper.hasTrialRemaining())
    }

    /**
     * 实际设置壁纸动作
     */
    private fun setDecorateWallpaper() {
        // The target flags and opacity are stored before the permission check, so they are already
        // set when the permission callback later applies the wallpaper.
        DecorateManager.setLockScreen(findViewById<CheckBox>(R.id.cbWxChoose).isChecked)
        DecorateManager.setDesktop(findViewById<CheckBox>(R.id.cbQqChoose).isChecked)
        DecorateManager.setProgress(downloadProgress)
        // Below API 23 the first branch can never be taken, so those devices always go through
        // requestPermission.
        wallPaperBean?.let { bean ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionUtils.isGrantedDrawOverlays()
                && DecorateManager.isAccessibilityEnabled(this)
            ) {
                performSetDecorateView(bean)
            } else {
                DecorateManager.requestPermission(this
                ) {
                    // Only result 1 counts as granted; any other value shows a toast and nothing
                    // is saved.
                    if (it == 1) {
                        performSetDecorateView(bean)
                    } else {
                        ToastUtils.showShort(StringDecoder.decode(""))
                    }
                }
            }
        }
    }

    /**
     * 设置壁纸
     */
    private fun performSetDecorateView(bean: WallPaperBean) {
        // Uses getWallpaperFilePath, which differs from the getBeanFilePath path the preview plays
        // from, so a playable preview does not imply this file exists.
        val localPath = WallPaperModuleHelper.getWallpaperFilePath(this, bean)
        if (File(localPath).exists()) {
            DecorateManager.saveWallpaper(this, bean)
            // Finishing happens in the callback, after callBySetSuccessful has done its work.
            WallPaperModuleHelper.callBySetSuccessful(this, SetSuccessScene.DECORATE_WALLPAPER, bean, pageTag) {
                finish()
            }
        } else {
            // 先下载视频
            downloadVideo(bean)
        }
    }

    /**
     * 下载视频
     */
    private fun downloadVideo(bean: WallPaperBean) {
        // Shows the overlay with hint type 0 and clears the old percent text before the download
        // starts.
        updateDownloadProgress(0)
        DownloadHelper.download(this, bean, object : DownloadCallback<WallPaperBean> {

            // Writes the formatted percent, for example 37 of 120 bytes shows as 31%.
            override fun onProgress(current: Int, total: Int) {
                val progress = formatProgressPercent(current, total)
                findViewById<ConstraintLayout>(R.id.clDecorateDetailDownloadProgress).findViewById<TextView>(R.id.tvDownloadProgress)
                    .text = progress
            }

            override fun onSuccess(t: WallPaperBean) {
                hideDownloadProgress()
                // The overlay is hidden first, then the method returns if the activity is gone, so
                // no save or finish runs on a destroyed activity.
                if (isDestroyed) return

                val localPath = WallPaperModuleHelper.getWallpaperFilePath(this@DecorateDetailActivity, bean)
                // The path is checked again after download; if the file is still absent, the
                // overlay is just gone and nothing is saved.
                if (File(localPath).exists()) {
                    DecorateManager.saveWallpaper(this@DecorateDetailActivity, bean)
                    WallPaperModuleHelper.callBySetSuccessful(
                        this@DecorateDetailActivity,
                        SetSuccessScene.DECORATE_WALLPAPER,
                        bean,
                        pageTag
                    ) {
                        finish()
                    }
                }
            }

            override fun onError() {
                hideDownloadProgress()
            }
        })
    }

    /**
     * 展示激励广告
     */
    private fun showRewardAd() {
        WallPaperModuleHelper.showSupportAuthorDialog(this,
            EventHelper().apply {
                bean = wallPaperBean
                actionType = 5
                fromPage = StringDecoder.decode("")
            }, object : OnActionCallback {
                override fun onAction() {
                    // The progress shown here is removed by whichever of onAdShown, onAdClosed or
                    // onAdFailed fires.
                    UserSessionManager.showProgress(StringDecoder.decode(""), 1)
                    // 显示激励广告
                    AdShowController.Builder(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        AdType.MOTIVATIONAL,
                    )
                        .withForceShow()
                        .withAdContainer(AdContainer().apply {
                            setContainer(findViewById<FrameLayout>(R.id.flDetailDecorateAd))
                        })
                        .withListener(object : SimpleAdListener() {

                            // Rewarded, closed and failed all lead to setDecorateWallpaper, so a
                            // failed ad does not block the wallpaper.
                            override fun onAdRewarded(ad: AdShowController) {
                                EventTracker.report(
                                    StringDecoder.decode(""),
                                    EventTracker.buildParams(
                                        StringDecoder.decode(""),
                                        StringDecoder.decode(""),
                                        StringDecoder.decode(""),
                                        StringDecoder.decode(""),
                                        StringDecoder.decode("")
                                    )
                                )
                                setDecorateWallpaper()
                            }

                            override fun onAdShown(ad: AdShowController) {
                                UserSessionManager.removeProgress()
                            }

                            override fun onAdClosed(ad: AdShowController) {
                                UserSessionManager.removeProgress()
                                setDecorateWallpaper()
                            }

                            override fun onAdFailed(ad: AdShowController) {
                                UserSessionManager.removeProgress()
                                setDecorateWallpaper()
                            }

                            override fun onAdClicked(ad: AdShowController) {
                                super.onAdClicked(ad)
                                EventTracker.report(
                                    StringDecoder.decode(""),
                                    EventTracker.buildParams(
                                        StringDecoder.decode(""),
                                        StringDecoder.decode(""),
                                        pageId = StringDecoder.decode(""),
                                        contentId = StringDecoder.decode("")
                                    )
                                )
                            }
                        })
                        .build()
                        .show(this@DecorateDetailActivity)
                }
            })

    }

    /**
     * Divides, rounds the fraction to two decimals through NumberUtils.format, parses it back and
     * scales it: 37/120 gives 0.3083, then "0.31", then 31%. If formatting or parsing throws, the
     * fallback text in progress is returned.
     */
    private fun formatProgressPercent(current: Int, total: Int): String {
        val fraction = current.toFloat() / total.toFloat()
        val progress = ""
        try {
            val roundedString = NumberUtils.format(fraction, 2)
            val roundedFloat = roundedString.toFloat()
            val percent = (roundedFloat * 100).toInt()
            return "$percent%"
        } catch (_: Exception) {
        }
        return progress
    }

    /**
     * Only type 0 is passed in this class; type 1 selects the other hint, and any other value
     * clears the hint.
     */
    private fun updateDownloadProgress(type: Int = 0) {
        findViewById<ConstraintLayout>(R.id.clDecorateDetailDownloadProgress).visibility = View.VISIBLE
        // 进度文字
        findViewById<ConstraintLayout>(R.id.clDecorateDetailDownloadProgress).findViewById<TextView>(R.id.tvDownloadProgress).text = ""
        val hint = findViewById<ConstraintLayout>(R.id.clDecorateDetailDownloadProgress).findViewById<TextView>(R.id.tvDownLoadProgressHint)
        when (type) {
            0 -> {
                hint.text = StringDecoder.decode("")
            }

            1 -> {
                hint.text = StringDecoder.decode("")
            }

            else -> {
                hint.text = ""
            }
        }
    }

    /**
     * 隐藏下载进度
     */
    private fun hideDownloadProgress() {
        // Resets both texts as well as hiding the overlay, so the next updateDownloadProgress
        // starts from a blank state.
        findViewById<ConstraintLayout>(R.id.clDecorateDetailDownloadProgress).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.clDecorateDetailDownloadProgress).findViewById<TextView>(R.id.tvDownloadProgress).text = ""
        findViewById<ConstraintLayout>(R.id.clDecorateDetailDownloadProgress).findViewById<TextView>(R.id.tvDownLoadProgressHint).text = ""
    }

    companion object {
        /**
         * The two extras are read back by initBundle under the same decoded keys; isFromDetail
         * defaults to false, so callers get the ad gate unless they opt out.
         */
        fun start(
            context: Context,
            bean: WallPaperBean,
            isFromDetail: Boolean = false,
            pageTag: PageTag = PageTag.UNKNOWN
        ) {
            val intent = Intent(context, DecorateDetailActivity::class.java)
            intent.putExtra(StringDecoder.decode(""), isFromDetail)
            intent.putExtra(StringDecoder.decode(""), bean)
            PageTagHelper.putPageTag(intent, pageTag)
            context.startActivity(intent)
        }
    }

}
