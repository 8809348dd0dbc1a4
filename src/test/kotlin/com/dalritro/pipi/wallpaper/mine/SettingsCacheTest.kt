package com.dalritro.pipi.wallpaper.mine

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Job 48: settings' "clear cache", confirmed, empties the app's cache folder; a user who is not logged in is offered no logout. */
@RunWith(RobolectricTestRunner::class)
class SettingsCacheTest {

    private fun find(root: View, id: Int): View? =
        if (root.id == id) root
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), id) }.firstOrNull() }

    @Test
    fun clearingTheCacheEmptiesItsFolder() {
        val cached = File(WallPaperModuleHelper.getCacheSubDirPath(RuntimeEnvironment.getApplication()), "old.png")
        cached.parentFile!!.mkdirs()
        cached.writeBytes(ByteArray(2048))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.tvSettingQuit).visibility)

        settings.findViewById<View>(R.id.rlSettingClean).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        find(settings.window.decorView, R.id.tvRight)!!.performClick()
        val end = System.currentTimeMillis() + 5_000
        while (cached.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertFalse(cached.exists())
    }
}
