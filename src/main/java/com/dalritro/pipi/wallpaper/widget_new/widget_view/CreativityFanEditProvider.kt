/*
 * Drives the edit preview for the creative fan widgets. It picks a layout and a set of fan images
 * by widget code, then lets the editor change background color and alpha. Both edits write into
 * configLazy, which is the saved config or the widget's defaults, and getConfigJson serializes
 * that same object, so every edit made after bindView is what gets saved. bindView and both update
 * methods look views up in rootView, so the layout from getLayoutRes must already be inflated
 * there.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.bean.CreativityConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.BaseEditProvider
import unnamed.StringDecoder
import unnamed.WidgetItem

// region 创意 风扇
class CreativityFanEditProvider(item: WidgetItem) : BaseEditProvider(item) {
    /**
     * Parsed from the item's stored config on first access; if parsing yields null, the defaults
     * for the widget code are used instead. Every edit mutates this one instance.
     */
    private val configLazy by lazy {
        widgetItem.parseConfig(CreativityConfig::class.java) ?: CreativityConfig.forWidget(widgetItem.code)
    }
    /**
     * Fresh defaults for this code that are never edited here; they are read only for the fallback
     * background image.
     */
    private val config = CreativityConfig.forWidget(widgetItem.code)

    override fun updateAlpha(alpha: Int) {
        // 更新配置中的透明度
        configLazy.alpha = alpha
        
        // The !! makes a layout without this id throw NullPointerException instead of quietly
        // skipping the alpha change.
        val ivBgWidget = rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg)!!

        BackgroundAlphaHelper.applyAlpha(
            ivBgWidget,
            alpha
        )
    }


    override fun getProviderKey() = StringDecoder.decode("")


    /**
     * Reports the two editable settings with their current values, background color first and then
     * alpha.
     */
    override fun getEditConfigs(): List<EditConfig> {
        return arrayListOf(
            EditConfig.BackgroundColor(configLazy.backgroundColor),
            EditConfig.Alpha(configLazy.alpha),
        )
    }

    override fun getConfigJson(): String {
        return GsonUtils.toJson(configLazy)
    }

    override fun bindView(context: Context) {
        val ivAppInstance = rootView.findViewById<ImageView>(R.id.ivFanBase)!!
        val body = rootView.findViewById<ImageView>(R.id.ivFan)!!
        val trackImageView = rootView.findViewById<ImageView>(R.id.ivFanLayer)!!

        // 根据小组件类型设置风扇图片
        when (widgetItem.code) {
            // Fan3 and Fan2 each get their own three images; any other code, including Fan1 or an
            // unknown one, falls through to the Fan1 images in else.
            WidgetType.Creativity_Fan3_22.code -> {
                ivAppInstance.setImageResource(R.mipmap.img_widget_creativity_fan3_22_4)
                body.setImageResource(R.mipmap.img_widget_creativity_fan3_22_3)
                trackImageView.setImageResource(R.mipmap.img_widget_creativity_fan3_22_2)
            }

            WidgetType.Creativity_Fan2_22.code -> {
                ivAppInstance.setImageResource(R.mipmap.img_widget_creativity_fan2_22_4)
                body.setImageResource(R.mipmap.img_widget_creativity_fan2_22_3)
                trackImageView.setImageResource(R.mipmap.img_widget_creativity_fan2_22_2)
            }


            else -> {
                ivAppInstance.setImageResource(R.mipmap.img_widget_creativity_fan1_22_4)
                body.setImageResource(R.mipmap.img_widget_creativity_fan1_22_3)
                trackImageView.setImageResource(R.mipmap.img_widget_creativity_fan1_22_2)
            }
        }

        // Replays the stored choices after the fan images are set, color before alpha, both on the
        // same background view.
        updateBackgroundColor(configLazy.backgroundColor)
        updateAlpha(configLazy.alpha)
    }


    override fun getLayoutRes(code: String): Int {
        // Only Fan3_22 gets the _2 preview layout; Fan2_22 and every other code share _1.
        // bindView's !! lookups of ivFanBase, ivFan and ivFanLayer therefore have to resolve in
        // both layouts.
        return if (code == WidgetType.Creativity_Fan3_22.code) {
            R.layout.layout_widget_creativity_fan_22_2_preview
        } else {
            R.layout.layout_widget_creativity_fan_22_1_preview
        }
    }

    override fun updateBackgroundColor(choose: BackgroundColorChoose) {
        configLazy.backgroundColor = choose
        val ivBgWidget = rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg)!!

        BackgroundColorHelper.applyBackgroundColor(
            rootView.context,
            ivBgWidget, choose
        ) {
            // If the helper invokes this lambda, it shows this code's default background from
            // config, not the edited choice.
            ivBgWidget.setImageResource(config.backgroundColor.resId)
        }
    }

    override fun startLayoutAnimation() {
        // Asks the fan frame to play its layout animation on its next layout pass.
        val frameLayout = rootView.findViewById<FrameLayout>(R.id.fanFrameLayout)!!
        frameLayout?.scheduleLayoutAnimation()
    }
}
// endregion
