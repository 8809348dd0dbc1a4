package com.dalritro.pipi.wallpaper.mine

import com.dalritro.pipi.wallpaper.findById
import com.dalritro.pipi.wallpaper.idleUntil
import android.os.Looper
import android.view.View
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

/** Settings' "clear cache", confirmed, empties the app's cache folder; a user who is not logged in is offered no logout. */
@RunWith(RobolectricTestRunner::class)
class SettingsCacheTest {

    @Test
    fun clearingTheCacheEmptiesItsFolder() {
        val cached = File(WallPaperModuleHelper.getCacheSubDirPath(RuntimeEnvironment.getApplication()), "old.png")
        cached.parentFile!!.mkdirs()
        cached.writeBytes(ByteArray(2048))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals(View.GONE, settings.findViewById<View>(R.id.tvSettingQuit).visibility)

        settings.findViewById<View>(R.id.rlSettingClean).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        findById(settings.window.decorView, R.id.tvRight)!!.performClick()
        idleUntil(5_000) { !cached.exists() }

        assertFalse(cached.exists())
    }
}
