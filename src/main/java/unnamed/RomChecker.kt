package unnamed

import com.blankj.utilcode.util.RomUtils

/**
 * ROMs whose status bar takes dark icons only through their own window flags ([WindowFlagsHelper]),
 * besides the system's light-status-bar flag: MIUI and Flyme.
 */
object RomChecker {
    fun needsLightStatusBarFlags(): Boolean = RomUtils.isXiaomi() || RomUtils.isMeizu()
}
