/*
 * Drives two widget layouts whose codes are XPanel_Apple_Color_42 and XPanel_Dial_AppleWatch,
 * filling their views from a shared StorageState snapshot, step counts and user style choices.
 * updateWidget reads the snapshot once and routes it to the per-item updaters, each of which
 * re-checks the item code and does nothing for codes it does not handle. Text colouring depends on
 * the textViews list, so collectTextViews must run on the current root before updateTextColor.
 * Background, alpha and avatar updates are called on their own and work on looked-up views rather
 * than the snapshot.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.bean.XPanelAppleWatchConfig
import com.dalritro.pipi.wallpaper.widget_new.bean.XPanelConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.custom_view.progress.SimpleSectorProgressBar
import com.dalritro.pipi.wallpaper.widget_new.utils.AppWatchEnum
import kotlin.math.ceil
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.StepCountStorage
import unnamed.StringDecoder
import unnamed.StorageState
import unnamed.TextColorHelper
import unnamed.WidgetItem
import unnamed.WidgetUtils

/**
 * 表盘控制中心
 */
class XPanelIOSStyleLogic {

    /**
     * Shared between collectTextViews, which fills it, and updateTextColor, which reads it; it
     * stays empty until collectTextViews is called, so colouring touches no text before then.
     */
    private val textViews = mutableListOf<TextView>()

    /**
     * Clears first, so repeated calls replace the list with the views of the newest root instead
     * of adding duplicates.
     */
    fun collectTextViews(root: View) {
        textViews.clear()
        val list = mutableListOf<TextView>()
        WidgetUtils.getTextViews(root,list)
        textViews.addAll(list)
    }

    /**
     * 初始化widget的数据
     */
    fun updateWidget(root: View, item: WidgetItem) {
        // The state is read once and the same snapshot is handed to every updater, so all fields
        // shown come from one read.
        val storageCache = NewAppWidgetManager.getStorageState()

        // Any other code leaves the views untouched; the dial layout gets only its progress rings
        // and step count.
        if (item.code == com.dalritro.pipi.wallpaper.widget_new.WidgetType.XPanel_Apple_Color_42.code) {
            updateWifi(root, item,storageCache)
            updateCellular(root, item,storageCache)
            updateBrightness(root, item,storageCache)
            updateBluetooth(root, item,storageCache)
            updateStep(root, item,storageCache)
        } else if (item.code == com.dalritro.pipi.wallpaper.widget_new.WidgetType.XPanel_Dial_AppleWatch.code) {
            updateWatchProgress(root, item,storageCache)
            updateStep(root, item,storageCache)
        }
    }

    /**
     * For XPanel_Apple_Color_42 only, shows the cached brightness with a percent sign, e.g. 70
     * becomes "70%".
     */
    fun updateBrightness(root: View, item: WidgetItem,storageCache: StorageState) {
        if (item.code == com.dalritro.pipi.wallpaper.widget_new.WidgetType.XPanel_Apple_Color_42.code) {
            val tvBrightness: TextView = root.findViewById(R.id.tvBrightness)
            val brightness = storageCache.brightness
            tvBrightness.text = "$brightness%"
        }
    }


    /**
     * 刷新表盘中的详情数据，比如电量、内存
     */
    fun updateWatchProgress(root: View, item: WidgetItem,storageCache: StorageState) {
        // Both rings take a 0–100 value; battery is shown as is, e.g. 87 gives progress 87 and the
        // text "87%".
        if (item.code == com.dalritro.pipi.wallpaper.widget_new.WidgetType.XPanel_Dial_AppleWatch.code) {
            val pbBattery: SimpleSectorProgressBar = root.findViewById(com.belbezo.xxbz.R.id.pbBattery)
            val tvBattery: TextView = root.findViewById(com.belbezo.xxbz.R.id.tvBattery)
            val pbStorage: SimpleSectorProgressBar =
                root.findViewById(R.id.pbStorage)
            val tvStorage: TextView = root.findViewById(R.id.tvStorage)
            // 电量
            val battery = storageCache.batteryLevel
            pbBattery.setProgress(battery.toFloat())
            tvBattery.text = "$battery%"

            // 内存
            val useStorage = storageCache.storageSpace.used
            val totalStorage =
                storageCache.storageSpace.total
            // Used space as a percentage of total, e.g. used 32 of total 128 gives 25, which feeds
            // both the ring and the label.
            val storage = useStorage * 100 / totalStorage
            pbStorage.setProgress(storage.toFloat())
            tvStorage.text = "${storage.toInt()}%"
        }
    }

    /**
     * 将头像添加到表盘中
     */
    fun updateDialAvatar(
        root: View,
        config: XPanelConfig,
        item: WidgetItem
    ) {
        // Acts only when the item is the dial layout and the config is the Apple Watch subtype;
        // any other pair returns without changes.
        if (item.code == com.dalritro.pipi.wallpaper.widget_new.WidgetType.XPanel_Dial_AppleWatch.code) {
            if (config is XPanelAppleWatchConfig) {
                val avatarBean = config.avatar.customAvatarBean
                val imageView: ImageView = root.findViewById(R.id.ivDial)
                // Clearing both the background and the drawable first means a branch that sets
                // nothing leaves the dial empty rather than showing the previous avatar.
                imageView.setBackground(null)
                imageView.setImageDrawable(null)
                // itemType -1 shows the default enum image, 0 loads a user file from filePath, and
                // any other value is matched by resName against AppWatchEnum.
                when (avatarBean.itemType) {
                    -1 -> { //默认值
                        imageView.setImageResource(AppWatchEnum.Default.resId)
                    }

                    0 -> { // 自定义
                        WidgetUtils.loadImageInto(avatarBean.filePath, imageView)
                    }

                    else -> {
                        val list = AppWatchEnum.values()
                        var watchEnum: AppWatchEnum? = null
                        for (temp in list) {
                            if (temp.resName == avatarBean.resName) {
                                watchEnum = temp
                                break
                            }
                        }
                        // No enum entry with that resName leaves the view cleared by the lines
                        // above.
                        if (watchEnum == null) return
                        imageView.setImageResource(watchEnum.resId)
                    }
                }
            }
        }
    }

    /**
     * 更新文字颜色
     */
    fun updateTextColor(root: View, bean: ColorBean, item: WidgetItem) {
        // For XPanel_Apple_Color_42, text colour follows three id groups and the status icons are
        // tinted with the chosen colour.
        if (item.code == com.dalritro.pipi.wallpaper.widget_new.WidgetType.XPanel_Apple_Color_42.code) {
            val textViewWhiteIds = listOf(
                R.id.tvCellular,
                R.id.tvWifi,
                R.id.tvBluetooth,
                R.id.tvBrightness,
                R.id.tvStep
            )
            val textViewBlackIds = listOf(
                com.belbezo.xxbz.R.id.tvMonday,
                R.id.tvWeekDay1,
                com.belbezo.xxbz.R.id.tvTuesday,
                R.id.tvWeekDay2,
                com.belbezo.xxbz.R.id.tvWednesday,
                R.id.tvWeekDay3,
                com.belbezo.xxbz.R.id.tvThursday,
                R.id.tvWeekDay4,
                com.belbezo.xxbz.R.id.tvFirday,
                R.id.tvWeekDay5,
                com.belbezo.xxbz.R.id.tvSaturday,
                R.id.tvWeekDay6,
                com.belbezo.xxbz.R.id.tvSunday,
                R.id.tvWeekDay7,
            )
            val imageIds = listOf(
                R.id.ivCellular,
                R.id.ivWifi,
                R.id.ivBluetooth,
                R.id.ivBrightness,
                R.id.ivStep,
            )
            // Text views in neither id list fall back to the default text colour of a freshly
            // created config for this type.
            val config = XPanelConfig.createForType(item.code)
            for (tv in textViews) {
                TextColorHelper.applyColor(tv, bean) {
                    // White ids are tested first, so an id in both lists would turn white.
                    val color = when {
                        tv.id in textViewWhiteIds -> Color.WHITE
                        tv.id in textViewBlackIds -> Color.BLACK
                        else -> config.textColor.color
                    }
                    tv.setTextColor(color)
                }
            }

            // Tinting uses the chosen colour unless bean.disable is set, in which case the tint is
            // removed so the drawable keeps its own colours.
            for (id in imageIds) {
                val imageView: ImageView = root.findViewById(id)
                if (!bean.disable) {
                    val tinList = ColorStateList.valueOf(bean.color)
                    imageView.imageTintList = tinList
                } else {
                    //这里使用图片原本的颜色，
                    imageView.setImageTintList(null)
                }
            }
        } else if (item.code == com.dalritro.pipi.wallpaper.widget_new.WidgetType.XPanel_Dial_AppleWatch.code) {
            // For the dial layout, every collected text view is set to white, while rings and
            // icons follow the chosen colour.
            val imageIds = listOf<Int>(
                R.id.ivStep, R.id.ivBattery,
                R.id.ivStorage,
            )
            val pbIds = listOf<Int>(
                R.id.pbStep, com.belbezo.xxbz.R.id.pbBattery,
                R.id.pbStorage,
            )
            for (tv in textViews) {
                TextColorHelper.applyColor(tv, bean) {
                    val color = Color.WHITE
                    tv.setTextColor(color)
                }
            }

            // When enabled, the filled part of each ring uses bean.color and its track uses the
            // same colour at 0.6 alpha; when disabled, the filled part is white.
            for (id in pbIds) {
                var pbBarView = root.findViewById<SimpleSectorProgressBar>(id)
                if (!bean.disable) {
                    pbBarView?.setProgressBarColor(bean.color)
                    pbBarView.setBackgroundProgressBarColor(WidgetUtils.applyAlpha(0.6f, bean.color))
                } else {
                    pbBarView?.setProgressBarColor(Color.WHITE)
                    pbBarView?.setBackgroundProgressBarColor(Color.parseColor(StringDecoder.decode("")))
                }
            }

            // Lookups here allow null, so a layout lacking one of these icons is skipped instead
            // of failing.
            for (id in imageIds) {
                val imageView: ImageView? = root.findViewById(id)
                if (!bean.disable) {
                    val tinList = ColorStateList.valueOf(bean.color)
                    imageView?.imageTintList = tinList
                } else {
                    //这里使用图片原本的颜色，
                    imageView?.setImageTintList(null)
                }
            }
        }
    }

    /**
     * 更新wifi逻辑
     */
    fun updateWifi(
        root: View, item: WidgetItem,
        storageCache: StorageState
    ) {
        if (item.code == com.dalritro.pipi.wallpaper.widget_new.WidgetType.XPanel_Apple_Color_42.code) {
            // For XPanel_Apple_Color_42 only, the label text is picked by
            // storageCache.isWifiEnabled and passed through StringDecoder.decode.
            val tvWifi: TextView = root.findViewById(R.id.tvWifi)
            val isWifiEnabled = storageCache.isWifiEnabled
            val value = if (isWifiEnabled) "" else ""
            tvWifi.text = StringDecoder.decode(value)
        }
    }

    /**
     * 修改背景颜色
     */
    fun updateBackgroundColor(
        root: View,
        choose: BackgroundColorChoose,
        item: WidgetItem
    ) {
        val context: Context = root.context
        // Widgets without an ivBg view return here, so the method is harmless for layouts that
        // have no background image.
        val imageView: ImageView = root.findViewById(com.belbezo.xxbz.R.id.ivBg)
            ?: return
        XPanelConfig.createForType(item.code)
        // The block passed to the helper sets the colour_42 background image only when the item is
        // XPanel_Apple_Color_42.
        BackgroundColorHelper.applyBackgroundColor(context, imageView, choose) {
            if (item.code == com.dalritro.pipi.wallpaper.widget_new.WidgetType.XPanel_Apple_Color_42.code) {
                imageView.setImageResource(com.dalritro.pipi.wallpaper.R.mipmap.bg_widget_xpanel_color_42_1)
            }
        }
    }

    /**
     * 更新步数逻辑
     */
    fun updateStep(
        root: View, item: WidgetItem,
        storageCache: StorageState
    ) {
        // The colour_42 layout shows the raw step count, while the dial layout shows progress
        // toward a fixed goal.
        if (item.code == com.dalritro.pipi.wallpaper.widget_new.WidgetType.XPanel_Apple_Color_42.code) {
            val tvStep: TextView = root.findViewById(R.id.tvStep)
            tvStep.text =
                StepCountStorage.getTodayStepCount().toString()
        } else if (item.code == com.dalritro.pipi.wallpaper.widget_new.WidgetType.XPanel_Dial_AppleWatch.code) {
            val pbStep: SimpleSectorProgressBar = root.findViewById(R.id.pbStep)
            val tvStep: TextView = root.findViewById(R.id.tvStep)
            val target = 10000
            // Progress is rounded up and not clamped, e.g. 4321 steps gives ceil(43.21) = 44 and
            // "44%", 0 steps gives 0, and 12000 steps gives 120.
            val stepProgress = ceil((StepCountStorage.getTodayStepCount()
                .toFloat() / target.toFloat()) * 100).toFloat()
            pbStep.setProgress(stepProgress)
            tvStep.text = stepProgress.toInt().toString() + "%"
        }
    }

    /**
     * 更新蜂窝逻辑
     */
    fun updateCellular(
        root: View, item: WidgetItem,
        storageCache: StorageState
    ) {
        if (item.code == com.dalritro.pipi.wallpaper.widget_new.WidgetType.XPanel_Apple_Color_42.code) {
            // Same pattern as Wi-Fi: storageCache.isCellularEnabled picks the value given to
            // StringDecoder.decode for the label.
            val tvCellular: TextView = root.findViewById(R.id.tvCellular)
            val isCellularEnabled = storageCache.isCellularEnabled
            val value = if (isCellularEnabled) "" else ""
            tvCellular.text = StringDecoder.decode(value)
        }
    }

    /**
     * 更新透明度
     */
    fun updateBackground(root: View, alpha: Int) {
        // No item code check is made, so the alpha reaches any widget layout that has an ivBg
        // view; layouts without one return unchanged.
        val imageView: ImageView? = root.findViewById(com.belbezo.xxbz.R.id.ivBg)
        if (imageView == null) return
        BackgroundAlphaHelper.applyAlpha(imageView, alpha)
    }

    /**
     * 更新蓝牙逻辑
     */
    fun updateBluetooth(
        root: View, item: WidgetItem,
        storageCache: StorageState
    ) {
        if (item.code == com.dalritro.pipi.wallpaper.widget_new.WidgetType.XPanel_Apple_Color_42.code) {
            // Same pattern as Wi-Fi and cellular, driven by storageCache.isBluetoothEnabled, and
            // only for XPanel_Apple_Color_42.
            val tvBluetooth: TextView =
                root.findViewById(R.id.tvBluetooth)
            val isBluetoothEnabled = storageCache.isBluetoothEnabled
            val value = if (isBluetoothEnabled) "" else ""
            tvBluetooth.text = StringDecoder.decode(value)
        }
    }
}
