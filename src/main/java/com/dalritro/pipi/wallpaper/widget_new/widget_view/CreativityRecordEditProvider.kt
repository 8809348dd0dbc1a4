/*
 * Edit screen logic for the creativity record widget preview. It reads the saved config from the
 * widget item, falling back to a default built from the widget code, and draws three fixed record
 * images. It then applies the config's background color and alpha to the ivBg image view. The edit
 * methods write each change into the same config object before repainting, so getConfigJson
 * serializes every edit made so far. bindView and the update methods look up views in rootView, so
 * rootView must already hold the layout from getLayoutRes.
 */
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

    /**
     * Parsed only on first access. After that, the same instance is mutated by updateAlpha and
     * updateBackgroundColor and read by getConfigJson and getEditConfigs.
     */
    private val configLazy = lazy {
        widgetItem.parseConfig(CreativityConfig::class.java) ?: CreativityConfig.forWidget(widgetItem.code)
    }
    private val config: CreativityConfig by configLazy
    /**
     * Built eagerly and kept apart from config, so user edits never change it. Its background
     * resource is what the color callback puts back on ivBg.
     */
    private val defaultConfig: CreativityConfig = CreativityConfig.forWidget(widgetItem.code)

    override fun bindView(context: Context) {
        rootView.apply {
            findViewById<ImageView>(R.id.ivRecordBase)
                .setImageResource(R.mipmap.img_widget_creativity_record1_22_2)
            findViewById<ImageView>(R.id.ivRecord)
                .setImageResource(R.mipmap.img_widget_creativity_record1_22_3)
            findViewById<ImageView>(R.id.ivRecordLayer)
                .setImageResource(R.mipmap.img_widget_creativity_record1_22_4)
        }

        // Replays the stored values through the update methods. These write the same values back
        // into config and paint ivBg.
        updateBackgroundColor(config.backgroundColor)
        updateAlpha(config.alpha)
    }

    override fun startLayoutAnimation() {
        rootView.findViewById<FrameLayout?>(R.id.fanFrameLayout)?.scheduleLayoutAnimation()
    }

    /**
     * Background color comes first, then alpha. Each entry wraps the current config value, so it
     * reflects earlier edits.
     */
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

    override fun updateAlpha(alpha: Int) {
        config.alpha = alpha
        // The !! throws if the inflated layout has no ivBg view.
        rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg)!!.let {
            BackgroundAlphaHelper.applyAlpha(it, alpha)
        }
    }

    override fun updateBackgroundColor(choose: BackgroundColorChoose) {
        config.backgroundColor = choose
        rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivBg)!!.let {
            // Passes the chosen color; BackgroundColorHelper decides when the callback runs.
            BackgroundColorHelper.applyBackgroundColor(rootView.context, it, choose) {
                // Restore the default background image once the color has been applied
                it.setImageResource(defaultConfig.backgroundColor.resId)
            }
        }
    }

    /**
     * The code argument is ignored, so every widget code gets this one preview layout.
     */
    override fun getLayoutRes(code: String): Int {
        return R.layout.layout_widget_creativity_record_22_1_preview
    }

}
