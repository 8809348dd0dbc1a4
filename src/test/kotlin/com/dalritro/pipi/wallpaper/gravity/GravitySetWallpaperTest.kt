package com.dalritro.pipi.wallpaper.gravity

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.graphics.Bitmap
import android.opengl.GLES20
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.gravity.core3.GravityPreviewActivity
import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.objects.RenderObject
import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.objects.ThemesListObject
import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.preview.GLSurfaceView4D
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowGLES20
import unnamed.GravityJsonBuilder
import unnamed.RenderFactory
import unnamed.WallpaperRenderer
import unnamed.WallpaperSetChecker
import java.io.File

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

    /** Counts the layers drawn. */
    @Implements(GLES20::class)
    class DrawCountingGles : ShadowGLES20() {
        companion object {
            var draws = 0

            @JvmStatic
            @Implementation
            fun glDrawArrays(mode: Int, first: Int, count: Int) {
                draws++
            }
        }
    }

    /**
     * The preview's surface goes while the user is away (the picker or the home screen) and comes back on the GL
     * context that GLSurfaceView keeps: the layer is drawn again, and not once the preview is let go.
     */
    @Test
    @Config(shadows = [DrawCountingGles::class])
    fun thePreviewDrawsItsLayerAgainWhenItsSurfaceComesBack() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val json = GravityJsonBuilder(GravityBean().apply { id = 9; depth = 1; sourceType = 1; xlist = arrayListOf(0.3f) })
        val theme = ThemesListObject(activity.cacheDir.path + "/", json.toBaseJson())
        File(theme.layerPath(0)).outputStream().use {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val view = GLSurfaceView4D(activity, theme, RenderFactory.create(RenderObject(json.toDetailJson()), theme))
        val renderer = GLSurfaceView4D::class.java.getDeclaredField("renderer").apply { isAccessible = true }
            .get(view) as WallpaperRenderer
        fun layersDrawnInAFrame(): Int {
            val before = DrawCountingGles.draws
            renderer.onDrawFrame(null)
            return DrawCountingGles.draws - before
        }
        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, 100, 200)
        assertEquals(1, layersDrawnInAFrame())

        view.surfaceDestroyed(view.holder)
        view.surfaceCreated(view.holder)
        renderer.onSurfaceChanged(null, 100, 200)
        assertEquals(1, layersDrawnInAFrame())

        view.releaseSurface()
        assertEquals(0, layersDrawnInAFrame())
    }
}
