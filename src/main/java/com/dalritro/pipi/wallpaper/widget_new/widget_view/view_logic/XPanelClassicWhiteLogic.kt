/*
 * Fills a status-panel widget view with device state (Wi-Fi, cellular, Bluetooth, brightness,
 * battery, storage and, for some variants, memory and device text) and applies its background
 * color, background alpha and text color. bind must run first to attach the root view and collect
 * its TextViews; until then every update method returns without changing anything. refresh reads
 * one StorageState snapshot from NewAppWidgetManager and passes that same snapshot to each
 * per-item updater. The widget's type code decides which items are skipped or added, and the
 * colors set in the fallback lambdas come from an XPanelConfig chosen by type.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.DeviceUtils
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.belbezo.xxbz.R
import com.dalritro.pipi.wallpaper.R as WallpaperR
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.XPanelConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.custom_view.progress.SimpleHorizontalProgressBar

import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.StringDecoder
import unnamed.StorageState
import unnamed.TextColorHelper
import unnamed.WidgetItem
import unnamed.WidgetUtils

class XPanelClassicWhiteLogic(private var widgetData: WidgetItem) {
    var rootView: View? = null

    private val textViews = mutableListOf<TextView>()

    /**
     * Built once from the constructor's widget code; bind replaces widgetData but does not rebuild
     * this config.
     */
    var config: XPanelConfig

    init {
        config = XPanelConfig.createForType(widgetData.code)
    }

    fun bind(view: View, item: WidgetItem) {
        this.rootView = view
        // Clearing before refilling keeps repeated binds from piling up views of an earlier
        // layout; updateTextColor only reaches views gathered here.
        textViews.clear()
        val list = ArrayList<TextView>()
        WidgetUtils.getTextViews(view, list)
        textViews.addAll(list)
        this.widgetData = item
    }

    fun updateBackgroundColor(backgroundColorChoose: BackgroundColorChoose) {
        val view = rootView ?: return
        val context = view.context
        // The elvis return lets layouts without ivBg skip background coloring instead of failing.
        val ivBg = view.findViewById<ImageView>(R.id.ivBg) ?: return
        BackgroundColorHelper.applyBackgroundColor(
            context,
            ivBg,
            backgroundColorChoose
        ) {

            // Lambda passed to the helper; it sets the background color parsed from the config's
            // color string.
            ivBg.setBackgroundColor(Color.parseColor(config.backgroundColor.color))
        }
    }


    fun updateTextColor(colorType: ColorBean) {
        textViews.forEach {
            // && binds tighter than ||, so each title is skipped only when its own tag equals
            // false; a null tag does not equal false, so that title still gets colored.
            if (it.id == WallpaperR.id.tvWifiTitle && it.tag == false || it.id == WallpaperR.id.tvCellularTitle && it.tag == false || it.id == WallpaperR.id.tvBluetoothTitle && it.tag == false)
                return@forEach
            // The lambda passed here sets the text color from the config.
            TextColorHelper.applyColor(it, colorType) {
                it.setTextColor(config.textColor.color)
            }
        }
    }

    fun updateBluetooth(newAppDecoder: StorageState) {
        // The Classic_22 variant leaves Bluetooth out entirely, as it does brightness.
        if (widgetData.code == WidgetType.XPanel_Classic_22.code) {
            return
        }
        rootView?.let { view ->
            val ivBluetooth: ImageView = view.findViewById(WallpaperR.id.ivBluetooth)
            if (newAppDecoder.isBluetoothEnabled) {
                ivBluetooth.setImageResource(WallpaperR.mipmap.ic_blueteeth_28d4cf_open)
            } else {
                ivBluetooth.setImageResource(WallpaperR.mipmap.ic_blueteeth_gray)
            }
            val tvBluetooth = view.findViewById<TextView>(WallpaperR.id.tvBluetooth)
            tvBluetooth?.text = StringDecoder.decode(
                if (newAppDecoder.isCellularEnabled) "" else ""
            )
        }
    }

    fun updateCellular(newAppDecoder: StorageState) {
        rootView?.let { view ->
            val ivCellular: ImageView = view.findViewById(WallpaperR.id.ivCellular)
            val tvCellular = view.findViewById<TextView>(WallpaperR.id.tvCellular)

            // Enabled state picks the colored icon, disabled the gray one; the label is set in
            // both branches so a reused view never keeps the earlier text.
            if (newAppDecoder.isCellularEnabled) {
                ivCellular.setImageResource(WallpaperR.mipmap.ic_cellular_28d4cf_open)
                tvCellular.text = StringDecoder.decode("")
            } else {
                ivCellular.setImageResource(WallpaperR.mipmap.ic_cellular_gray_open)
                tvCellular.text = StringDecoder.decode("")
            }
        }
    }

    fun updateBattery(newAppDecoder: StorageState) {
        rootView?.let { view ->
            // 电量
            val pbBattery: SimpleHorizontalProgressBar = view.findViewById(R.id.pbBattery)
            // batteryLevel is written straight into the bar and the label, e.g. 64 gives a bar at
            // 64 and a text ending in "64%".
            pbBattery.progress = newAppDecoder.batteryLevel
            val tvBattery: TextView = view.findViewById(R.id.tvBattery)
            tvBattery.text =
                "${StringDecoder.decode("")}" + newAppDecoder.batteryLevel + "%"


            // 存储状态
            val pbStorage: CircularProgressBar = view.findViewById(WallpaperR.id.pbStorage)
            // Percentage of storage still free, in float arithmetic: used 30 and total 120 give
            // 100 - 3000 / 120 = 75.
            val memoryProgress: Float =
                100f - newAppDecoder.storageSpace.used * 100f / newAppDecoder.storageSpace.total
            pbStorage.progress = memoryProgress
            val tvLastStorage: TextView = view.findViewById(WallpaperR.id.tvLastStorage)
            tvLastStorage.text =
                "${StringDecoder.decode("")}${WidgetUtils.formatFileSize(newAppDecoder.storageSpace.used)}"


            // 内存状态，仅 XPanel_Classic_44 显示
            if (widgetData.code == WidgetType.XPanel_Classic_44.code) {
                val pbMemory: CircularProgressBar = view.findViewById(WallpaperR.id.pbMemory)
                // Same free-percentage formula as storage, applied to memory; used 3 of total 4
                // gives 25.
                val memoryProgress: Float =
                    100f - newAppDecoder.memorySpace.used * 100f / newAppDecoder.memorySpace.total
                pbMemory.progress = memoryProgress

                val tvLastMemory: TextView = view.findViewById(WallpaperR.id.tvLastMemory)
                val tvTotalMemory: TextView = view.findViewById(WallpaperR.id.tvTotalMemory)

                tvLastMemory.text =
                    "${StringDecoder.decode("")}" + WidgetUtils.formatFileSize(
                        newAppDecoder.memorySpace.used
                    )

                tvTotalMemory.text =
                    "${StringDecoder.decode("")}" + WidgetUtils.formatFileSize(
                        newAppDecoder.memorySpace.total
                    )

            }
        }
    }


    fun updateBackgroundAlpha(newAlpha: Int) {

        val view = rootView ?: return

        // If ivBg is missing, the elvis return inside the argument ends the method before
        // applyAlpha is called.
        BackgroundAlphaHelper.applyAlpha(
            view.findViewById<ImageView>(R.id.ivBg) ?: return,
            newAlpha,
        )
    }


    fun resolveColor(colorType: ColorBean): Int {
        // A disabled color resolves to black regardless of the color it carries.
        return if (colorType.disable) {
            Color.BLACK
        } else {
            colorType.color
        }
    }

    fun updateWifi(newAppDecoder: StorageState) {
        rootView?.let { view ->
            val ivWifi: ImageView = view.findViewById(WallpaperR.id.ivWifi)
            val tvWifi = view.findViewById<TextView>(WallpaperR.id.tvWifi)
            if (newAppDecoder.isWifiEnabled) {
                ivWifi.setImageResource(WallpaperR.mipmap.ic_wifi_28d4cf_open)
                tvWifi.text = StringDecoder.decode("")
            } else {
                ivWifi.setImageResource(WallpaperR.mipmap.ic_wifi_gray_open)
                tvWifi.text = StringDecoder.decode("")
            }
        }
    }

    fun refresh() {
        // One snapshot is fetched and shared so every item on the panel reflects the same moment.
        val newAppDecoder = NewAppWidgetManager.getStorageState()
        updateWifi(newAppDecoder)
        updateCellular(newAppDecoder)
        updateBattery(newAppDecoder)
        updateBrightness(newAppDecoder)
        updateBluetooth(newAppDecoder)
        val code = widgetData.code
        rootView?.let { rootView ->
            if (code == WidgetType.XPanel_Classic_42.code || code == WidgetType.XPanel_Classic_44.code) {
                val tvSystemType = rootView.findViewById<TextView>(WallpaperR.id.tvSystemType)
                // The !! makes a missing tvSystemType throw rather than be skipped.
                tvSystemType!!.text = WidgetUtils.romVersion

                val tvDeviceType = rootView.findViewById<TextView>(WallpaperR.id.tvDeviceType)
                tvDeviceType.text = DeviceUtils.getModel()
            }
        }
    }


    fun updateBrightness(newAppDecoder: StorageState) {
        if (widgetData.code == WidgetType.XPanel_Classic_22.code) {
            return
        }
        rootView?.let { view ->
            val ivBrightness: ImageView = view.findViewById(WallpaperR.id.ivBrightness)
            val tvBrightness = view.findViewById<TextView>(WallpaperR.id.tvBrightness)
            // Any brightness above zero shows the colored icon; zero or below shows gray.
            if (newAppDecoder.brightness > 0) {
                ivBrightness.setImageResource(WallpaperR.mipmap.ic_brightness_28d4cf_open)
            } else {
                ivBrightness.setImageResource(WallpaperR.mipmap.ic_brightness_gray)
            }
            // The safe call lets layouts without a brightness label still update the icon.
            tvBrightness?.text = "${newAppDecoder.brightness}%"
        }
    }
}
