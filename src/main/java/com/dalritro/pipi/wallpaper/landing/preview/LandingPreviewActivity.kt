package com.dalritro.pipi.wallpaper.landing.preview

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.BaseActivity
import com.dalritro.pipi.wallpaper.base.bean.PageTag
import com.dalritro.pipi.wallpaper.home.bean.CategoryBean
import com.dalritro.pipi.wallpaper.landing.data.LandingBeanList
import unnamed.LandingActionHelper
import unnamed.LandingWallpaperConfig
import unnamed.PageTagHelper

/**
 * Landing preview: the items of a landing list one a page; the page shown loads its elements and previews them
 * falling over its picture, and its button sets the landing live wallpaper ([LandingPreviewAdapter]).
 */
class LandingPreviewActivity : BaseActivity() {

    private val adapter = LandingPreviewAdapter()

    override fun getLayoutId(): Int = R.layout.activity_landing_preview

    override fun initViews() {
        val list = intent.getSerializableExtra(EXTRA_LIST) as? LandingBeanList
        val items = list?.listData
        if (items.isNullOrEmpty()) {
            finish()
            return
        }
        adapter.setActivity(this)
        adapter.setCategory(category)
        adapter.setNewInstance(items)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<ViewPager2>(R.id.landingPreviewPager).apply {
            orientation = ViewPager2.ORIENTATION_VERTICAL
            this.adapter = this@LandingPreviewActivity.adapter
            setCurrentItem(list.position.coerceIn(0, items.size - 1), false)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // the page's holder is bound once the pager has laid it out
                    post { this@LandingPreviewActivity.adapter.selectItem(position) }
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SET_WALLPAPER && LandingWallpaperConfig.isLiveWallpaperActive(this)) {
            LandingActionHelper.showSetSuccessDialog(this)
        }
    }

    companion object LandingPreviewCompanion {
        private const val EXTRA_LIST = "landing_bean_list"
        /** The request code [LandingActionHelper.startLandingService] opens the picker with. */
        private const val REQUEST_SET_WALLPAPER = 0x190

        /** The category the previewed list came from, for the reports. */
        var category: CategoryBean? = null

        @JvmStatic
        @JvmOverloads
        fun launch(context: Context, list: LandingBeanList, category: CategoryBean? = null, pageTag: PageTag = PageTag.UNKNOWN) {
            this.category = category
            val intent = Intent(context, LandingPreviewActivity::class.java).putExtra(EXTRA_LIST, list)
            PageTagHelper.putPageTag(intent, pageTag)
            context.startActivity(intent)
        }
    }
}
