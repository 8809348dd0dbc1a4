package com.dalritro.pipi.wallpaper.gravity

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.gravity.core3.GravityPreviewActivity
import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.service.GravityWallpaperService
import com.dalritro.pipi.wallpaper.home.bean.GravityBean
import com.dalritro.pipi.wallpaper.home.bean.GravityGroup
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.layOut
import com.dalritro.pipi.wallpaper.pointUtilcodeAtThisTestsApplication
import com.dalritro.pipi.wallpaper.showInHostActivity
import localserver.LocalApiServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.GravityJsonBuilder
import unnamed.WallpaperSetChecker

@RunWith(RobolectricTestRunner::class)
class GravitySetWallpaperTest {

    @Before
    fun setUp() {
        pointUtilcodeAtThisTestsApplication()
    }

    @Test
    fun settingAnItemOpensThePickerOnTheGravityServiceWhoseEngineDrawsThatItem() {
        val item = GravityBean().apply {
            id = 7; depth = 3; sourceType = 1; xlist = arrayListOf(0.3f, 0.1f, 0.02f)
            imageGroup = arrayListOf(GravityGroup().apply { index = 0; imgUrl = "http://127.0.0.1/7_0.png" })
        }
        val json = GravityJsonBuilder(item)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        WallpaperSetChecker.checkSet(activity, 200, WallpaperSetChecker.CheckParams(json.toBaseJson(), json.toDetailJson(), "/cache/b/"))

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.action)
        assertEquals(200, started.requestCode)
        val component = started.intent.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)
        assertEquals(GravityWallpaperService::class.java.name, component!!.className)

        val engine = Robolectric.setupService(GravityWallpaperService::class.java).onCreateEngine()
            as GravityWallpaperService.GravityEngine
        assertEquals("/cache/b/", engine.config!!.theme.rootPath)
        assertEquals(json.toDetailJson().toString(), WallpaperSetChecker.savedParams()!!.detailJson.toString())
    }

    @Test
    fun aRunningGravityWallpaperTakesTheThemeSavedSinceWhenItShowsAgain() {
        val json = GravityJsonBuilder(GravityBean().apply { id = 8; depth = 2 })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        WallpaperSetChecker.checkSet(activity, 200, WallpaperSetChecker.CheckParams(json.toBaseJson(), json.toDetailJson(), "/cache/first/"))
        val engine = Robolectric.setupService(GravityWallpaperService::class.java).onCreateEngine()
            as GravityWallpaperService.GravityEngine

        WallpaperSetChecker.checkSet(activity, 200, WallpaperSetChecker.CheckParams(json.toBaseJson(), json.toDetailJson(), "/cache/second/"))
        assertEquals("/cache/first/", engine.config!!.theme.rootPath)
        engine.onVisibilityChanged(true)

        assertEquals("/cache/second/", engine.config!!.theme.rootPath)
    }

    @Test
    fun theListLoadsOnToItsFirstAdItemWhoseTapOpensThePreview() {
        LocalApiServer.start()
        val fragment = GravityWallpaperFragment()
        val host = showInHostActivity(fragment)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView4D)
        // every 8th item carries an ad; the list loads more pages as it is scrolled
        idleUntil(10_000) {
            layOut(list, height = 8000)
            list.findViewHolderForAdapterPosition(7) != null
        }
        val adItem = list.findViewHolderForAdapterPosition(7)!!
        assertEquals(1, adItem.itemViewType)

        adItem.itemView.performClick()
        assertEquals(GravityPreviewActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
