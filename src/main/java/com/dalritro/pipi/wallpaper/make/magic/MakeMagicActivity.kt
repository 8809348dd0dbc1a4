/*
 * Turns an image handed over in the wallpaper parameters into an interactive OpenGL scene.
 * initBundle loads the bitmap and registers for bus events. initData saves the bitmap under the
 * cache root and asks homePresenter for a MagicBean. The bean is bound to magicPresenter, and on
 * load success setupGlView builds the GLSurfaceView, its MagicRenderer and the MagicLayer on the
 * UI thread. Touch input is queued onto the GL thread, and startSetWallpaper points the wallpaper
 * path at the cached file before handing off to the base class.
 */
package com.dalritro.pipi.wallpaper.make.magic

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdType
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.base.utils.AnimationUtils
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.MagicBean
import com.dalritro.pipi.wallpaper.make.MakeBaseActivity
import com.dalritro.pipi.wallpaper.make.dialog.MakeWallpaperSetUpDialog
import com.dalritro.pipi.wallpaper.make.dialog.SetUpDialogType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdContainer
import unnamed.AdEvent2
import unnamed.AdShowController
import unnamed.AppPrefs
import unnamed.DialogBuilder
import unnamed.ElementLoadCallback
import unnamed.MagicCallback2
import unnamed.MagicLayer
import unnamed.MagicPresenter
import unnamed.MagicRenderer
import unnamed.MagicSetupChecker
import unnamed.MagicWallpaperHelper
import unnamed.StringDecoder
import unnamed.UserSessionManager

class MakeMagicActivity : MakeBaseActivity(), MagicCallback2, ElementLoadCallback {

    /**
     * Stays null until showMagicDetail runs; initElementView, setupGlView and refreshContent
     * dereference it with !!, so they must only run after it is set.
     */
    private var magicBean: MagicBean? = null

    private var glSurfaceView: GLSurfaceView? = null
    private var magicLayer: MagicLayer? = null
    private var renderer: MagicRenderer? = null

    private var sourceBitmap: Bitmap? = null

    /**
     * Read once when the activity is constructed; initData saves into it and startSetWallpaper
     * builds the final path from it.
     */
    private val savePath = WallPaperModuleHelper.getCacheRootPath()

    private var homePresenter = HomePresenter(this)

    private var magicPresenter = MagicPresenter(this)

    override fun getLayoutId() = R.layout.activity_make_magic

    override fun getPageName() = StringDecoder.decode("")

    override fun getSavePath() = StringDecoder.decode("")

    override fun getSource() = StringDecoder.decode("")

    override fun getWallpaperType() = 3

    override fun getEventParam() = StringDecoder.decode("")

    override fun getFileNamePrefix() = StringDecoder.decode("")

    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes, computed as Long so the product cannot overflow Int.
     */
    override fun getSizeLimit() = (1024L * 1024 * 10)

    private fun initElementView() {
        // The null check makes this run once, so repeated load-success callbacks do not create a
        // second MagicLayer.
        if (magicLayer == null) {
            findViewById<View>(R.id.makeMagicInclude).apply {
                findViewById<ImageView>(R.id.labelVip).visibility = View.INVISIBLE
                magicLayer = MagicLayer(
                    this, magicBean!!.elementGroup,
                    glSurfaceView!!
                ).apply { start() }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupGlView() {
        UserSessionManager.removeProgress()
        val bean = getWallpaperParameters()
        // Throws if elementGroup is empty or its first materialNo is null, before any GL view
        // exists.
        MagicSetupChecker.saveRecord("${bean?.id}" + StringDecoder.decode(""), magicBean!!.elementGroup[0].materialNo!!)
        glSurfaceView = GLSurfaceView(this)
        // GLSurfaceView requires the client version to be set before setRenderer, otherwise the
        // context is created for ES 1.x.
        glSurfaceView?.setEGLContextClientVersion(2)
        renderer = MagicRenderer(this)
        glSurfaceView?.setRenderer(renderer!!)
        findViewById<FrameLayout>(R.id.makeMagicView).apply {
            removeView(glSurfaceView)
            addView(glSurfaceView)
        }
        // Touch events are forwarded to the renderer on the GL thread
        glSurfaceView?.setOnTouchListener { _, event ->
            val x = event.x
            // Coordinates are copied here because the MotionEvent may be recycled once the
            // listener returns, before the queued GL task runs.
            val y = event.y
            when {
                event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE -> {
                    glSurfaceView!!.queueEvent { renderer?.onTouchMove(x, y) }
                    // Returning true for DOWN is what keeps later MOVE and UP events coming to
                    // this listener.
                    true
                }
                event.action == MotionEvent.ACTION_UP -> {
                    glSurfaceView!!.queueEvent { renderer?.onTouchUp() }
                    true
                }
                else -> false
            }
        }
        // Must follow the GLSurfaceView creation, since MagicLayer receives glSurfaceView!!.
        initElementView()
        AnimationUtils.animateState(
            findViewById<ImageView>(R.id.makeMagicImage),
            AnimationUtils.AnimationState.STATE_HIDDEN,
            1200L
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Shows the success dialog only when MagicSetupChecker reports a pending result, and
            // clears it first so the dialog appears once.
            300 -> {
                if (MagicSetupChecker.hasPendingResult(this)) {
                    MagicSetupChecker.clearPending()
                    DialogBuilder.Builder(this)
                        .setCancelable(false)
                        .asCustom(MakeWallpaperSetUpDialog(this, SetUpDialogType.success, null, getEventParam()))
                        .show()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initBundle.
        EventBus.getDefault().unregister(this)
    }

    override fun initViews() {
        super.initViews()
        findViewById<ImageView>(R.id.makeMagicImage).setImageBitmap(sourceBitmap)
    }

    override fun initData() {
        // With no bitmap loaded, nothing is saved or requested and the progress indicator is never
        // shown.
        sourceBitmap?.let {
            val isSave = AppPrefs.saveBitmap(it, savePath, "${getWallpaperParameters()?.id}" + StringDecoder.decode(""))
            if (isSave) {
                UserSessionManager.showProgress(StringDecoder.decode(""), 1)
                homePresenter.loadMagicDetail()
            } else {
                ToastUtils.showShort(StringDecoder.decode(""))
            }
        }
    }

    override fun initBundle() {
        super.initBundle()
        sourceBitmap = AppPrefs.loadBitmap(this, getWallpaperParameters()?.path)
        if (sourceBitmap == null) {
            ToastUtils.showShort(StringDecoder.decode(""))
        }
        // Registration happens even when the bitmap failed to load, so ad events still arrive.
        EventBus.getDefault().register(this)

        homePresenter.magicDetailListener = this
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AdEvent2) {
        val config = AdManager.getInnerAdConfig()
        // Falls back to 30 when no inner ad config exists.
        val per = config?.closedInsetScreensProbability ?: 30
        // Show an interstitial ad with the configured probability (percent)
        val random = (Math.random() * 100).toInt()
        Tag.logTag(StringDecoder.decode("") + random + StringDecoder.decode("") + per)
        // random lies in 0..99, so with per = 30 the values 0..29 show the ad, 30 outcomes out of
        // 100, 30%.
        if (random < per) {
            AdShowController.Builder(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                AdType.INSERT
            )
                .withForceShow()
                .withAdContainer(
                    AdContainer().apply { setView(findViewById<RelativeLayout>(R.id.flLoadDetailAd2)) }
                )
                .build()
                .show(this)
        }
    }

    override fun showMagicDetail(bean: MagicBean?) {
        magicBean = bean
        // A null bean is stored as is, then the !! below throws before anything is bound.
        bean?.userMake = true
        magicPresenter.bindBean(magicBean!!)
    }

    override fun onLoadFailed(id: Int) {
        runOnUiThread {
            UserSessionManager.removeProgress()
            // The duration works out to 0, which Toast treats as LENGTH_SHORT.
            Toast.makeText(this, StringDecoder.decode(""), 5.toInt() - 5).show()
        }
    }

    override fun startSetWallpaper() {
        // If either the bitmap or the bean is missing, the call is silently dropped and the base
        // flow never starts.
        if (sourceBitmap != null && magicBean != null) {
            getWallpaperParameters()?.apply {
                path = "$savePath${getWallpaperParameters()?.id}" + StringDecoder.decode("")
            }
            super.startSetWallpaper()
        }
    }

    override fun onLoadSuccess(id: Int) {
        runOnUiThread {
            // Moved to the UI thread because it creates and attaches views.
            setupGlView()
        }
    }

    override fun refreshContent() {
        // Binds the setup checker before the success dialog, using the bean loaded earlier.
        MagicSetupChecker.bind(this)
        MagicWallpaperHelper.showSuccessDialog(this, magicBean!!)
    }

    override fun handleError() {
        UserSessionManager.removeProgress()
        ToastUtils.showShort(StringDecoder.decode(""))
    }
}
