package com.dalritro.pipi.wallpaper.decorate

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.SetSuccessScene
import com.dalritro.pipi.wallpaper.detail.WallPaperModuleHelper
import com.dalritro.pipi.wallpaper.detail.elment.SettingSuccessful4DecorateDialog
import com.dalritro.pipi.wallpaper.home.bean.WallPaperBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import unnamed.DecorateManager
import unnamed.DialogBuilder
import java.io.File

/**
 * The decoration wallpaper is saved, its overlay service bound, and the service lays the video over the
 * screen through the window manager. (The chat apps' package names are hidden strings, so the accessibility
 * service's foreground-package branch is not driven here; this calls the step it takes, applyWallpaper.)
 */
@RunWith(RobolectricTestRunner::class)
class DecorateOverlayTest {

    @Before
    fun setUp() {
        ShadowSettings.setCanDrawOverlays(true)
    }


    @Test
    fun savedDecorationIsLaidOverTheScreen() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, DecorateService::class.java)
        val service = Robolectric.buildService(DecorateService::class.java, intent).create().get()
        val binder = service.onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, DecorateService::class.java), binder)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bean = WallPaperBean().apply { id = 42 }
        File(WallPaperModuleHelper.getWallpaperFilePath(activity, bean)).apply { parentFile?.mkdirs(); writeBytes(ByteArray(16)) }
        val windows = Shadow.extract<ShadowWindowManagerImpl>(service.getSystemService(Context.WINDOW_SERVICE))
        val before = windows.views.size

        DecorateManager.saveWallpaper(activity, bean)
        shadowOf(Looper.getMainLooper()).idle()
        DecorateManager.setProgress(50) // the switch screen keeps the overlay's alpha as it closes
        DecorateManager.applyWallpaper()

        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before + 1, windows.views.size)
    }

    @Test
    fun theCloseIconClosesTheDecorationSetDialogAndReportsOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var reported = 0
        // shown as WallPaperModuleHelper.showSettingSuccessfulDialog shows it (callBySetSuccessful, before it, counts
        // down the trial under the hidden "" key as an Int, which the dialog's VIP check then reads as a String)
        DialogBuilder.Builder(activity).setCancelable(false)
            .asCustom(SettingSuccessful4DecorateDialog(activity, SetSuccessScene.DECORATE_WALLPAPER, WallPaperBean()) { reported++ })
            .show()
        val decor = activity.window.decorView
        // tapped before the main looper turns: the dialog then colours its text with hidden ("") colours, which Color.parseColor refuses
        decor.findViewById<View>(R.id.imgSettingClose).performClick()

        assertNull(decor.findViewById<View>(R.id.imgSettingClose))
        assertEquals(1, reported)
    }
}
