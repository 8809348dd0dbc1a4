package com.dalritro.pipi.wallpaper.assorted

import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.SetSuccessScene
import com.dalritro.pipi.wallpaper.base.WallpaperEnumType
import com.dalritro.pipi.wallpaper.base.ad.AdManager
import com.dalritro.pipi.wallpaper.base.ad.bean.InnerAdConfigBean
import com.dalritro.pipi.wallpaper.assorted.bean.AssortedWallpaperBean
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import com.dalritro.pipi.wallpaper.startWithLocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Setting the video that the inner-ad config names as the assorted one opens the assorted page (theme, charge, decorate). */
@RunWith(RobolectricTestRunner::class)
class AssortedWallpaperTest {

    @Before
    fun setUp() {
        startWithLocalServer()
        // what the launch takes from the server's inner-ad config: item 201 is the assorted one
        AdManager.setInnerAdConfig(InnerAdConfigBean(assortedVideoId = 201))
    }

    @After
    fun tearDown() = AdManager.setInnerAdConfig(null)

    @Test
    fun settingTheAssortedVideoOpensTheAssortedPageOnItsThemeKind() {
        val detail = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        WallPaperModuleHelper.callBySetSuccessful(detail, SetSuccessScene.DYNAMIC_WALLPAPER, WallPaperBean().apply { id = 201 })

        val page = Robolectric.buildActivity(AssortedWallpaperActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        assertEquals(3, page.findViewById<RecyclerView>(R.id.videoRecyclerView).adapter!!.itemCount)
        val setup = page.findViewById<View>(R.id.setup)
        assertEquals(WallpaperEnumType.ThemeWallpaper, (setup.tag as AssortedWallpaperBean).wallpaperType)
        assertEquals(View.VISIBLE, page.findViewById<Group>(R.id.swipeRightGroup).visibility)
    }
}
