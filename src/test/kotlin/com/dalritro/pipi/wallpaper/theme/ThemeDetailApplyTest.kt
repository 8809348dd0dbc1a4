package com.dalritro.pipi.wallpaper.theme

import com.dalritro.pipi.wallpaper.findById
import android.app.WallpaperManager
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.dalritro.pipi.wallpaper.R
import localserver.LocalApiServer
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 41: a theme's detail page, "install", then "set wallpaper" puts the theme's wallpaper on the home screen. */
@RunWith(RobolectricTestRunner::class)
class ThemeDetailApplyTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Utils.init(app)
        SPUtils.getInstance().clear()
        LocalApiServer.start()
    }

    /**
     * Runs the main looper until [done]. The page colours its first wallpaper tab and, once the wallpaper is set,
     * the set dialog's button with hidden ("") colours, which Color.parseColor refuses: those two throws end
     * their callbacks there, and are let pass here; any other throw fails the test.
     */
    private fun idle(ms: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            lettingHiddenColoursPass { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)) }
            Thread.sleep(10)
        }
    }

    private fun lettingHiddenColoursPass(step: () -> Unit) {
        try {
            step()
        } catch (e: StringIndexOutOfBoundsException) {
            val thrower = e.stackTrace.first { !it.className.startsWith("java.lang.") }
            if (thrower.className != "android.graphics.Color" || thrower.methodName != "parseColor") throw e
        }
    }

    private fun homeScreen() = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)

    @Test
    fun installingAThemeSetsItsWallpaper() {
        // what ThemeDetailAct.start puts: the theme's id under the source key (start also puts its "opened from
        // outside" flag under a key that, hidden like it, is "" too and so takes the id's place)
        val intent = Intent(app, ThemeDetailAct::class.java).putExtra(ThemeDetailAct.sourceKey, "201")
        val page = Robolectric.buildActivity(ThemeDetailAct::class.java, intent)
        // each step ends by running the main looper, where the theme's answer may already arrive
        listOf({ page.create() }, { page.start() }, { page.postCreate(null) }, { page.resume() }, { page.visible() })
            .forEach { lettingHiddenColoursPass { it() } }
        val activity = page.get()
        val decor = activity.window.decorView
        // the theme is loaded once its header is bound to it
        idle(10_000) { activity.findViewById<RecyclerView>(R.id.rcvThemeDetailHeaderImgList)?.adapter != null }

        activity.findViewById<View>(R.id.tvInstallTheme).performClick()
        // not VIP: the support-the-author dialog offers a rewarded ad; the ad stand-in has none, so the set dialog follows
        idle(3_000) { findById(decor, R.id.llPlayAd) != null }
        findById(decor, R.id.llPlayAd)!!.performClick()
        idle(5_000) { findById(decor, R.id.tvSetWallpaper) != null }
        findById(decor, R.id.tvSetWallpaper)!!.performClick()
        idle(10_000) { homeScreen() != null }

        assertNotNull(homeScreen())
    }
}
