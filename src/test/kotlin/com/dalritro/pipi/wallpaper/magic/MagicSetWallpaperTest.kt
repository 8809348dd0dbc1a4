package com.dalritro.pipi.wallpaper.magic

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.dalritro.pipi.wallpaper.magic.core.view.MagicService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.MagicSetupChecker

@RunWith(RobolectricTestRunner::class)
class MagicSetWallpaperTest {

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        SPUtils.getInstance().clear()
        MagicSetupChecker.clearPending()
    }

    @Test
    fun settingOpensThePickerOnTheMagicServiceAndNoSuccessWhileItIsNotSet() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        MagicSetupChecker.bind(activity)

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.action)
        assertEquals(MagicSetupChecker.REQUEST_SET_WALLPAPER, started.requestCode)
        val component = started.intent.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)
        assertEquals(MagicService::class.java.name, component!!.className)
        // the user backed out of the picker: the magic wallpaper is not the live one, no success
        assertFalse(MagicSetupChecker.hasPendingResult(activity))
        assertTrue(Robolectric.setupService(MagicService::class.java).onCreateEngine() is MagicService.MagicEngine)
    }
}
