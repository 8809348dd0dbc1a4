package com.dalritro.pipi.wallpaper.gravity.core3

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.SetSuccessScene
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import unnamed.PageTagHelper
import unnamed.WallpaperSetChecker

/**
 * Gravity (4-D) preview: the items of a gravity list one a page; the page shown gets a live 4-D preview,
 * and its button sets it as the gravity live wallpaper ([GravityPreviewAdapter]).
 */
class GravityPreviewActivity : BaseActivity() {

    private val adapter = GravityPreviewAdapter()
    private var currentPosition = 0

    /** The page info that this page's events carry as their referrer. */
    val info: String
        get() = pageTag.info

    override fun getLayoutId(): Int = R.layout.activity_gravity_preview

    override fun initBundle() {
        super.initBundle()
        current = this
    }

    override fun initViews() {
        val list = intent.getSerializableExtra(EXTRA_LIST) as? GravityBeanList
        val items = list?.listData
        if (items.isNullOrEmpty()) {
            finish()
            return
        }
        currentPosition = list.position.coerceIn(0, items.size - 1)
        adapter.setActivity(this)
        adapter.setPreviewLayout(findViewById<FrameLayout>(R.id.gravityPreviewRoot))
        adapter.setNewInstance(items)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<ViewPager2>(R.id.gravityPreviewPager).apply {
            orientation = ViewPager2.ORIENTATION_VERTICAL
            this.adapter = this@GravityPreviewActivity.adapter
            setCurrentItem(currentPosition, false)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    currentPosition = position
                    // the page's holder is bound once the pager has laid it out
                    post { this@GravityPreviewActivity.adapter.onItemSelected(position) }
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SET_WALLPAPER && WallpaperSetChecker.isSetAllowed(this)) {
            WallPaperModuleHelper.callBySetSuccessful(this, SetSuccessScene.WALLPAPER_3D, adapter.getItem(currentPosition), pageTag)
        }
    }

    override fun onDestroy() {
        adapter.releaseGlView()
        if (current === this) current = null
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_LIST = "gravity_bean_list"
        /** The request code the adapter starts the live-wallpaper picker with. */
        private const val REQUEST_SET_WALLPAPER = 200
        private var current: GravityPreviewActivity? = null

        /** The preview page now open. */
        @JvmStatic
        fun instance(): GravityPreviewActivity = current!!

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, list: GravityBeanList, pageTag: PageTag = PageTag.UNKNOWN) {
            val intent = Intent(context, GravityPreviewActivity::class.java).putExtra(EXTRA_LIST, list)
            PageTagHelper.putPageTag(intent, pageTag)
            context.startActivity(intent)
        }
    }
}
