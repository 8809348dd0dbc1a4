package com.dalritro.pipi.wallpaper.theme

import com.dalritro.pipi.wallpaper.findById
import com.dalritro.pipi.wallpaper.idleMovingTheClockUntil
import com.dalritro.pipi.wallpaper.layOut
import com.dalritro.pipi.wallpaper.showInHostActivity
import com.dalritro.pipi.wallpaper.startWithLocalServer
import android.app.WallpaperManager
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.theme.bean.ThemeTabBean
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A theme's detail page, "install", then "set wallpaper" puts the theme's wallpaper on the home screen;
 * the VIP theme chosen in the list opens as itself and meets its VIP gate.
 */
@RunWith(RobolectricTestRunner::class)
class ThemeDetailApplyTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        startWithLocalServer()
    }

    /**
     * Runs the main looper until [done]. The page colours its first wallpaper tab and, once the wallpaper is set,
     * the set dialog's button with hidden ("") colours, which Color.parseColor refuses: those two throws end
     * their callbacks there, and are let pass here; any other throw fails the test.
     */
    private fun idle(ms: Long, done: () -> Boolean) = idleMovingTheClockUntil(ms, ::lettingHiddenColoursPass, done)

    private fun lettingHiddenColoursPass(step: () -> Unit) {
        try {
            step()
        } catch (e: StringIndexOutOfBoundsException) {
            val thrower = e.stackTrace.first { !it.className.startsWith("java.lang.") }
            if (thrower.className != "android.graphics.Color" || thrower.methodName != "parseColor") throw e
        }
    }

    private fun homeScreen() = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)

    /** Opens the detail page that [intent] names, once the theme it asks the server for is loaded. */
    private fun openDetail(intent: Intent): ThemeDetailAct {
        val page = Robolectric.buildActivity(ThemeDetailAct::class.java, intent)
        // each step ends by running the main looper, where the theme's answer may already arrive
        listOf({ page.create() }, { page.start() }, { page.postCreate(null) }, { page.resume() }, { page.visible() })
            .forEach { lettingHiddenColoursPass { it() } }
        val activity = page.get()
        // the theme is loaded once its header is bound to it
        idle(10_000) { activity.findViewById<RecyclerView>(R.id.rcvThemeDetailHeaderImgList)?.adapter != null }
        return activity
    }

    @Test
    fun installingAThemeSetsItsWallpaper() {
        // what ThemeDetailAct.start puts: the theme's id under the source key (start also puts its "opened from
        // outside" flag under a key that, hidden like it, is "" too and so takes the id's place)
        val activity = openDetail(Intent(app, ThemeDetailAct::class.java).putExtra(ThemeDetailAct.sourceKey, "201"))
        val decor = activity.window.decorView

        activity.findViewById<View>(R.id.tvInstallTheme).performClick()
        // not VIP: the support-the-author dialog offers a rewarded ad; the ad stand-in has none, so the set dialog follows
        idle(3_000) { findById(decor, R.id.llPlayAd) != null }
        findById(decor, R.id.llPlayAd)!!.performClick()
        idle(5_000) { findById(decor, R.id.tvSetWallpaper) != null }
        findById(decor, R.id.tvSetWallpaper)!!.performClick()
        idle(10_000) { homeScreen() != null }

        assertNotNull(homeScreen())
    }

    @Test
    fun theVipThemeChosenInTheListOpensAsItselfAndAsksForVip() {
        // a tab of the theme page lists the server's themes; the user taps the VIP one
        val tab = ThemeItemFragment().apply { currentTab = ThemeTabBean().apply { code = "featured" } }
        val host = showInHostActivity(tab)
        val list = tab.requireView().findViewById<RecyclerView>(R.id.rcvThemeList)
        idle(10_000) { (list.adapter?.itemCount ?: 0) >= 2 }
        layOut(list)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // the page asks for the theme it was opened with; "install" then offers VIP (or, where the app holds a
        // single-pay product, buying the theme alone) instead of a rewarded ad that lets the theme through
        val activity = openDetail(shadowOf(host).nextStartedActivity)
        activity.findViewById<View>(R.id.tvInstallTheme).performClick()
        val decor = activity.window.decorView
        val offer = { findById(decor, R.id.tvGrantVip) ?: findById(decor, R.id.tvSinglePay) }
        idle(3_000) { offer() != null }
        assertNotNull("a purchase offer", offer())
        assertNull("no support-the-author ad", findById(decor, R.id.llPlayAd))
    }
}
