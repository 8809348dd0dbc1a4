package com.dalritro.pipi.wallpaper.notification.operate

import android.content.Intent
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.StringDecoder

/**
 * The control notification's sound button. Its extras share the hidden key "", so the button's
 * boolean reads as false: the wallpaper sound goes off.
 */
@RunWith(RobolectricTestRunner::class)
class OperateNotificationTest {

    @Test
    fun soundButtonSwitchesTheWallpaperSound() {
        val app = RuntimeEnvironment.getApplication()
        WallPaperModuleHelper.setSwitchOn(true)
        OperateNotificationBroadcast().onReceive(app,
            Intent().putExtra(StringDecoder.decode(""), PendingIntentEnum.Sound.id))

        assertFalse(WallPaperModuleHelper.isSwitchOn())
    }
}
