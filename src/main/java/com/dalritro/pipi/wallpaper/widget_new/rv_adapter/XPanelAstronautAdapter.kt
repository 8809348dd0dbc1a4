/*
 * Renders an astronaut-themed device-status panel as a home-screen widget in three layout sizes.
 * On refresh it inflates an ordinary "layer1" view and colors its text and background from the
 * parsed XPanelConfig. It then fills in the wifi, cellular, battery, storage, brightness and
 * bluetooth readings from one StorageState snapshot. That view is drawn into a bitmap, which
 * becomes the background image of a "layer2" RemoteViews pushed through AppWidgetManager. EventBus
 * change messages later rewrite only the affected sections of the cached view and push a new
 * bitmap.
 */
package com.dalritro.pipi.wallpaper.widget_new.rv_adapter

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView
import com.blankj.utilcode.util.DeviceUtils
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.base.constants.Tag
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.XPanelConfig
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.BackgroundColorHelper
import unnamed.BaseWidget
import unnamed.ChangeListMessage
import unnamed.StorageState
import unnamed.StringDecoder
import unnamed.TextColorHelper
import unnamed.WidgetInfo
import unnamed.WidgetItem
import unnamed.WidgetUtils

/**
 * Holds the inflated layer1 view between refreshes so that status events can patch it and
 * re-render it without inflating it again.
 */
class XPanelAstronautAdapter(widgetId: Int, widgetItem: WidgetItem) : BaseWidget(widgetId, widgetItem) {
    /**
     * Set in onRefresh; refreshWidget reads it, so refreshWidget must not run before the first
     * onRefresh.
     */
    private lateinit var context: Context
    private var rootView: View? = null
    /**
     * Fallback whenever the stored config can't be parsed, and the source of default text and
     * background colors when a configured color can't be applied.
     */
    private val defaultConfig = XPanelConfig.createForType(widgetItem.code)

    override fun onRefresh(context: Context, appWidgetManager: AppWidgetManager, idSets: WidgetInfo, widgetItem: WidgetItem) {
        // The 44 and 42 codes get their own layouts; any other code, including unknown ones, gets
        // the small 22 layout.
        val layoutView: View = when (widgetItem.code) {
            WidgetType.XPanel_Astronaut_44.code -> View.inflate(context, R.layout.view_xpanel_astronaut_44_1_layer1, null)
            WidgetType.XPanel_Astronaut_42.code -> View.inflate(context, R.layout.view_xpanel_astronaut_42_1_layer1, null)
            else -> View.inflate(context, R.layout.view_xpanel_astronaut_22_1_layer1, null)
        }
        val config = this.config.parseConfig(XPanelConfig::class.java) ?: defaultConfig
        // Stored only after inflation because the inflate calls use the parameter directly, but it
        // must be set before refreshWidget below.
        this.context = context
        val textViewList = ArrayList<TextView>()
        // Gathers every TextView, however deeply nested, so one color pass covers the whole
        // layout.
        collectTextViews(layoutView, textViewList)
        textViewList.forEach {
            // The lambda is the fallback path that applies the default text color instead.
            TextColorHelper.applyColor(it, config.textColor){
                it.setTextColor(defaultConfig.textColor.color)
            }
        }

        val imgBgView = layoutView.findViewById<ImageView>(com.belbezo.xxbz.R.id.imgBg)
        BackgroundColorHelper.applyBackgroundColor(context, imgBgView,config.backgroundColor){
            imgBgView.setBackgroundColor(Color.parseColor(defaultConfig.backgroundColor.color))
        }
        // Must be assigned before updateAllStatus, because every update method returns early while
        // rootView is null.
        rootView = layoutView
        updateAllStatus()
        refreshWidget()
    }

    /**
     * Snapshots the cached view into a bitmap sized per layout and places it as the background of
     * a freshly built RemoteViews, then replaces the widget's whole content.
     */
    private fun refreshWidget() {
        val v = this.rootView ?: return
        val config = this.config.parseConfig(XPanelConfig::class.java) ?: defaultConfig

        // Chooses by the stored config's code, whereas onRefresh chose by the widgetItem it was
        // given.
        val remoteViews: RemoteViews = when(this.config.code){
            WidgetType.XPanel_Astronaut_44.code -> {
                val remoteViews = createRemoteViews(context, R.layout.view_xpanel_astronaut_44_1_layer2)
                // The 44 size renders at 305 by 320 dp dimensions, the 42 size at 305 by 145, and
                // the fallback at a square 140.
                val width = context.resources.getDimensionPixelSize(R.dimen.pipi_dp_305)
                val height = context.resources.getDimensionPixelSize(R.dimen.pipi_dp_320)
                remoteViews.setImageViewBitmap(com.belbezo.xxbz.R.id.bg, WidgetUtils.createViewBitmap(v, width, height))
                // Only the 44 layout colors tvDate2 here; the shared block below sets it again for
                // every size.
                remoteViews.setTextColor(R.id.tvDate2,config.textColor.color)
                remoteViews
            }
            WidgetType.XPanel_Astronaut_42.code -> {
                val remoteViews = createRemoteViews(context, R.layout.view_xpanel_astronaut_42_1_layer2)
                val width = context.resources.getDimensionPixelSize(R.dimen.pipi_dp_305)
                val height = context.resources.getDimensionPixelSize(R.dimen.pipi_dp_145)
                remoteViews.setImageViewBitmap(com.belbezo.xxbz.R.id.bg, WidgetUtils.createViewBitmap(v, width, height))
                remoteViews
            }
            else -> {
                val remoteViews = createRemoteViews(context, R.layout.view_xpanel_astronaut_22_1_layer2)
                val size = context.resources.getDimensionPixelSize(R.dimen.pipi_dp_140)
                remoteViews.setImageViewBitmap(com.belbezo.xxbz.R.id.bg, WidgetUtils.createViewBitmap(v, size, size))
                remoteViews
            }
        }

        // Text living in the layer2 RemoteViews is not part of the bitmap, so it is colored here
        // separately.
        remoteViews.setTextColor(com.belbezo.xxbz.R.id.tvTime, config.textColor.color)
        remoteViews.setTextColor(R.id.tvWeek, config.textColor.color)
        remoteViews.setTextColor(com.belbezo.xxbz.R.id.tvDate, config.textColor.color)
        remoteViews.setTextColor(R.id.tvDate2, config.textColor.color)
        remoteViews.setTextColor(R.id.tvAP, config.textColor.color)

        //点击事件
        remoteViews.setOnClickPendingIntent(R.id.clickCellular, PendingIntent.getActivity(context, 100, WidgetUtils.createLaunchIntent(), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        // Both buttons use request code 100; the root view's intent comes from createDetailIntent
        // keyed by widgetId.
        remoteViews.setOnClickPendingIntent(R.id.clickWifi, PendingIntent.getActivity(context, 100, WidgetUtils.createNewTaskIntent(), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        remoteViews.setOnClickPendingIntent(com.belbezo.xxbz.R.id.rootView,  createDetailIntent(context,widgetId))

        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, remoteViews)
    }

    /**
     * Returns the number of non-group views visited and appends each TextView to list. For
     * example, a root group holding a TextView, an ImageView and a nested group with two TextViews
     * returns 4 and adds three entries.
     */
    private fun collectTextViews(view: View?, list: ArrayList<TextView>): Int {
        if (view == null) return 0
        return if (view !is ViewGroup) {
            when (view) {
                is TextView -> {
                    list.add(view)
                }
            }
            // A lone non-group view counts as 1 whether or not it is a TextView.
            1
        } else {
            var total = 0
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (child is ViewGroup) {
                    // Recurses into child groups and adds their leaf count; groups themselves are
                    // never counted.
                    total += collectTextViews(view.getChildAt(i), list)
                } else {
                    when (child) {
                        is TextView -> {
                            list.add(child)
                        }
                    }
                    total++
                }
            }
            total
        }
    }

    /**
     * Reads the device state once and feeds that same snapshot to every section.
     */
    private fun updateAllStatus() {
        //获取状态
        val info = NewAppWidgetManager.getStorageState()
        updateWifi(info)
        updateCellular(info)
        updateBatteryAndStorage(info)
        updateBrightness(info)
        updateBluetooth(info)
        val v = this.rootView ?: return
        // The system and device text appears only in the 42 and 44 layouts; the 22 layout skips
        // it.
        if (config.code == WidgetType.XPanel_Astronaut_42.code || config.code == WidgetType.XPanel_Astronaut_44.code) {
            v.findViewById<TextView>(R.id.tvSystemType)?.text = WidgetUtils.romVersion
            v.findViewById<TextView>(R.id.tvDeviceType)?.text = DeviceUtils.getModel()
        }

    }

    private fun updateWifi(info: StorageState) {
        val v = this.rootView ?: return
        // Lookups are nullable because not every size's layout contains every status view.
        val iv: ImageView? = v.findViewById(R.id.ivWifi)
        val tv: TextView? = v.findViewById(R.id.tvWifi)
        if (info.isWifiEnabled) {
            iv?.setImageResource(R.mipmap.bg_widget_xpanel_astronaut_3)
            tv?.text = StringDecoder.decode("")
        } else {
            iv?.setImageResource(R.mipmap.bg_widget_xpanel_astronaut_7)
            tv?.text = StringDecoder.decode("")
        }
    }

    private fun updateCellular(info: StorageState) {
        val v = this.rootView ?: return
        val iv: ImageView? = v.findViewById(R.id.ivCellular)
        val tv: TextView? = v.findViewById(R.id.tvCellular)
        if (info.isCellularEnabled) {
            iv?.setImageResource(R.mipmap.bg_widget_xpanel_astronaut_1)
            tv?.text = StringDecoder.decode("")
        } else {
            iv?.setImageResource(R.mipmap.bg_widget_xpanel_astronaut_5)
            tv?.text = StringDecoder.decode("")
        }
    }

    /**
     * Battery fills a linear bar from the raw level, so a level of 57 gives progress 57 and text
     * "57%".
     */
    private fun updateBatteryAndStorage(info: StorageState) {
        val v = this.rootView ?: return
        val pbBattery: ProgressBar? = v.findViewById(com.belbezo.xxbz.R.id.pbBattery)
        pbBattery?.progress = info.batteryLevel
        val tvBattery: TextView? = v.findViewById(com.belbezo.xxbz.R.id.tvBattery)
        tvBattery?.text = "${info.batteryLevel}%"

        val pbStorage: CircularProgressBar? = v.findViewById(R.id.pbStorage)
        // Storage progress is a percentage as a float: 32 used of 128 total gives 25.0.
        pbStorage?.progress = info.storageSpace.used*100f/info.storageSpace.total
        val tvLastStorage: TextView? = v.findViewById(R.id.tvLastStorage)
        tvLastStorage?.text = StringDecoder.decode("") + WidgetUtils.formatFileSize(info.storageSpace.used)
        val tvTotalStorage: TextView? = v.findViewById(R.id.tvTotalStorage)
        tvTotalStorage?.text = StringDecoder.decode("") + WidgetUtils.formatFileSize(info.storageSpace.total)

    }

    private fun updateBluetooth(info: StorageState) {
        val v = this.rootView ?: return
        val iv: ImageView? = v.findViewById(R.id.ivBluetooth)
        val tv: TextView? = v.findViewById(R.id.tvBluetooth)
        if (info.isBluetoothEnabled) {
            iv?.setImageResource(R.mipmap.bg_widget_xpanel_astronaut_2)
            tv?.text = StringDecoder.decode("")
        } else {
            iv?.setImageResource(R.mipmap.bg_widget_xpanel_astronaut_6)
            tv?.text = StringDecoder.decode("")
        }
    }

    private fun updateBrightness(info: StorageState) {
        val v = this.rootView ?: return
        val iv: ImageView? = v.findViewById(R.id.ivBrightness)
        val tv: TextView? = v.findViewById(R.id.tvBrightness)
        // Any positive brightness shows the "on" artwork; zero or below shows the other artwork.
        if (info.brightness > 0) {
            iv?.setImageResource(R.mipmap.bg_widget_xpanel_astronaut_4)
            tv?.text = StringDecoder.decode("")
        } else {
            iv?.setImageResource(R.mipmap.bg_widget_xpanel_astronaut_8)
            tv?.text = StringDecoder.decode("")
        }
    }

    /**
     * Delivered on the main thread because it mutates the inflated views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusChangeMsg(msg: ChangeListMessage) {
        Tag.logTag(StringDecoder.decode("") + msg.changes.joinToString(StringDecoder.decode("")), StringDecoder.decode(""))
        // Fetches one fresh snapshot and updates only the sections named in msg.changes; entries
        // that match no branch are ignored.
        val info = NewAppWidgetManager.getStorageState()
        msg.changes.forEach {
            when (it) {
                StringDecoder.decode("") -> updateWifi(info)
                StringDecoder.decode("") -> updateBatteryAndStorage(info)
                StringDecoder.decode("") -> updateBluetooth(info)
                StringDecoder.decode("") -> updateBrightness(info)
                StringDecoder.decode("") -> updateCellular(info)
            }
        }
        // Runs once after all changes are applied, so a message listing several changes still
        // produces only one bitmap render and one widget update.
        refreshWidget()
    }
}
