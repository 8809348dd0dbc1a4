package com.dalritro.pipi.wallpaper

import com.blankj.utilcode.util.SPUtils
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Robolectric host: each test starts the app as a fresh install does. utilcode's SPUtils keeps its preferences
 * objects from one test to the next, so before the application starts, what the last test left in them is cleared.
 * Registered in META-INF/services.
 */
class FreshInstall : TestEnvironmentLifecyclePlugin {

    override fun onSetupApplicationState() {
        val kept = SPUtils::class.java.getDeclaredField("SP_UTILS_MAP").apply { isAccessible = true }.get(null) as Map<*, *>
        kept.values.forEach { (it as SPUtils).clear(true) }
    }
}
