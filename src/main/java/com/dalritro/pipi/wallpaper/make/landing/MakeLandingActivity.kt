/*
 * Builds a live-wallpaper landing page from the user's own cover image. initBundle loads the cover
 * bitmap and registers for landing results. initData saves the cover into the module cache
 * directory and requests the landing data. onLandingResult binds the element groups and loads the
 * first one. After a group loads, revealLayout records the choice in LandingWallpaperConfig,
 * starts or restarts the GL rendering, and shows the element list. startSetWallpaper points the
 * path at the saved cover, and a result for request 400 saves the configuration.
 */
package com.dalritro.pipi.wallpaper.make.landing

import android.content.Intent
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.utils.AnimationUtils
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.HomePresenter
import com.dalritro.pipi.wallpaper.home.bean.LandingBean
import com.dalritro.pipi.wallpaper.home.bean.LandingElementGroupBean
import com.dalritro.pipi.wallpaper.landing.preview.ElementGroupAdapter
import com.dalritro.pipi.wallpaper.make.MakeBaseActivity
import com.dalritro.pipi.wallpaper.make.dialog.MakeWallpaperSetUpDialog
import com.dalritro.pipi.wallpaper.make.dialog.SetUpDialogType
import unnamed.AppPrefs
import unnamed.DialogBuilder
import unnamed.ElementLoadCallback
import unnamed.ElementLoader
import unnamed.ElementSceneRenderer
import unnamed.LandingActionHelper
import unnamed.LandingCallback
import unnamed.LandingWallpaperConfig
import unnamed.UserSessionManager
import unnamed.StringDecoder

/**
 * 创建落地页
 */
class MakeLandingActivity : MakeBaseActivity(), LandingCallback {
    /**
     * Set by onLandingResult; startSetWallpaper returns early while it is null, and revealLayout
     * dereferences it with !!.
     */
    private var landingBean: LandingBean? = null

    /**
     * Created by ensureGlView with an OpenGL ES 2 context; it is added to the layout only the
     * first time setupRenderer runs.
     */
    private var glView: GLSurfaceView? = null

    private var renderer: ElementSceneRenderer? = null

    /**
     * Folder that initData saves the cover into, and also the prefix of the path that
     * startSetWallpaper writes, so the two names match.
     */
    private val moduleKey = WallPaperModuleHelper.getCacheDirPath()

    private val homePresenter = HomePresenter(this)

    private val elementAdapter = ElementGroupAdapter()
    /**
     * Cover read in initBundle from the wallpaper parameters' path; while it is null, initData and
     * startSetWallpaper do nothing.
     */
    private var background: Bitmap? = null


    override fun getLayoutId() = R.layout.activity_make_landing

    override fun initBundle() {
        super.initBundle()
        background = AppPrefs.loadBitmap(this, getWallpaperParameters()?.path)
        // A missing bitmap only shows a toast; the activity stays open.
        background ?: ToastUtils.showShort(StringDecoder.decode(""))
        homePresenter.setLandingListenerChecked(this)
    }

    /**
     * Marks the bean as user-made, resets the selection to the first group, binds the list and
     * loads group 0 with reveal, so the cover fade happens only on this first load.
     */
    override fun onLandingResult(landing: LandingBean) {
        landingBean = landing
        landingBean?.userMake = true
        elementAdapter.selectedPosition = 0
        elementAdapter.setList(landingBean!!.elementGroup)
        findCachedView(R.id.makeLandingInclude)?.findViewById<RecyclerView?>(R.id.recyclerViewElements)
            ?.adapter = elementAdapter

        UserSessionManager.removeProgress()
        loadElementGroup(landingBean?.elementGroup!![0], true)

    }

    override fun initViews() {
        super.initViews()
        (findCachedView(R.id.makeLandingImage) as ImageView).setImageBitmap(background)
        // INVISIBLE hides the label but keeps its space in the layout.
        findCachedView(R.id.makeLandingInclude)!!.findViewById<ImageView>(R.id.labelVip).visibility = View.INVISIBLE
        findCachedView(R.id.makeLandingInclude)?.findViewById<RecyclerView?>(R.id.recyclerViewElements)
            ?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The element list stays hidden until revealLayout shows it after a group has loaded.
        findCachedView(R.id.makeLandingInclude)?.findViewById<ViewGroup?>(R.id.recyclerViewElements)?.visibility =
            View.INVISIBLE


        // Only the view is created here; the renderer is attached once a group has loaded.
        ensureGlView()

    }

    override fun setupBackButton() {
        // Tapping the group that is already selected is ignored; any other position becomes
        // selected and is loaded without the cover animation.
        elementAdapter.setOnItemClickListener { _, _, position ->
            if (elementAdapter.selectedPosition == position) return@setOnItemClickListener else {
                elementAdapter.selectedPosition = position

                loadElementGroup(
                    elementAdapter.data.get(position),
                    false
                )
            }
        }
    }


    private fun scheduleReveal(reveal: Boolean) {
        // revealLayout touches views and the GL view, so it is posted to the UI thread;
        // runOnUiThread runs it at once if already on that thread.
        runOnUiThread {
            revealLayout(this, reveal)
        }
    }


    private fun ensureGlView() {
        if (glView == null) {
            glView = GLSurfaceView(this).apply {
                setEGLContextClientVersion(2)
            }
        }
    }

    /**
     * The first call builds the renderer, binds it and adds the GL view to the makeLandingView
     * frame. Later calls only pause and resume the GL view, so setRenderer, which GLSurfaceView
     * allows once per view, is never called again.
     */
    private fun setupRenderer() {
        if (renderer == null) {
            renderer = ElementSceneRenderer(this).also {
                glView!!.setRenderer(it)
                // makeLandingView是FrameLayout
                findCachedView(R.id.makeLandingView)?.let { view -> (view as FrameLayout).addView(glView) }
            }
        } else {
            glView?.onPause()
            glView?.onResume()

        }
    }

    // 加载元素组，成功后显示效果
    private fun loadElementGroup(elementGroup: LandingElementGroupBean, revealAfter: Boolean) {
        // Each of the two callbacks below removes this progress indicator.
        UserSessionManager.showProgress(StringDecoder.decode(""), 1)

        val callback = object : ElementLoadCallback {
            override fun onLoadSuccess(code: Int) {
                UserSessionManager.removeProgress()
                scheduleReveal(revealAfter)
            }

            override fun onLoadFailed(code: Int) {
                UserSessionManager.removeProgress()
                ToastUtils.showShort(StringDecoder.decode(""))
            }
        }
        ElementLoader(10, callback).load(elementGroup)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On return from request 400, the id and group are saved and the success dialog is shown
        // only if the live wallpaper is reported active; otherwise nothing happens.
        if (requestCode == 400) {
            // 壁纸已生效时保存并弹出设置成功弹窗
            if (LandingWallpaperConfig.isLiveWallpaperActive(this)) {
                LandingWallpaperConfig.saveSelectedWallpaperId()
                LandingWallpaperConfig.saveElementGroup()
                // setCancelable(false) means the dialog cannot be dismissed with back or an
                // outside tap.
                DialogBuilder.Builder(this).setCancelable(false)
                    .asCustom(MakeWallpaperSetUpDialog(this, SetUpDialogType.success, null, getPageName()))
                    .show()
            }
        }
    }


    override fun handleError() {
        // Clears the progress started by initData's request.
        UserSessionManager.removeProgress()

        ToastUtils.showShort(StringDecoder.decode(""))
    }

    override fun getWallpaperType(): Int = 4

    override fun refreshContent() {
        // Wallpaper state is reset before the success dialog is shown.
        LandingWallpaperConfig.resetWallpaperState(this)
        LandingActionHelper.showSetSuccessDialog(this)
    }


    override fun startSetWallpaper() {
        // Setting needs both the cover and the landing data.
        if (background == null || landingBean == null)
            return
        // 覆盖封面路径
        getWallpaperParameters()?.path = moduleKey + getWallpaperParameters()?.id + StringDecoder.decode("")
        super.startSetWallpaper()
    }


    // 保存封面后请求落地页数据
    override fun initData() {
        background ?: return
        // The landing request is sent only if the save succeeds; on failure a toast is shown and
        // no request is made.
        if (AppPrefs.saveBitmap(
                background!!,
                moduleKey,
                "${getWallpaperParameters()?.id}${StringDecoder.decode("")}"
            )
        ) {
            // Removed by onLandingResult or handleError.
            UserSessionManager.showProgress(StringDecoder.decode(""), 1)
            homePresenter.loadLandingDetail()
        } else {
            ToastUtils.showShort(StringDecoder.decode(""))
        }
    }


    override fun getEventParam(): String =
        StringDecoder.decode("")

    override fun getSavePath(): String =
        StringDecoder.decode("")
    override fun getFileNamePrefix(): String =
        StringDecoder.decode("")

    override fun getPageName(): String =
        StringDecoder.decode("")

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    override fun getSizeLimit(): Long =
        10L * 1024 * 1024

    override fun getSource(): String =
        StringDecoder.decode("")

    val viewCache129: MutableMap<Int, View> = mutableMapOf()

    override fun clearViewCache() = viewCache129.clear()

    /**
     * Non-null lookups are kept per activity; misses are not stored, so later calls retry the
     * lookup.
     */
    override fun findCachedView(resId: Int): View? {
        var cached = viewCache129[resId]
        if (cached == null) {
            cached = findViewById<View>(resId)?.also { viewCache129[resId] = it }
        }
        return cached
    }

    companion object {

        /**
         * Runs on the UI thread through scheduleReveal. It records the wallpaper id and the
         * selected group before the renderer is started or restarted. The cover fades over 1200 ms
         * only when revealAfter is true, and the element list is made visible on every call.
         */
        private fun revealLayout(activity: MakeLandingActivity, revealAfter: Boolean) {

            // Starting from "" turns a null id into the text "null" instead of a null string.
            val wallpaperId = "" + activity.getWallpaperParameters()?.id + StringDecoder.decode("")
            LandingWallpaperConfig.setSelectedWallpaperId(wallpaperId)
            // selectedPosition was set before loadElementGroup was called, so it points at the
            // group that has just loaded.
            LandingWallpaperConfig.setLandingElementGroup(activity.landingBean!!.elementGroup[activity.elementAdapter.selectedPosition])
            activity.setupRenderer()
            if (revealAfter) {
                val view = activity.findCachedView(R.id.makeLandingImage) as ImageView
                AnimationUtils.runAnimation(view, AnimationUtils.AnimationState.STATE_HIDDEN, 1200L)
            }
            activity.findCachedView(R.id.makeLandingInclude)?.findViewById<RecyclerView?>(R.id.recyclerViewElements)?.visibility =
                View.VISIBLE
        }
    }


}
