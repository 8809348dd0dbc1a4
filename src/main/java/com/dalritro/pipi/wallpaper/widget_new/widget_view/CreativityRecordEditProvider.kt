package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.bean.CreativityConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.BaseEditProvider
import unnamed.StringDecoder
import unnamed.WidgetItem

class CreativityRecordEditProvider(widgetItem: WidgetItem) : BaseEditProvider(widgetItem) {

    private val configLazy = lazy {
        getWidgetItem().parseConfig(CreativityConfig::class.java) ?: CreativityConfig.fromCode(getWidgetItem().code)
    }
    private val config: CreativityConfig by configLazy
    private val defaultConfig: CreativityConfig = CreativityConfig.fromCode(getWidgetItem().code)

    override fun initView(context: Context) {
        getCameraRootView().apply {
            findViewById<ImageView>(R.id.ivRecordBase)
                .setImageResource(R.mipmap.img_widget_creativity_record1_22_2)
            findViewById<ImageView>(R.id.ivRecord)
                .setImageResource(R.mipmap.img_widget_creativity_record1_22_3)
            findViewById<ImageView>(R.id.ivRecordLayer)
                .setImageResource(R.mipmap.img_widget_creativity_record1_22_4)
        }

        setBackgroundColor(config.backgroundColor)
        setBackgroundAlpha(config.alpha)
    }

    override fun startLayoutAnimation() {
        getCameraRootView().findViewById<FrameLayout?>(R.id.fanFrameLayout)?.scheduleLayoutAnimation()
    }

    override fun getEditConfigs(): List<EditConfig> {
        return listOf(
            EditConfig.BackgroundColor(config.backgroundColor),
            EditConfig.Alpha(config.alpha)
        )
    }

    override fun getConfigJson(): String {
        return GsonUtils.toJson(config)
    }

    override fun getEditTitle(): String {
        return StringDecoder.decode("")
    }

    override fun setBackgroundAlpha(alpha: Int) {
        config.alpha = alpha
        getCameraRootView().findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg).let {
            BackgroundAlphaHelper.applyAlpha(it, alpha)
        }
    }

    override fun setBackgroundColor(choose: BackgroundColorChoose) {
        config.backgroundColor = choose
        getCameraRootView().findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg).let {
            BackgroundColorHelper.applyBackgroundColor(getCameraRootView().context, it, choose) {
                // Restore the default background image once the color has been applied
                it.setImageResource(defaultConfig.backgroundColor.resId)
            }
        }
    }

    override fun getPreviewLayoutId(code: String): Int {
        return R.layout.layout_widget_creativity_record_22_1_preview
    }

}
