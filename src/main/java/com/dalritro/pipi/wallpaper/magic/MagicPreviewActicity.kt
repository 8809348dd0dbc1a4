package com.dalritro.pipi.wallpaper.magic

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.opengl.GLSurfaceView
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.EventHelper
import com.dalritro.pipi.wallpaper.base.SetSuccessScene
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.AdType
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.home.bean.MagicBean
import com.dalritro.pipi.wallpaper.magic.element.ElementAdapter
import java.io.File
import unnamed.AdListener3
import unnamed.AdShowController
import unnamed.BeanCallback
import unnamed.ImageLoader2
import unnamed.MagicRenderer
import unnamed.MagicSetupChecker
import unnamed.OnActionCallback
import unnamed.PageTagHelper
import unnamed.StringDecoder
import unnamed.UserSessionManager

/**
 * Magic preview: the wallpaper's picture with its touch effect live over it, the element picker,
 * and the button that sets the magic live wallpaper ([MagicService][com.dalritro.pipi.wallpaper.magic.core.view.MagicService])
 * behind the VIP / ad gate.
 */
class MagicPreviewActicity : BaseActivity() {

    private var bean: MagicBean? = null
    private var glView: GLSurfaceView? = null
    private var renderer: MagicRenderer? = null
    private val elementAdapter = ElementAdapter()

    override fun getLayoutId(): Int = R.layout.activity_magic_preview

    override fun initBundle() {
        super.initBundle()
        // launch puts the item under EXTRA_BEAN; the nature magic list puts it under its own (hidden) key
        bean = (intent.getSerializableExtra(EXTRA_BEAN) ?: intent.getSerializableExtra(StringDecoder.decode(""))) as? MagicBean
    }

    override fun initViews() {
        val magic = bean ?: run { finish(); return }
        ImageLoader2.with(this).load(magic.sourceImage ?: magic.previewImage)
            .into(findViewById<ImageView>(R.id.magicPreviewImage))
        findViewById<RecyclerView>(R.id.magicElementList).apply {
            layoutManager = LinearLayoutManager(this@MagicPreviewActicity, RecyclerView.HORIZONTAL, false)
            adapter = elementAdapter
        }
        elementAdapter.setNewInstance(magic.elementGroup)
        elementAdapter.setOnItemClickListener { _, _, position ->
            elementAdapter.setSelectedPosition(position)
            selectElement(position)
        }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvSetWallpaper).setOnClickListener { onSetWallpaperClick() }
        if (magic.elementGroup.isNotEmpty()) selectElement(0)
    }

    /** The element at [position] becomes the effect, in the preview and for the wallpaper. */
    private fun selectElement(position: Int) {
        val magic = bean ?: return
        val element = magic.elementGroup[position]
        val cached = WallPaperModuleHelper.getCacheDirPath() + element.materialNo
        MagicRenderer.selectElement(if (File(cached).exists()) cached else element.imgUrl ?: "")
        MagicSetupChecker.saveRecord("${magic.id}", element.materialNo ?: "")
        attachRenderer()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun attachRenderer() {
        val container = findViewById<FrameLayout>(R.id.magicPreviewView)
        container.removeAllViews()
        renderer = MagicRenderer(this)
        glView = GLSurfaceView(this).apply {
            setEGLContextClientVersion(2)
            setEGLConfigChooser(8, 8, 8, 8, 16, 0)
            holder.setFormat(android.graphics.PixelFormat.TRANSLUCENT)
            setZOrderOnTop(true)
            setRenderer(renderer)
            // Touch events are forwarded to the renderer on the GL thread
            setOnTouchListener { _, event ->
                val x = event.x
                val y = event.y
                when (event.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> { queueEvent { renderer?.onTouch(x, y) }; true }
                    MotionEvent.ACTION_UP -> { queueEvent { renderer?.onTouchUp() }; true }
                    else -> false
                }
            }
        }
        container.addView(glView)
    }

    private fun onSetWallpaperClick() {
        val magic = bean ?: return
        if (!shouldShowAd()) {
            MagicSetupChecker.bind(this)
            return
        }
        val helper = EventHelper().apply {
            bean = magic
            actionType = 3 // 3: magic, as its wallpaperType
            fromPage = StringDecoder.decode("")
        }
        WallPaperModuleHelper.checkVipAndAdGate(this, helper, object : BeanCallback<Int, Int> {
            override fun onSuccess(t: Int) {
                MagicSetupChecker.bind(this@MagicPreviewActicity)
            }

            override fun onFailure(t: Int) {
                WallPaperModuleHelper.showSupportAuthorDialog(this@MagicPreviewActicity, helper, object : OnActionCallback {
                    override fun onAction() {
                        AdShowController.Builder(StringDecoder.decode(""), StringDecoder.decode(""), AdType.MOTIVATIONAL)
                            .withForceShow()
                            .withListener(object : AdListener3() {
                                override fun onAdClosed(controller: AdShowController) {
                                    MagicSetupChecker.bind(this@MagicPreviewActicity)
                                }
                            })
                            .build()
                            .show(this@MagicPreviewActicity)
                    }
                })
            }
        })
    }

    // An ad is due only when ads are on and none of the user's exemptions apply (as for the landing wallpaper)
    private fun shouldShowAd(): Boolean {
        return AdManager.shouldShowAd() &&
            !UserSessionManager.hasVipLevel1() &&
            !UserSessionManager.hasVipLevel2() &&
            !UserSessionManager.hasVipLevel3() &&
            (UserSessionManager.isTypeEqual(288) || !WallPaperModuleHelper.hasTrialRemaining())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == MagicSetupChecker.REQUEST_SET_WALLPAPER && MagicSetupChecker.hasPendingResult(this)) {
            MagicSetupChecker.clearPending()
            WallPaperModuleHelper.callBySetSuccessful(this, SetSuccessScene.MAGIC_WALLPAPER, bean, pageTag)
        }
    }

    override fun onResume() {
        super.onResume()
        glView?.onResume()
    }

    override fun onPause() {
        glView?.onPause()
        super.onPause()
    }

    companion object {
        private const val EXTRA_BEAN = "magic_bean"

        /** The category the previewed item came from, for the reports. */
        var category: CategoryBean? = null

        @JvmStatic
        @JvmOverloads
        fun launch(context: Context, bean: MagicBean, category: CategoryBean? = null, pageTag: PageTag = PageTag.UNKNOWN) {
            this.category = category
            val intent = Intent(context, MagicPreviewActicity::class.java).putExtra(EXTRA_BEAN, bean)
            PageTagHelper.putPageTag(intent, pageTag)
            context.startActivity(intent)
        }
    }
}
