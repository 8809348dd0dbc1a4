/*
 * Refreshes a status-panel widget view from a shared device-state snapshot, and restyles its
 * background and text colors. updateWidget reads one StorageState from NewAppWidgetManager and
 * passes it to updaters. Each updater looks up its own views by id, picks an open or plain icon
 * and fills its labels. The widget item's code decides which sections run, so the view passed in
 * must contain the ids for that variant. The only shared state is the textViews list, which
 * collectTextViews must fill before updateTextColor has anything to recolor.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.XPanelConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.StepCountStorage
import unnamed.StringDecoder
import unnamed.StorageState
import unnamed.TextColorHelper
import unnamed.WidgetItem
import unnamed.WidgetUtils

class XPanelDinosaurLogic {

    //文本View
    private val textViews = mutableListOf<TextView>()

    fun collectTextViews(view: View) {
        // The field is cleared first so repeated calls replace the list instead of appending;
        // matches are gathered into a local list by WidgetUtils.getTextViews and then copied in.
        textViews.clear()
        val textViews: MutableList<TextView> = mutableListOf()
        WidgetUtils.getTextViews(view, textViews)
        this.textViews.addAll(textViews)
    }

    // 更新多个全局设置的值
    fun updateWidget(view: View, widgetItem: WidgetItem) {
        // One snapshot is read per refresh so every section below shows the same state.
        val state = NewAppWidgetManager.getStorageState()

        // The XPanel_Dinosaur_22 variant skips the four toggle rows, so its layout need not hold
        // those ids; battery, storage checks and steps still run for every code.
        if (widgetItem.code != WidgetType.XPanel_Dinosaur_22.code) {
            updateWifi(view, state)
            updateCellular(view, state)
            updateBrightness(view, state)
            updateBluetooth(view, state)
        }
        updateResourceInfo(view, widgetItem, state)
        updateStep(view)
    }

    /**
     * The same branch that picks the open or plain icon also sets the label; the view must contain
     * ivWifi and tvWifi.
     */
    fun updateWifi(view: View, state: StorageState) {
        val ivWifi = view.findViewById<ImageView>(R.id.ivWifi)
        val tvWifi = view.findViewById<TextView>(R.id.tvWifi)
        if (state.isWifiEnabled) {
            ivWifi.setImageResource(R.mipmap.ic_widget_xpanel_dinosaur_wifi_open)
            tvWifi.text = StringDecoder.decode("")
        } else {
            ivWifi.setImageResource(R.mipmap.ic_widget_xpanel_dinosaur_wifi)
            tvWifi.text = StringDecoder.decode("")
        }
    }

    /**
     * Same pattern as WiFi, driven by isCellularEnabled and the ivCellular/tvCellular ids.
     */
    fun updateCellular(view: View, state: StorageState) {
        val ivCellular = view.findViewById<ImageView>(R.id.ivCellular)
        val tvCellular = view.findViewById<TextView>(R.id.tvCellular)
        if (state.isCellularEnabled) {
            ivCellular.setImageResource(R.mipmap.ic_widget_xpanel_dinosaur_4g_open)
            tvCellular.text = StringDecoder.decode("")
        } else {
            ivCellular.setImageResource(R.mipmap.ic_widget_xpanel_dinosaur_4g)
            tvCellular.text = StringDecoder.decode("")
        }
    }


    fun updateBrightness(view: View, state: StorageState) {
        val ivBrightness = view.findViewById<ImageView>(R.id.ivBrightness)
        val tvBrightness = view.findViewById<TextView>(R.id.tvBrightness)
        // Any brightness above zero counts as on; zero or a negative value shows the plain icon.
        if (state.brightness > 0) {
            ivBrightness.setImageResource(R.mipmap.ic_widget_xpanel_dinosaur_light_open)
            tvBrightness.text = StringDecoder.decode("")
        } else {
            ivBrightness.setImageResource(R.mipmap.ic_widget_xpanel_dinosaur_light)
            tvBrightness.text = StringDecoder.decode("")
        }
    }


    /**
     * Same pattern as WiFi, driven by isBluetoothEnabled.
     */
    fun updateBluetooth(view: View, state: StorageState) {
        val ivBluetooth = view.findViewById<ImageView>(R.id.ivBluetooth)
        val tvBluetooth = view.findViewById<TextView>(R.id.tvBluetooth)
        if (state.isBluetoothEnabled) {
            ivBluetooth.setImageResource(R.mipmap.ic_widget_xpanel_dinosaur_blueteeth_open)
            tvBluetooth.text = StringDecoder.decode("")
        } else {
            ivBluetooth.setImageResource(R.mipmap.ic_widget_xpanel_dinosaur_blueteeth)
            tvBluetooth.text = StringDecoder.decode("")
        }
    }

    fun updateResourceInfo(
        view: View, widgetItem: WidgetItem, state: StorageState
    ) {
        val ivBattery = view.findViewById<ImageView>(R.id.ivBattery)
        // The drawable level and the text use the same number, e.g. batteryLevel 60 sets level 60
        // and shows "60%".
        ivBattery.setImageLevel(state.batteryLevel)
        // 更新电量
        view.findViewById<TextView>(com.belbezo.xxbz.R.id.tvBattery).text = "${state.batteryLevel}%"
        // The memory section runs only for the XPanel_Dinosaur_44 variant.
        if (widgetItem.code == WidgetType.XPanel_Dinosaur_44.code) {
            val pbMemory = view.findViewById<CircularProgressBar>(R.id.pbMemory)
            // Available share as a percent: 2 GB available of 8 GB total gives 25f, so the bar
            // below is set to 100 - 25 = 75 and the label reads "25%".
            val useMemory = state.memorySpace
                .available * 100f / state.memorySpace
                .total
            // 更新进度条
            pbMemory.progress = 100f - useMemory
            // 更新剩余内存百分比
            val tvMemory = view.findViewById<TextView>(R.id.tvMemory)
            // toInt truncates, so 25.9 shows as "25%".
            tvMemory.text = "${useMemory.toInt()}%"
            // 更新剩余内存文本
            val tvLastMemory = view.findViewById<TextView>(R.id.tvLastMemory)
            val tvTotalMemory = view.findViewById<TextView>(R.id.tvTotalMemory)
            tvLastMemory.text =
                "${StringDecoder.decode("")}${WidgetUtils.formatFileSize(state.memorySpace.available)}"
            tvTotalMemory.text =
                "${StringDecoder.decode("")}${WidgetUtils.formatFileSize(state.memorySpace.total)}"

        }

        // The storage section runs for both the 42 and 44 variants and uses the same arithmetic as
        // memory, e.g. 32 GB available of 128 GB gives 25, bar 75.
        if (widgetItem.code == WidgetType.XPanel_Dinosaur_42.code || widgetItem.code == WidgetType.XPanel_Dinosaur_44.code) {
            val pbStorage = view.findViewById<CircularProgressBar>(R.id.pbStorage)
            val useStorage = state.storageSpace
                .available * 100f / state.storageSpace
                .total
            // 更新进度条
            pbStorage.progress = 100f - useStorage
            // 更新剩余存储百分比
            val tvStorage = view.findViewById<TextView>(R.id.tvStorage)
            tvStorage.text = "${useStorage.toInt()}%"

            // 更新剩余空间文本
            val tvLastStorage = view.findViewById<TextView>(R.id.tvLastStorage)
            val tvTotalStorage = view.findViewById<TextView>(R.id.tvTotalStorage)
            tvLastStorage.text =
                "${StringDecoder.decode("")}${WidgetUtils.formatFileSize(state.storageSpace.available)}"
            tvTotalStorage.text =
                "${StringDecoder.decode("")}${WidgetUtils.formatFileSize(state.storageSpace.total)}"
        }
    }

    /**
     * position is passed straight to BackgroundAlphaHelper.applyAlpha; the ?.let skips layouts
     * that have no ivBg.
     */
    fun applyBackgroundColor(view: View, position: Int) {
        val ivBg = view.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg)
        ivBg?.let {
            BackgroundAlphaHelper.applyAlpha(it, position)
        }
    }

    /**
     * Today's count is read from StepCountStorage on every refresh; the layout must include
     * tvStep.
     */
    fun updateStep(view: View) {
        // 更新步数
        view.findViewById<TextView>(R.id.tvStep).text = StepCountStorage.getTodayStepCount().toString()
    }

    fun updateBackgroundColor(view: View, choose: BackgroundColorChoose, widgetItem: WidgetItem) {
        val context = view.context
        // Returns early when the layout has no ivBg.
        val ivBg = view.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg) ?: return
        // The per-variant config supplies the default background resource used by the lambda
        // below.
        val config = XPanelConfig.createForType(widgetItem.code)
        // BackgroundColorHelper decides whether to run the lambda, which sets the variant's
        // default background resource.
        BackgroundColorHelper.applyBackgroundColor(context, ivBg, choose) {
            ivBg.setBackgroundResource(config.backgroundColor.resId)
        }
    }

    /**
     * Recolors only the views gathered by the last collectTextViews call; if that was never
     * called, the loop does nothing.
     */
    fun updateTextColor(colorBean: ColorBean, widgetItem: WidgetItem) {
        val config = XPanelConfig.createForType(widgetItem.code)
        for (textView in textViews) {
            // The lambda sets the variant's default text color from XPanelConfig; TextColorHelper
            // decides when to use it instead of colorBean.
            TextColorHelper.applyColor(textView, colorBean) {
                textView.setTextColor(config.textColor.color)
            }
        }
    }



}
