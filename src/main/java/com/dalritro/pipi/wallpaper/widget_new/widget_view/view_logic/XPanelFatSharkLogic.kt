/*
 * Adjusts the views of an XPanel home-screen widget: it recolours text, sets the colour and alpha
 * of the ivBg background image, and fills in toggle icons, battery readouts and memory or storage
 * readouts. The textViews list is the only state held between calls, so collectTextViews must run
 * before updateTextColors, which only touches the views stored there. updateWidget takes one
 * StorageState snapshot from NewAppWidgetManager and passes it to every updater, so all views show
 * the same reading. Which views get filled depends on whether widgetConfig.code matches the
 * XPanel_Fat_Shark 22, 42 or 44 code.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.XPanelConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.custom_view.progress.SimpleHorizontalProgressBar
import kotlin.math.ceil
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.StringDecoder
import unnamed.StorageState
import unnamed.TextColorHelper
import unnamed.WidgetUtils
import unnamed.WidgetItem

/**
 * XPanel 微件视图逻辑
 */
class XPanelFatSharkLogic {

    /**
     * Filled by collectTextViews and read by updateTextColors. It stays empty until
     * collectTextViews runs, and updateTextColors does nothing while it is empty.
     */
    private val textViews = mutableListOf<TextView>()

    /**
     * 上方文案
     */
    private val topTextIds = listOf(
        com.belbezo.xxbz.R.id.tvTime,
        com.belbezo.xxbz.R.id.tvDate,
        com.belbezo.xxbz.R.id.tvBattery,
        R.id.tvBrightness,
        R.id.tvWeekDay
    )

    /**
     * 内存文案
     */
    private val memoryTextIds = listOf(
        R.id.tvStorage,
        R.id.tvLastStorage,
        R.id.tvMemory,
        R.id.tvLastMemory
    )

    /**
     * 网络文案
     */
    private val networkTextIds = listOf(
        R.id.tvBluetoothTitle,
        R.id.tvBluetooth,
        R.id.tvCellularTitle,
        R.id.tvCellular,
        R.id.tvWifiTitle,
        R.id.tvWifi
    )


    /**
     * 更新文字颜色
     */
    fun updateTextColors(colorBean: ColorBean, widgetConfig: WidgetItem ) {
        val xPanelConfig = XPanelConfig.createForType(widgetConfig.code)

        // The block passed to TextColorHelper.applyColor works out a default colour for each
        // view's group. Whether the block runs depends on that helper and on colorBean.
        textViews.forEach { textView ->
            TextColorHelper.applyColor(textView, colorBean) {
                // Branches are tested in order, so an id found in more than one list takes the
                // first matching group. Ids that are in none of the lists fall back to the
                // config's text colour.
                val color = when {
                    topTextIds.contains(textView.id) -> {
                        Color.WHITE
                    }
                    memoryTextIds.contains(textView.id) -> {
                        // Color.parseColor throws IllegalArgumentException if the decoded string
                        // is not a colour format it accepts.
                        Color.parseColor(StringDecoder.decode(""))
                    }
                    networkTextIds.contains(textView.id) -> {
                        Color.parseColor(StringDecoder.decode(""))
                    }
                    else -> {
                        xPanelConfig.textColor.color
                    }
                }
                textView.setTextColor(color)
            }
        }
    }

    /**
     * 更新透明度
     */
    fun applyBackgroundAlpha(rootView: View, alpha: Int) {
        // If the root has no ivBg view, the safe call skips the alpha step and nothing else
        // happens.
        rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg)?.let { imageView ->
            BackgroundAlphaHelper.applyAlpha(imageView, alpha)
        }

    }

    /**
     * 收集 TextView
     */
    fun collectTextViews(rootView: View) {
        // The list is cleared first so that calling this again on a newly built view does not keep
        // views from an earlier layout.
        textViews.clear()

        val views = mutableListOf<TextView>()
        // WidgetUtils.getTextViews fills the list it is given rather than returning a new one.
        WidgetUtils.getTextViews(rootView, views)

        textViews.addAll(views)

    }

    /**
     * 更新背景颜色
     */
    fun updateBackgroundColor(
        rootView: View,
        backgroundColorChoose: BackgroundColorChoose,
        widgetConfig: WidgetItem
    ) {
        val context = rootView.context
        // Without an ivBg view there is nothing to colour, so the method returns before the config
        // is built.
        val imageView = rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg) ?: return

        val xPanelConfig = XPanelConfig.createForType(widgetConfig.code)

        BackgroundColorHelper.applyBackgroundColor(context, imageView, backgroundColorChoose) {
            // This is the fallback colour taken from the XPanel config for this widget code.
            imageView.setBackgroundColor(Color.parseColor(xPanelConfig.backgroundColor.color))
        }
    }

    /**
     * 更新指定的配置
     */
    fun updateWidget(rootView: View, widgetConfig: WidgetItem) {
        val storageState = NewAppWidgetManager.getStorageState()

        // For the 22 code the four toggle updaters are skipped, and only the battery and usage
        // views are refreshed.
        if (widgetConfig.code != WidgetType.XPanel_Fat_Shark_22.code) {
            //开关状态相关的
           updateWifi(rootView, widgetConfig,storageState)
           updateCellular(rootView, widgetConfig,storageState)
           updateBrightness(rootView, widgetConfig,storageState)
           updateBluetooth(rootView, widgetConfig,storageState)

        }
        //电量与存储使用情况
        updateUsageViews(rootView, widgetConfig, storageState)
    }

    /**
     * 更新蓝牙
     */
    fun updateBluetooth(rootView: View, widgetConfig: WidgetItem, storageState: StorageState) {
        // The variable named ivWifi holds the ivBluetooth image here.
        val ivWifi = rootView.findViewById<ImageView>(R.id.ivBluetooth)

        //具备文字
        if (widgetConfig.code == WidgetType.XPanel_Fat_Shark_42.code) {
            val tvBluetooth = rootView.findViewById<TextView>(R.id.tvBluetooth)
            // The label is one of two decoded strings, chosen by the Bluetooth flag. Only the 42
            // code writes it.
            tvBluetooth.setText(StringDecoder.decode(if (storageState.isBluetoothEnabled) "" else ""))

        }
        if(storageState.isBluetoothEnabled){
            ivWifi.setImageResource( R.mipmap.img_widget_xpanel_fat_shark_blueteeth_open)
        }else{
            ivWifi.setImageResource( R.mipmap.img_widget_xpanel_fat_shark_blueteeth)
        }
    }

    /**
     * 更新亮度
     */
    fun updateBrightness(rootView: View, widgetConfig: WidgetItem, storageState: StorageState) {

        val ivLightScreen = rootView.findViewById<ImageView>(R.id.ivBrightness)

        //具备文字
        if (widgetConfig.code == WidgetType.XPanel_Fat_Shark_42.code) {
            val tvBrightness = rootView.findViewById<TextView>(R.id.tvBrightness)
            // The label shows the raw brightness value with a percent sign, so a value of 60 reads
            // "60%".
            tvBrightness.setText(storageState.brightness.toString() + "%")

        }
        ivLightScreen.setImageResource(
            if(storageState.brightness > 0){
                R.mipmap.img_widget_xpanel_fat_shark_light_open
            }else{
                R.mipmap.img_widget_xpanel_fat_shark_light
            }
        )
    }

    /**
     * 更新 Wifi
     */
    fun updateWifi(rootView: View, widgetConfig: WidgetItem,storageState: StorageState) {
        val ivWifi = rootView.findViewById<ImageView>(R.id.ivWifi)

        //具备文字
        if (widgetConfig.code == WidgetType.XPanel_Fat_Shark_42.code) {
            val tvWifi = rootView.findViewById<TextView>(R.id.tvWifi)
            tvWifi.setText(StringDecoder.decode(if (storageState.isWifiEnabled) "" else ""))
        }
        if(storageState.isWifiEnabled){
            ivWifi.setImageResource( R.mipmap.img_widget_xpanel_fat_shark_wifi_open)
        }else{
            ivWifi.setImageResource( R.mipmap.img_widget_xpanel_fat_shark_wifi)
        }

    }


    /**
     * 更新移动网络
     */
    fun updateCellular(rootView: View, widgetConfig: WidgetItem, storageState: StorageState) {
        val ivCellular = rootView.findViewById<ImageView>(R.id.ivCellular)

        //具备文字
        if (widgetConfig.code == WidgetType.XPanel_Fat_Shark_42.code) {
            val tvCellular = rootView.findViewById<TextView>(R.id.tvCellular)
            tvCellular.setText(StringDecoder.decode(if (storageState.isCellularEnabled) "" else ""))

        }
        if(storageState.isCellularEnabled){
            ivCellular.setImageResource( R.mipmap.img_widget_xpanel_fat_shark_4g_open)
        }else{
            ivCellular.setImageResource( R.mipmap.img_widget_xpanel_fat_shark_4g)
        }
    }

    /**
     * 更新使用情况
     */
    fun updateUsageViews(
        rootView: View,
        widgetConfig: WidgetItem,
        storageState: StorageState
    ) {
        val ivBattery = rootView.findViewById<SimpleHorizontalProgressBar>(R.id.ivBattery)
        // The battery level is used directly as the bar's progress, with no scaling.
        ivBattery.progress = storageState.batteryLevel
        val tvBattery = rootView.findViewById<TextView>(com.belbezo.xxbz.R.id.tvBattery)
        tvBattery.text = "${storageState.batteryLevel}%"

        // The memory ring and label are filled only for the 44 code.
        if (widgetConfig.code == WidgetType.XPanel_Fat_Shark_44.code) {
            val pbMemory = rootView.findViewById<com.mikhaellopez.circularprogressbar.CircularProgressBar>(R.id.pbMemory)
            // The ring shows the free share, which is 100 minus the used percentage. For example,
            // 3 used out of 4 total gives 100 − 75 = 25. The division is done in Float, so a total
            // of zero gives Infinity or NaN instead of throwing.
            pbMemory.progress =
                100f - (storageState.memorySpace.used * 100f / storageState.memorySpace.total).toFloat()

            val tvLastMemory = rootView.findViewById<TextView>(R.id.tvLastMemory)
            tvLastMemory.text =
                formatUsage(storageState.memorySpace.used, storageState.memorySpace.total)
        }

        // The storage ring and label are filled for both the 42 and 44 codes.
        if (widgetConfig.code == WidgetType.XPanel_Fat_Shark_42.code ||
            widgetConfig.code == WidgetType.XPanel_Fat_Shark_44.code
        ) {
            val pbStorage =
                rootView.findViewById<com.mikhaellopez.circularprogressbar.CircularProgressBar>(R.id.pbStorage)
            pbStorage.progress =
                100f - (storageState.storageSpace.used * 100f / storageState.storageSpace.total).toFloat()

            val tvLastStorage = rootView.findViewById<TextView>(R.id.tvLastStorage)
            tvLastStorage.text =
                formatUsage(storageState.storageSpace.used, storageState.storageSpace.total)

        }
    }

    /**
     * Both values are rounded up to whole gibibytes before formatting. For example, a used value
     * of 1,610,612,736 bytes (1.5 GiB) and a total of 64 GiB give "2/64", followed by a decoded
     * suffix.
     */
    private fun formatUsage(used: Long, total: Long): String {
        // This is 2^30 bytes, one gibibyte.
        val gb = 1_073_741_824L
        return "${ceil(used.toDouble() / gb).toInt()}/${ceil(total.toDouble() / gb).toInt()}" + StringDecoder.decode("")
    }
}
