package com.dalritro.pipi.wallpaper.landing

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.home.bean.LandingBean
import com.dalritro.pipi.wallpaper.home.bean.LandingElementBean
import com.dalritro.pipi.wallpaper.home.bean.LandingElementGroupBean
import com.dalritro.pipi.wallpaper.landing.core.view.LandingService
import com.dalritro.pipi.wallpaper.landing.data.LandingBeanList
import com.dalritro.pipi.wallpaper.landing.preview.LandingPreviewActivity
import com.dalritro.pipi.wallpaper.magic.core.util.ShowType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.LandingActionHelper
import unnamed.LandingWallpaperConfig
import java.io.File

/** Job: a landing wallpaper from its list to its preview, set as the landing live wallpaper. */
@RunWith(RobolectricTestRunner::class)
class LandingSetWallpaperTest {

    private val cached = ArrayList<File>()

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        SPUtils.getInstance().clear()
    }

    @After
    fun tearDown() = cached.forEach { it.delete(); it.parentFile?.delete() }

    /** The picture and the element materials are downloaded already (the loaders skip what is there). */
    private fun cache(name: Any) = File(WallPaperModuleHelper.getCacheDirPath() + name).apply {
        parentFile?.mkdirs(); writeBytes(byteArrayOf(1)); cached.add(this)
    }

    @Test
    fun thePreviewLoadsTheChosenItemAndSettingOpensThePickerOnTheLandingServiceThatDrawsItsElements() {
        val group = LandingElementGroupBean().apply {
            groupCode = "g1"; elementTotal = 6
            elements = arrayListOf(LandingElementBean().apply { materialNo = 9701; count = 3 })
        }
        val landing = LandingBean().apply { id = 9601; elementGroup = arrayListOf(group) }
        listOf<Any>(landing.id, 9701).forEach { cache(it) }

        // the list's item click
        val list = Robolectric.buildActivity(Activity::class.java).setup().get()
        LandingPreviewActivity.launch(list, LandingBeanList().apply { listData = arrayListOf(landing) })
        val activity = Robolectric.buildActivity(LandingPreviewActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.landingPreviewPager)
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue("the chosen item's elements are loaded", page.findViewById<View>(R.id.landingSetWallpaper).isEnabled)

        // the tap first asks whether the landing wallpaper is live through getSystemService of an elided name,
        // which answers null here; the test goes on with what it does for a user who passes the gate
        LandingActionHelper.startLandingService(activity)

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(0x190, started.requestCode)
        val component = started.intent.extras!!.run { keySet().map { get(it) } }.filterIsInstance<ComponentName>().single()
        assertEquals(LandingService::class.java.name, component.className)
        // the system takes it as a live wallpaper (its manifest entry and wallpaper xml)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT")
        WallpaperManager.getInstance(activity).setWallpaperComponent(component)
        assertEquals(LandingService::class.java.name, WallpaperManager.getInstance(activity).wallpaperInfo.serviceName)
        assertTrue(Robolectric.setupService(LandingService::class.java).onCreateEngine() is LandingService.LandingEngine)
        assertEquals(listOf(9701), LandingWallpaperConfig.getElements2(ShowType.setUp).map { it.materialNo })
    }
}
