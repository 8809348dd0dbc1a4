/*
 * Keeps a mutable snapshot of device readings (battery level, brightness, Wi-Fi, cellular and
 * Bluetooth switches) plus storage and memory sizes. Each setter stores its value and then logs it
 * through Tag.logMessage. Only updateBatteryLevel also refreshes storageSpace and memorySpace, so
 * those sizes stay at their defaults until it is first called. SpaceInfo derives used bytes and
 * used or free percentages from its total and available sizes.
 */
package unnamed

import com.blankj.utilcode.util.SDCardUtils
import com.dalritro.pipi.wallpaper.MainApplication
import com.dalritro.pipi.wallpaper.base.constants.Tag

data class StorageState(
    var batteryLevel: Int = 0,
    var brightness: Int = 0,
    var wifiEnabled: Boolean = false,
    var cellularEnabled: Boolean = false,
    var bluetoothEnabled: Boolean = false,
    var storageSpace: SpaceInfo = SpaceInfo(),
    var memorySpace: SpaceInfo = SpaceInfo(),
) {


    // the widgets read the switches under these names
    val isWifiEnabled get() = wifiEnabled
    val isCellularEnabled get() = cellularEnabled
    val isBluetoothEnabled get() = bluetoothEnabled

    fun setCellularEnabledFlag(enabled: Boolean) {
        this.cellularEnabled = enabled
        Tag.logMessage(StringDecoder.decode("") + enabled, StringDecoder.decode(""))
    }


    fun updateWifiEnabled(enabled: Boolean) {
        wifiEnabled = enabled
        Tag.logMessage(StringDecoder.decode("") + enabled, StringDecoder.decode(""))
    }

    fun updateBrightness(index: Int) {
        this.brightness = index
        Tag.logMessage(StringDecoder.decode("") + index, StringDecoder.decode(""))
    }

    fun updateBluetoothEnabled(enabled: Boolean) {
        this.bluetoothEnabled = enabled
        Tag.logMessage(StringDecoder.decode("") + enabled, StringDecoder.decode(""))
    }

    /**
     * Besides the level, recomputes storage from all SD card entries and memory from
     * MemoryInfoUtils on every call, replacing both SpaceInfo objects.
     */
    fun updateBatteryLevel(batteryLevel: Int) {
        this.batteryLevel = batteryLevel
        // 统计总空间和可用空间
        var available: Long = 0
        var total: Long = 0
        val infoList = SDCardUtils.getSDCardInfo()
        val it: Iterator<SDCardUtils.SDCardInfo> = infoList.iterator()
        var info: SDCardUtils.SDCardInfo
        while (it.hasNext()) {
            info = it.next()
            // Sizes from every card are summed, so several volumes appear as one combined space.
            total += info.totalSize
            available += info.availableSize
        }
        // 没有存储信息时使用默认值
        if (infoList.isEmpty() || total == 0L) {
            // With no card info, or cards whose total is zero, 100/50 is substituted so storage
            // reports 50% used instead of dividing by zero.
            total = 100L
            available = 50L
        }
        storageSpace = SpaceInfo(total, available)
        // Needs currentApplication to be set already, or the non-null assertion throws.
        val context = MainApplication.currentApplication!!.applicationContext
        total = MemoryInfoUtils.getTotalMemory(context)
        available = MemoryInfoUtils.getAvailableMemory(context)
        memorySpace = SpaceInfo(total, available)
        Tag.logMessage(
            StringDecoder.decode("") + batteryLevel
                + StringDecoder.decode("") + storageSpace
                + StringDecoder.decode("") + memorySpace,
            StringDecoder.decode("")
        )
    }

    /** 某一存储空间的总大小和可用大小 */
    data class SpaceInfo(
        val total: Long = 0,
        val available: Long = 0,
    ) {

        val used: Long get() = total - available

        val percent: Int get() = usedPercentInt()

        val progress: Int get() = usedPercentInt()

        fun usedPercentInt(): Int {
            return usedPercent().toInt()
        }

        /**
         * Used share is 100 minus the free share; for example, total 200 and available 50 gives
         * 100 - 25 = 75.
         */
        fun usedPercent(): Float {
            return 100 - available * 100F / total
        }

        /**
         * Conversion truncates, so 74.9 becomes 74.
         */
        fun freePercentInt(): Int {
            return freePercent().toInt()
        }

        fun freePercent(): Float {
            return available * 100F / total
        }


    }
}
