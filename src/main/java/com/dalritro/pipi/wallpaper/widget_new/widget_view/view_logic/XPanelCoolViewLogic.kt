/*
 * Keeps a status-panel widget layout in step with device state: Wi-Fi, cellular, Bluetooth,
 * battery, storage and brightness. bind stores the root view and widget item and collects the
 * layout's TextViews. refreshAll reads one StorageState snapshot from NewAppWidgetManager and
 * passes it to each update method, which looks up views by id and sets selection, colors, tags and
 * text. Every update method does nothing while rootView is null, so bind must run first. The
 * status methods tag the title TextViews with their on/off state, and updateTextColor later reads
 * those tags to decide which titles it may recolor.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.DeviceUtils
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.StorageState
import unnamed.StringDecoder
import unnamed.TextColorHelper
import unnamed.WidgetItem
import unnamed.WidgetUtils

/**
 * widgetInfo is replaced on each bind, and its code is compared with WidgetType codes to choose
 * which sections are updated.
 */
class XPanelCoolViewLogic(private var widgetInfo: WidgetItem) {

    var rootView: View? = null
    /**
     * Filled in bind and read only by updateTextColor, so it holds the TextViews of the most
     * recently bound layout.
     */
    private val textViews = mutableListOf<TextView>()
    private val activeColor = Color.parseColor(StringDecoder.decode(""))
    private val inactiveColor = Color.parseColor(StringDecoder.decode(""))

    /**
     * Divides by 1024 until the value drops below 1024 or the last unit is reached. For example,
     * 5,368,709,120 becomes 5,242,880, then 5120, then 5 at unit index 3. toInt truncates, so 1536
     * becomes 1.5 and prints as 1 at index 1. Negative input skips the loop.
     */
    private fun formatSize(v: Long): String {
        val units = arrayOf(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
        var value = v.toDouble()
        var unitIndex = 0

        while (value >= 1024 && unitIndex < units.size - 1) {
            value /= 1024.0
            unitIndex++
        }

        return String.format(StringDecoder.decode(""), value.toInt(), units[unitIndex])
    }

    /**
     * The lambda sets the default mipmap background, and BackgroundColorHelper decides whether to
     * call it.
     */
    fun updateBackgroundColor(bean: BackgroundColorChoose) {
        val view = rootView ?: return
        val context = view.context

        val imageView = view.findViewById<ImageView>(R.id.ivBg) ?: return

        BackgroundColorHelper.applyBackgroundColor(context, imageView, bean) {
            imageView.setBackgroundResource(com.dalritro.pipi.wallpaper.R.mipmap.bg_widget_xpanel_cool_22_2)
        }
    }

    fun updateTextColor(colorBean: ColorBean) {
        // The battery-remaining text is always skipped. A Wi-Fi, cellular or Bluetooth title is
        // skipped only when a status update tagged it false, so switched-off titles keep the
        // inactive color; untagged or true-tagged titles are recolored.
        textViews.forEach { textView ->
            if (arrayOf(
                    com.dalritro.pipi.wallpaper.R.id.tvWifiTitle,
                    com.dalritro.pipi.wallpaper.R.id.tvRemainingBattery,
                    com.dalritro.pipi.wallpaper.R.id.tvCellularTitle,
                    com.dalritro.pipi.wallpaper.R.id.tvBluetoothTitle
                ).contains(textView.id)
                && (textView.id == com.dalritro.pipi.wallpaper.R.id.tvRemainingBattery || textView.tag == false) // true 表示原本开启了
            ) return@forEach
            // If the helper uses this fallback, the text gets the default active color.
            TextColorHelper.applyColor(textView, colorBean) {
                textView.setTextColor(activeColor)
            }
        }
    }

    /** 蓝牙状态更新 */
    fun updateBluetoothStatus(info: StorageState) {
        // The XPanel_Cool_22 layout leaves its Bluetooth views untouched.
        if (widgetInfo.code == WidgetType.XPanel_Cool_22.code) return
        rootView?.let { root ->
            val btnBluetooth = root.findViewById<ImageView>(com.dalritro.pipi.wallpaper.R.id.ivBluetooth)
            val tvTitle = root.findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvBluetoothTitle)
            btnBluetooth.isSelected = info.isBluetoothEnabled
            tvTitle.setTextColor(if (info.isBluetoothEnabled) activeColor else inactiveColor)
            // The tag stores the on/off state for updateTextColor.
            tvTitle.tag = info.isBluetoothEnabled
            val tvBluetooth = root.findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvBluetooth)
            tvBluetooth?.setTextColor(if (info.isBluetoothEnabled) activeColor else inactiveColor)
            tvBluetooth?.text = StringDecoder.decode(if (info.isBluetoothEnabled) "" else "")
        }
    }

    fun updateCellularStatus(info: StorageState) {
        rootView?.let { root ->
            val btnCellular = root.findViewById<ImageView>(com.dalritro.pipi.wallpaper.R.id.ivCellular)
            val tvTitle = root.findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvCellularTitle)
            btnCellular.isSelected = info.isCellularEnabled
            tvTitle.setTextColor(if (info.isCellularEnabled) activeColor else inactiveColor)
            tvTitle.tag = info.isCellularEnabled
            val tvCellular = root.findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvCellular)
            tvCellular?.setTextColor(if (info.isCellularEnabled) activeColor else inactiveColor)
            tvCellular?.text = StringDecoder.decode(if (info.isCellularEnabled) "" else "")
        }
    }

    /**
     * A disabled ColorBean falls back to the active color.
     */
    fun resolveTextColor(color: ColorBean): Int = if (color.disable) activeColor else color.color

    fun updateBatteryAndStorage(info: StorageState) {
        rootView?.let { root ->
            root.findViewById<ImageView>(R.id.pbBattery).setImageLevel(info.batteryLevel)
            root.findViewById<TextView>(R.id.tvBattery).text = "${info.batteryLevel}%"
            val progressBar = root.findViewById<CircularProgressBar>(com.dalritro.pipi.wallpaper.R.id.pbStorage)
            // Shows the used share as a percentage. With 25 available out of 100 total, progress
            // is 75. The float division does not throw when total is zero.
            progressBar.progress = 100 - info.storageSpace.available * 100f / info.storageSpace.total
            val tvStorage = root.findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvLastStorage)
            tvStorage.text = formatSize(info.storageSpace.available)
        }
    }

    fun updateBackgroundAlpha(alpha: Int) {
        val view = rootView ?: return

        val imageView = view.findViewById<ImageView>(R.id.ivBg) ?: return

        BackgroundAlphaHelper.applyAlpha(imageView, alpha)
    }

    /** WiFi状态更新 */
    fun updateWifiStatus(info: StorageState) {
        rootView?.let { root ->
            val btnWifi = root.findViewById<ImageView>(com.dalritro.pipi.wallpaper.R.id.ivWifi)
            val tvTitle = root.findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvWifiTitle)
            btnWifi.isSelected = info.isWifiEnabled
            tvTitle.setTextColor(if (info.isWifiEnabled) activeColor else inactiveColor)
            tvTitle.tag = info.isWifiEnabled
            val tvWifi = root.findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvWifi)
            tvWifi?.setTextColor(if (info.isWifiEnabled) activeColor else inactiveColor)
            tvWifi?.text = StringDecoder.decode(if (info.isWifiEnabled) "" else "")
        }
    }

    /** 更新所有状态 */
    fun refreshAll() {
        // One snapshot feeds every section, so all of them reflect the same reading.
        val storageInfo = NewAppWidgetManager.getStorageState()
        updateBatteryAndStorage(storageInfo)
        updateCellularStatus(storageInfo)
        updateWifiStatus(storageInfo)
        updateBluetoothStatus(storageInfo)
        updateBrightness(storageInfo)

        // Each update above does its own null check; this check guards only the device fields
        // below.
        val view = rootView ?: return

        // Only the XPanel_Cool_42 and XPanel_Cool_44 layouts show the ROM version and device
        // model.
        if (widgetInfo.code == WidgetType.XPanel_Cool_42.code || widgetInfo.code == WidgetType.XPanel_Cool_44.code) {
            view.findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvSystemType).text = WidgetUtils.romVersion

            view.findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvDeviceType).text = DeviceUtils.getModel()
        }
    }

    fun bind(contentView: View, info: WidgetItem) {
        rootView = contentView
        // Clearing first stops repeated binds from keeping TextViews of an earlier layout.
        textViews.clear()

        contentView.let {
            val views = mutableListOf<TextView>()
            // Runs after rootView is set, so it walks the new contentView; whatever getTextViews
            // adds to views is copied into textViews.
            WidgetUtils.getTextViews(rootView, views)
            textViews.addAll(views)
            // Later code checks, such as the XPanel_Cool_22 skips, use this new item.
            widgetInfo = info
        }
    }

    fun updateBrightness(info: StorageState) {
        // The XPanel_Cool_22 layout skips the brightness text as well.
        if (widgetInfo.code == WidgetType.XPanel_Cool_22.code) return
        rootView?.let {
            it.findViewById<TextView>(com.dalritro.pipi.wallpaper.R.id.tvBrightness).text = "${info.brightness}%"
        }
    }

}
