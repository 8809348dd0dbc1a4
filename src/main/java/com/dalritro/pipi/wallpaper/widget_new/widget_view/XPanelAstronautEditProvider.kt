/*
 * Shows a device-status panel (Wi-Fi, cellular, Bluetooth, battery, storage) and lets the user
 * edit its text color, background color and transparency. bindView fills the shared textViews list
 * and swaps in any stored config. It then applies the colors and draws one status snapshot from
 * NewAppWidgetManager.getStorageState(). updateTextColor recolors only the views already in
 * textViews, so color changes made before bindView reach no views. getConfigJson serializes the
 * config that the update methods mutate.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.XPanelConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.BaseEditProvider
import unnamed.StorageState
import unnamed.StringDecoder
import unnamed.TextColorHelper
import unnamed.WidgetItem
import unnamed.WidgetUtils

class XPanelAstronautEditProvider(widgetItem: WidgetItem) : BaseEditProvider(widgetItem) {
  /**
   * Filled by bindView through WidgetUtils.getTextViews; updateTextColor walks this list.
   */
  private val textViews = mutableListOf<TextView>()
  /**
   * Starts as the defaults for the widget code and is replaced in bindView when the widget item
   * holds a stored config.
   */
  private var config = XPanelConfig.createForType(widgetItem.code)
  /**
   * Kept separate from config so the fallback actions for text and background color still use the
   * per-code defaults after edits.
   */
  private var defaultConfig =  XPanelConfig.createForType(widgetItem.code)

  // Collects the TextViews under the view and returns the number of leaf views.
  private fun collectTextViews(view: View?) : Int {
    if (view == null) return 0
    var s = 0
    if (view is ViewGroup) {
      for (index in 0 until view.childCount) {
        if (view.getChildAt(index) is ViewGroup) {
          s += collectTextViews(view.getChildAt(index))
        } else {
          if (view.getChildAt(index) is TextView){
            textViews.add(view.getChildAt(index) as TextView)
          }
          s++
        }
      }
      return s
    } else {
      if (view is TextView) {
        textViews.add(view)
      }
      return 1
    }
  }

  /**
   * Chooses the icon by isCellularEnabled. The safe calls skip a view when the layout lacks that
   * id, as in the other status updates.
   */
  private fun updateCellular(storageState: StorageState) {
    val ivCellularView = widgetView.findViewById<ImageView>(R.id.ivCellular)
    val tvCellularView = widgetView.findViewById<TextView>(R.id.tvCellular)
    if (storageState.isCellularEnabled) {
      ivCellularView?.setImageResource(R.mipmap.bg_widget_xpanel_astronaut_1)
      tvCellularView?.text = StringDecoder.decode("")
    } else {
      ivCellularView?.setImageResource(R.mipmap.bg_widget_xpanel_astronaut_5)
      tvCellularView?.text = StringDecoder.decode("")
    }
  }

  private fun updateStorage(storageState: StorageState) {
    widgetView.findViewById<TextView>(R.id.tvLastStorage)?.text = StringDecoder.decode("") + WidgetUtils.formatFileSize(storageState.storageSpace.used)
    widgetView.findViewById<TextView>(R.id.tvTotalStorage)?.text = StringDecoder.decode("") + WidgetUtils.formatFileSize(storageState.storageSpace.total)
    // Used space as a percentage of total, e.g. used 32 and total 128 give 32 * 100f / 128 = 25f.
    widgetView.findViewById<CircularProgressBar>(R.id.pbStorage)?.progress = (storageState.storageSpace.used * 100f / storageState.storageSpace.total)
  }

  private fun updateWifi(storageState: StorageState) {
    val ivWifiView = widgetView.findViewById<ImageView>(R.id.ivWifi)
    val tvWifiView = widgetView.findViewById<TextView>(R.id.tvWifi)
    if (storageState.isWifiEnabled) {
      ivWifiView?.setImageResource(R.mipmap.bg_widget_xpanel_astronaut_3)
      tvWifiView?.text = StringDecoder.decode("")
    } else {
      ivWifiView?.setImageResource(R.mipmap.bg_widget_xpanel_astronaut_7)
      tvWifiView?.text = StringDecoder.decode("")
    }
  }

  private fun updateBluetooth(storageState: StorageState) {
    val ivBluetoothView = widgetView.findViewById<ImageView>(R.id.ivBluetooth)
    val tvBluetoothView = widgetView.findViewById<TextView>(R.id.tvBluetooth)
    if (storageState.isBluetoothEnabled) {
      ivBluetoothView?.setImageResource(R.mipmap.bg_widget_xpanel_astronaut_2)
      tvBluetoothView?.text = StringDecoder.decode("")
    } else {
      ivBluetoothView?.setImageResource(R.mipmap.bg_widget_xpanel_astronaut_6)
      tvBluetoothView?.text = StringDecoder.decode("")
    }
  }

  /**
   * The battery level drives both the bar and the label, e.g. 80 sets progress 80 and text "80%".
   */
  private fun updateBattery(storageState: StorageState) {
    val storage = storageState.batteryLevel
    val ivBatteryView = widgetView.findViewById<ProgressBar>(com.belbezo.xxbz.R.id.pbBattery)
    ivBatteryView?.progress = storage
    val tvBatteryView = widgetView.findViewById<TextView>(com.belbezo.xxbz.R.id.tvBattery)
    tvBatteryView?.text = "${storage}%"
  }

  override fun getConfigJson(): String {
    return GsonUtils.toJson(config)
  }

  /**
   * The value is stored before any view is touched, so getConfigJson has it even when textViews is
   * empty. The lambda resets a view to the default text color and is handed to TextColorHelper as
   * its fallback.
   */
  override fun updateTextColor(bean: ColorBean) {
    config.textColor = bean
    for (textViewItem in textViews) {
      TextColorHelper.applyColor(textViewItem, bean) {
        textViewItem.setTextColor(defaultConfig.textColor.color)
      }
    }
  }

  /**
   * The base class runs first; the alpha is then recorded and applied to the background image only
   * if imgBg is found.
   */
  override fun updateAlpha(i: Int) {
    super.updateAlpha(i)
    config.alpha = i
    val imgBg = widgetView.findViewById<ImageView>(com.belbezo.xxbz.R.id.imgBg)
    imgBg?.let {
      BackgroundAlphaHelper.applyAlpha(it, i)
    }
  }

  override fun getEditConfigs(): List<EditConfig> {
    return listOf(
      EditConfig.TextColor(config.textColor),
      EditConfig.BackgroundColor(config.backgroundColor),
      EditConfig.Alpha(config.alpha)
    )
  }

  /**
   * The text views must be gathered before updateTextColor, or nothing gets recolored. The stored
   * config must be parsed before the colors are applied so that saved values win over defaults.
   */
  override fun bindView(context: Context) {
    WidgetUtils.getTextViews(widgetView, textViews)
    widgetItem.parseConfig(XPanelConfig::class.java)?.let { this.config = it }
    updateTextColor(config.textColor)
    updateBackgroundColor(config.backgroundColor)
    // One snapshot feeds all five status updates, so they show the same moment.
    val deviceStatusMonitor = NewAppWidgetManager.getStorageState()
    updateWifi(deviceStatusMonitor)
    updateCellular(deviceStatusMonitor)
    updateBattery(deviceStatusMonitor)
    updateBluetooth(deviceStatusMonitor)
    updateStorage(deviceStatusMonitor)
  }

  /**
   * Accepts every code, whatever its value.
   */
  override fun isSupported(code: String): Boolean {
    return true
  }

  /**
   * The astronaut 42 and 44 codes get their own preview layouts; any other code falls through to
   * the 22 layout.
   */
  override fun getLayoutRes(viewCode: String): Int {
    return when (viewCode) {
      WidgetType.XPanel_Astronaut_42.code -> R.layout.view_xpanel_astronaut_42_1_layer_preview
      WidgetType.XPanel_Astronaut_44.code -> R.layout.view_xpanel_astronaut_44_1_layer_preview
      else -> R.layout.view_xpanel_astronaut_22_1_layer_preview
    }
  }

  /**
   * Records the choice, then lets BackgroundColorHelper paint imgBg. The lambda is its fallback
   * and sets the default config's color string, parsed by Color.parseColor.
   */
  override fun updateBackgroundColor(choose: BackgroundColorChoose) {
    config.backgroundColor = choose
    val imgBgView = widgetView.findViewById<ImageView>(com.belbezo.xxbz.R.id.imgBg)
    BackgroundColorHelper.applyBackgroundColor(
      widgetView.context,
      imgBgView,
      choose
    ) { imgBgView.setBackgroundColor(Color.parseColor(defaultConfig.backgroundColor.color)) }
  }
}
