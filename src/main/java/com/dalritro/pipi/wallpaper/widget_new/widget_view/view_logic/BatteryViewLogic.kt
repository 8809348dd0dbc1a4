/*
 * Builds the preview view for several battery widget styles and keeps it current as the level,
 * colours and background change. createView picks a layout by widget code, makes it square, and
 * stores both the view and the widget item, so it must run before any update call. Each update
 * method finds child views inside that stored view and does nothing while it is still null.
 * Battery readings come from NewAppWidgetManager.getStorageState(), and colour and alpha changes
 * are handed to the helper objects.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view.view_logic

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.NewAppWidgetManager
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.BatteryCustomConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.ColorBean
import com.dalritro.pipi.wallpaper.widget_new.custom_view.progress.SimpleHorizontalProgressBar

import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.StringDecoder
import unnamed.TextColorHelper
import unnamed.WidgetItem

/**
 * Each update method chooses its branch from widgetInfo.code, and createView replaces widgetInfo
 * with the item it was given.
 */
class BatteryViewLogic(private var widgetInfo: WidgetItem) {

    /**
     * Stays null until createView runs.
     */
    var rootView: View? = null

    /**
     * 更新背景透明度
     * @param alpha 透明度
     */
    fun updateBackgroundLevel(alpha: Int) {

        // Only these three codes react to alpha changes. XPanel_Pill accepts a background colour
        // below but ignores alpha.
        if (widgetInfo.code in listOf(
                //有背景的组件
                WidgetType.XPanel_Expression_12.code,
                WidgetType.XPanel_Expression_21.code,
                WidgetType.XPanel_Mlik_TEA_BEAR_22.code,
            )
        ) {
            val view = rootView ?: return
            // Returns quietly if the inflated layout has no ivBg view.
            val bgLayout = view.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg) ?: return

            BackgroundAlphaHelper.applyAlpha(bgLayout, alpha)
        }
    }

    /**
     * 更新背景颜色
     * @param bean 颜色选择模型
     */
    fun updateBackgroundColor(bean: BackgroundColorChoose) {
        // Background colour applies to four codes, and any other code returns with no change.
        if (widgetInfo.code !in listOf(
                WidgetType.XPanel_Pill.code,
                WidgetType.XPanel_Expression_12.code,
                WidgetType.XPanel_Expression_21.code,
                WidgetType.XPanel_Mlik_TEA_BEAR_22.code,
            )
        ) return

        val view = rootView ?: return
        val context = view.context
        val imgBgView = view.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg) ?: return

        // The trailing lambda sets each type's default background resource. Pill and milk tea bear
        // get their own mipmap, and the two expression types get a transparent background.
        BackgroundColorHelper.applyBackgroundColor(context, imgBgView, bean) {
            when (widgetInfo.code) {
                WidgetType.XPanel_Pill.code -> {
                    imgBgView.setBackgroundResource(R.mipmap.bg_widget_power_pill_22_3)
                }

                WidgetType.XPanel_Mlik_TEA_BEAR_22.code -> {
                    imgBgView.setBackgroundResource(R.mipmap.bg_widget_milk_tea_bear_22_1)
                }

                else -> {
                    imgBgView.setBackgroundResource(android.R.color.transparent)
                }
            }
        }
    }

    /**
     * 更新字体颜色
     * @param bean 颜色选择模型
     */
    fun updateTextColor(bean: ColorBean) {
        val view = rootView
        // Either text view may be missing from a layout, so each one is coloured only when it is
        // found.
        val tvBattery = view?.findViewById<TextView>(com.belbezo.xxbz.R.id.tvBattery)
        val tvPre = rootView?.findViewById<TextView>(R.id.tvPre)

        // The per-code default config supplies the fallback text colour passed to the helper for
        // tvBattery.
        val defaultConfig =
            BatteryCustomConfig.createForCode(widgetInfo.code)

        tvBattery?.let {
            TextColorHelper.applyColor(it, bean) {
                tvBattery.setTextColor(
                    defaultConfig.textColor.color
                )
            }
        }
        // tvPre gets its own fallback lambda, which parses a decoded colour string instead of
        // using the config.
        tvPre?.let {
            TextColorHelper.applyColor(it, bean) {
                when (widgetInfo.code) {
                    WidgetType.XPanel_Mlik_TEA_BEAR_22.code -> {
                        tvPre.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    }

                    else -> {
                        tvPre.setTextColor(Color.parseColor(StringDecoder.decode("")))
                    }
                }
            }
        }
    }

    /**
     * 更新电池电量
     */
    fun updateBatteryLevel() {
        val view = rootView ?: return
        // The state is read fresh on every call, so the view shows the level current at the moment
        // of the update.
        val storageState = NewAppWidgetManager.getStorageState()
        when (widgetInfo.code) {
            // These three styles show a percent label and drive ivStatus by image level. A level
            // of 57 gives the text "57%" and image level 57.
            WidgetType.XPanel_Strange_Face.code, WidgetType.XPanel_Panda.code, WidgetType.XPanel_Mlik_TEA_BEAR_22.code -> {
                // 奇怪脸的电量形式和熊猫相同
                view.findViewById<TextView>(com.belbezo.xxbz.R.id.tvBattery).text =
                    "${storageState.batteryLevel}%"
                view.findViewById<ImageView>(R.id.ivStatus).setImageLevel(storageState.batteryLevel)

            }

            // The pill shows the number without a percent sign. Below 20 it uses the progress2
            // drawable, so 19 uses progress2 and 20 uses progress1. The drawable is set before the
            // progress value.
            WidgetType.XPanel_Pill.code -> {
                view.findViewById<TextView>(com.belbezo.xxbz.R.id.tvBattery).text =
                    "${storageState.batteryLevel}"
                val pbBattery = view.findViewById<SimpleHorizontalProgressBar>(com.belbezo.xxbz.R.id.pbBattery)
                if (storageState.batteryLevel < 20) {
                    pbBattery.progressBarDrawable = ContextCompat.getDrawable(view.context, R.drawable.bg_widget_power_pill_progress2)
                } else {
                    pbBattery.progressBarDrawable = ContextCompat.getDrawable(view.context, R.drawable.bg_widget_power_pill_progress1)
                }
                pbBattery.progress = storageState.batteryLevel
            }

            // The expression styles only change appBar1's image level and show no text. Any code
            // not listed here leaves the view unchanged.
            WidgetType.XPanel_Expression_21.code, WidgetType.XPanel_Expression_12.code -> {
                // 按电量设置图片等级
                view.findViewById<ImageView>(R.id.appBar1).setImageLevel(storageState.batteryLevel)
            }
        }
    }

    /**
     * Inflating with a null parent drops the root's XML layout parameters, which is why they are
     * set again below. An unknown code yields an empty FrameLayout.
     */
    fun createView(context: Context, widgetInfo: WidgetItem): View {
        var view = when (widgetInfo.code) {
            WidgetType.XPanel_Strange_Face.code -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.view_widget_strange_face_power_22_1, null)
            }

            WidgetType.XPanel_Panda.code -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.view_widget_panda_power_22_1, null)
            }

            WidgetType.XPanel_Pill.code -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.view_widget_power_pill_22, null)
            }

            WidgetType.XPanel_Expression_12.code -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.view_widget_expression_battery_12_1, null)
            }

            WidgetType.XPanel_Expression_21.code -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.view_widget_expression_battery_21_1, null)
            }

            WidgetType.XPanel_Mlik_TEA_BEAR_22.code -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.view_widget_mlik_tea_bear_battery_22, null)
            }

            else -> {
                FrameLayout(context)
            }
        }

        // Width and height both use this dimension, giving a square view. getDimensionPixelOffset
        // truncates the pixel value.
        val w = context.resources.getDimensionPixelOffset(R.dimen.pipi_dp_140)
        var layoutParams =
            ViewGroup.LayoutParams(w, w)
        view.layoutParams = layoutParams

        // Stores the view and item for later update calls. The item passed here overrides the one
        // given to the constructor.
        this.rootView = view
        this.widgetInfo = widgetInfo
        return view
    }
}
