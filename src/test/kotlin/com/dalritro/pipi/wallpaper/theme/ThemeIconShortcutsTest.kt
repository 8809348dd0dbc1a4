package com.dalritro.pipi.wallpaper.theme

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ShortcutManager
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.assorted.theme.AssortedThemeSetIconItemFragment
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.startWithLocalServer
import com.dalritro.pipi.wallpaper.theme.shortcuts.ShortcutsManager
import com.dalritro.pipi.wallpaper.theme.shortcuts.ShortcutsTransitAct
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ThemeDetailPresenter
import unnamed.ThemeDetailView

@RunWith(RobolectricTestRunner::class)
class ThemeIconShortcutsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        startWithLocalServer()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        idleUntil(10_000, done)
        assert(done()) { "timed out waiting for $what" }
    }

    private fun loadTheme(id: String): ThemeBean {
        var theme: ThemeBean? = null
        ThemeDetailPresenter().attachView(object : ThemeDetailView {
            override fun onThemeDetailLoaded(themeBean: ThemeBean) {
                theme = themeBean
            }
        }).loadThemeDetail(id)
        waitFor("the theme") { theme != null }
        return theme!!
    }

    /** The theme's icon page, on a screen whose receiver hears the pinning, as the theme screen shows it. */
    private fun showIconList(theme: ThemeBean): AssortedThemeSetIconItemFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ShortcutsManager.registerReceiver(activity)
        val fragment = AssortedThemeSetIconItemFragment().apply { setTheme(theme) }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun theSelectedIconsOfAThemeArePinnedAsShortcutsOfItsInstalledApps() {
        val theme = loadTheme("201")
        // of the theme's two apps only the clock is on the phone
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.clock"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.clock" }
        })
        val fragment = showIconList(theme)
        waitFor("the icon list") { fragment.getAdapter().data.size == 2 }

        fragment.requireView().findViewById<View>(R.id.tvInstallIcon).performClick()

        val shortcuts = app.getSystemService(ShortcutManager::class.java)
        waitFor("the pinned shortcut") { shortcuts.pinnedShortcuts.isNotEmpty() }
        assertEquals(listOf("201com.example.clock"), shortcuts.pinnedShortcuts.map { it.id })
        assertEquals("Clock", shortcuts.pinnedShortcuts[0].shortLabel.toString())
        // the shortcut opens the transit page, which starts the app
        assertEquals(ShortcutsTransitAct::class.java.name, shortcuts.pinnedShortcuts[0].intent!!.component!!.className)
    }

    @Test
    fun anIconThatFailsToLoadIsLeftOutAndTheOtherAppsArePinned() {
        val theme = loadTheme("201")
        // both apps are on the phone, but the server has no icon for the notes app
        theme.apps!![1].url = theme.apps!![1].url!!.substringBeforeLast('/') + "/missing.png"
        listOf("com.example.clock", "com.example.notes").forEach { name ->
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name }
            })
        }
        val fragment = showIconList(theme)
        waitFor("the icon list") { fragment.getAdapter().data.count { it.select } == 2 }

        fragment.requireView().findViewById<View>(R.id.tvInstallIcon).performClick()

        val shortcuts = app.getSystemService(ShortcutManager::class.java)
        waitFor("the pinned shortcut") { shortcuts.pinnedShortcuts.isNotEmpty() }
        assertEquals(listOf("201com.example.clock"), shortcuts.pinnedShortcuts.map { it.id })
    }
}
