package com.dalritro.pipi.wallpaper.theme.shortcuts.customize

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ShortcutManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.findById
import com.dalritro.pipi.wallpaper.idleUntil
import com.dalritro.pipi.wallpaper.layOut
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The user-made shortcuts page offers the phone's installed apps for a row; a row is pinned only once it
 * also has an own picture. (The picture is picked behind a storage permission whose names are hidden (""):
 * utilcode never counts "" as granted, as no manifest declares it, so the picker, and with it the pinning,
 * cannot be reached here.)
 */
@RunWith(RobolectricTestRunner::class)
class UserCustomizeQuickIconTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun theInstalledAppsAreOfferedForARowWhichIsNotPinnedWithoutAnOwnPicture() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.clock"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.clock"; nonLocalizedLabel = "Clock" }
        })
        // not made visible: the chooser's rows colour their letters with a hidden ("") colour, which
        // Color.parseColor refuses when a row is drawn; the page's own list is laid out by hand
        val page = Robolectric.buildActivity(UserCustomizeQuickIconActivity::class.java).create().start().postCreate(null).resume().get()
        val list = page.findViewById<RecyclerView>(R.id.customizeQuickIconRecyclerView)
        fun firstRow(): View {
            layOut(list)
            return list.getChildAt(0)
        }
        val decor = page.window.decorView
        idleUntil(500) { false }

        // choose the app for the first row
        firstRow().findViewById<View>(R.id.originalAppIcon).performClick()
        idleUntil(3_000) { findById(decor, R.id.chooseAppRecyclerView) != null }
        val chooser = findById(decor, R.id.chooseAppRecyclerView) as RecyclerView
        val apps = chooser.adapter as CustomizeQuickAppChooseAdapter
        idleUntil(10_000) { apps.data.any { it.appName == "Clock" } }
        apps.getOnItemClickListener()!!.onItemClick(apps, chooser, apps.data.indexOfFirst { it.appName == "Clock" })
        idleUntil(500) { false }
        assertEquals("Clock", firstRow().findViewById<TextView>(R.id.originalAppName).text.toString())

        page.findViewById<View>(R.id.customizeQuickIconConfirm).performClick()

        // a row without an own picture is not pinned
        idleUntil(1_000) { false }
        assertEquals(emptyList<Any>(), app.getSystemService(ShortcutManager::class.java).pinnedShortcuts)
        assertEquals("Clock", firstRow().findViewById<TextView>(R.id.originalAppName).text.toString())
    }

    @Test
    fun aClearedRowShowsNoAppNamesAnyMore() {
        val page = Robolectric.buildActivity(UserCustomizeQuickIconActivity::class.java).create().start().postCreate(null).resume().get()
        val list = page.findViewById<RecyclerView>(R.id.customizeQuickIconRecyclerView)
        fun firstRow(): View {
            layOut(list)
            return list.getChildAt(0)
        }
        idleUntil(500) { false }
        // what the app chooser hands the page for the first row
        page.onQuickItemUpdated(0, CustomizeQuickBean().apply { appPackName = "com.example.clock"; appName = "Clock"; themeAppName = "Clock" })
        assertEquals("Clock", firstRow().findViewById<TextView>(R.id.themeAppName).text.toString())

        firstRow().findViewById<View>(R.id.originalAppClear).performClick()

        assertEquals("", firstRow().findViewById<TextView>(R.id.themeAppName).text.toString())
        assertEquals("", firstRow().findViewById<TextView>(R.id.originalAppName).text.toString())
    }
}
