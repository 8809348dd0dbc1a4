package com.dalritro.pipi.wallpaper.theme.shortcuts.customize

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ShortcutManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.dalritro.pipi.wallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 42: the user-made shortcuts page offers the phone's installed apps for a row; a row is pinned only once it
 * also has an own picture. (The picture is picked behind a storage permission whose names are hidden (""):
 * utilcode never counts "" as granted, as no manifest declares it, so the picker, and with it the pinning,
 * cannot be reached here.)
 */
@RunWith(RobolectricTestRunner::class)
class UserCustomizeQuickIconTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        SPUtils.getInstance().clear()
    }

    private fun idle(ms: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun all(root: View): Sequence<View> = sequenceOf(root) +
        ((root as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { all(g.getChildAt(it)) } } ?: emptySequence())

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
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return list.getChildAt(0)
        }
        val decor = page.window.decorView
        idle(500) { false }

        // choose the app for the first row
        firstRow().findViewById<View>(R.id.originalAppIcon).performClick()
        idle(3_000) { all(decor).any { it.id == R.id.chooseAppRecyclerView } }
        val chooser = all(decor).first { it.id == R.id.chooseAppRecyclerView } as RecyclerView
        val apps = chooser.adapter as CustomizeQuickAppChooseAdapter
        idle(10_000) { apps.data.any { it.appName == "Clock" } }
        apps.getOnItemClickListener()!!.onItemClick(apps, chooser, apps.data.indexOfFirst { it.appName == "Clock" })
        idle(500) { false }
        assertEquals("Clock", firstRow().findViewById<TextView>(R.id.originalAppName).text.toString())

        page.findViewById<View>(R.id.customizeQuickIconConfirm).performClick()

        // a row without an own picture is not pinned
        idle(1_000) { false }
        assertEquals(emptyList<Any>(), app.getSystemService(ShortcutManager::class.java).pinnedShortcuts)
        assertEquals("Clock", firstRow().findViewById<TextView>(R.id.originalAppName).text.toString())
    }
}
