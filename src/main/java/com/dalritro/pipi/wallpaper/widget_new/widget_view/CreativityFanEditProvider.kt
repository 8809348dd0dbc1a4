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
import unnamed.createLazy

// region 创意 风扇
class CreativityFanEditProvider(item: WidgetItem) : BaseEditProvider(item) {
    private val configLazy by createLazy {
        getWidgetItem().parseConfig(CreativityConfig::class.java) ?: CreativityConfig.createDefault(getWidgetItem().code)
    }
    private val config = CreativityConfig.createDefault(getWidgetItem().code)

    override fun applyAlpha(alpha: Int) {
        // 更新配置中的透明度
        configLazy.alpha = alpha
        
        val ivBgWidget = getWidgetView().findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg)

        BackgroundAlphaHelper.applyAlpha(
            ivBgWidget,
            alpha
        )
    }


    override fun getProviderKey() = StringDecoder.decode("")


    override fun getEditConfigs(): List<EditConfig> {
        return arrayListOf(
            EditConfig.BackgroundColor(configLazy.backgroundColor),
            EditConfig.Alpha(configLazy.alpha),
        )
    }

    override fun serializeConfig(): String {
        return GsonUtils.toJson(configLazy)
    }

    override fun bindView(context: Context) {
        val ivAppInstance = getWidgetView().findViewById<ImageView>(R.id.ivFanBase)
        val body = getWidgetView().findViewById<ImageView>(R.id.ivFan)
        val trackImageView = getWidgetView().findViewById<ImageView>(R.id.ivFanLayer)

        // 根据小组件类型设置风扇图片
        when (getWidgetItem().code) {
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

        updateBackgroundColor(configLazy.backgroundColor)
        applyAlpha(configLazy.alpha)
    }


    override fun getLayoutRes(code: String): Int {
        return if (code == WidgetType.Creativity_Fan3_22.code) {
            R.layout.layout_widget_creativity_fan_22_2_preview
        } else {
            R.layout.layout_widget_creativity_fan_22_1_preview
        }
    }

    override fun updateBackgroundColor(choose: BackgroundColorChoose) {
        configLazy.backgroundColor = choose
        val ivBgWidget = getWidgetView().findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg)

        BackgroundColorHelper.applyBackgroundColor(
            getWidgetView().context,
            ivBgWidget, choose
        ) {
            ivBgWidget.setImageResource(config.backgroundColor.resId)
        }
    }

    override fun playLayoutAnimation() {
        val frameLayout = getWidgetView().findViewById<FrameLayout>(R.id.fanFrameLayout)
        frameLayout?.scheduleLayoutAnimation()
    }
}
// endregion
