package com.dalritro.pipi.wallpaper.transparent

import android.app.Activity
import android.view.View
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.pointUtilcodeAtThisTestsApplication
import com.dalritro.pipi.wallpaper.vip.GrantVipAct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The transparent (camera see-through) screen, VIP only. Setting stops short here: a VIP's tap asks for a
 * permission of an elided name, which the app does not declare, so it is refused before the picker opens.
 */
@RunWith(RobolectricTestRunner::class)
class TransparentSetWallpaperTest {

    @Before
    fun setUp() {
        pointUtilcodeAtThisTestsApplication()
    }

    @Test
    fun aNonVipIsSentToTheVipPageAndTheServiceMakesTheCameraEngine() {
        val search = Robolectric.buildActivity(Activity::class.java).setup().get()
        TransparentActivity.start(search)
        val activity = Robolectric.buildActivity(TransparentActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()

        activity.findViewById<View>(R.id.transparent_screen_setup).performClick()

        // the last screen the tap opened is the VIP page, not the picker
        assertEquals(GrantVipAct::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        assertTrue(Robolectric.setupService(TransparentWallpaperService2::class.java).onCreateEngine() is TransparentWallpaperService2.CameraEngine)
    }
}
