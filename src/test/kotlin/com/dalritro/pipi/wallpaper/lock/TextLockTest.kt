package com.dalritro.pipi.wallpaper.lock

import android.app.Service
import android.content.Intent
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.textlock.widget.LockViewMode
import com.dalritro.pipi.wallpaper.textlock.widget.TextLockerView
import com.dalritro.pipi.wallpaper.theme.AppInfoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Text lock (the pattern itself: TextLockerViewTest): the chosen apps are kept as the locked packages, and the
 * lock service puts its lock screen up.
 */
@RunWith(RobolectricTestRunner::class)
class TextLockTest {

    @Test
    fun chosenAppsAreLockedAndTheServiceShowsTheLock() {
        TextLockManager.saveLockedPackages(arrayListOf(AppInfoBean(packageName = "com.example.chat")))
        assertEquals(listOf("com.example.chat"), TextLockManager.getLockedPackages())

        val intent = Intent(RuntimeEnvironment.getApplication(), TextLockService::class.java)
        val binder = Robolectric.buildService(TextLockService::class.java, intent).create().get().onBind(intent)
                as TextLockService.TextLockBinder
        binder.show()
        assertFalse(binder.isHidden())
        // its lock screen checks the pattern drawn and hands the result to the service
        val lock = binder.createTextLockViewLayout(RuntimeEnvironment.getApplication()).findViewById<TextLockerView>(R.id.textLockView)
        assertEquals(LockViewMode.UNLOCK, lock.curMode)
        assertNotNull(lock.lockViewStateChangeListener)
    }

    @Test
    fun theServiceRestartedWithoutAnIntentKeepsRunning() {
        val service: Service = Robolectric.buildService(TextLockService::class.java).create().get()
        // the system restarts a sticky service after its process died with a null intent
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1))
    }
}
