/*
 * Reacts to accessibility events by reading the package of the active window's root. When that
 * package differs from the previous one, it logs it and forwards it to DecorateManager,
 * TextLockManager and DesktopIslandManager, in that order. lastPackageName is the only state kept
 * across events, so repeated events from the same app are dropped. The other lifecycle callbacks
 * only log.
 */
package com.dalritro.pipi.wallpaper.decorate

import android.accessibilityservice.AccessibilityService
import android.text.TextUtils
import android.view.accessibility.AccessibilityEvent
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.desktop.DesktopIslandManager
import com.dalritro.pipi.wallpaper.lock.TextLockManager
import unnamed.DecorateManager
import unnamed.StringDecoder

/**
 * 辅助功能服务
 */
class DecorateAccessibilityService : AccessibilityService() {

    /**
     * Starts empty, so the first non-empty package read counts as a change.
     */
    private var lastPackageName = ""
    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        var rootPackageName = ""

        // If rootInActiveWindow is null, the property access throws. The catch then leaves
        // rootPackageName empty, and the event is ignored.
        try {
            rootPackageName = rootInActiveWindow.packageName.toString()
        } catch (_: Exception) {
        }

        try {
            // Managers are only notified when the foreground package changes
            if (!TextUtils.isEmpty(rootPackageName)) {
                if (lastPackageName == rootPackageName) {
                    return
                } else {
                    // Set before the managers run, so if one of them throws, that package is not
                    // retried on the next event; the catch below only logs the message.
                    lastPackageName = rootPackageName
                }
                Tag.logTag(StringDecoder.decode("") + rootPackageName)
                DecorateManager.onSettingChanged(rootPackageName)
                TextLockManager.handleAppLaunch(rootPackageName)
                DesktopIslandManager.handlePackageChange(rootPackageName)
            }
        } catch (e: Exception) {
            Tag.logTag(StringDecoder.decode("") + e.message)
        }
    }

    override fun onInterrupt() {
        Tag.logTag(StringDecoder.decode(""))
    }

    override fun onServiceConnected() {
        Tag.logTag(StringDecoder.decode(""))
    }

    override fun onDestroy() {
        super.onDestroy()
        Tag.logTag(StringDecoder.decode(""))
    }
}
