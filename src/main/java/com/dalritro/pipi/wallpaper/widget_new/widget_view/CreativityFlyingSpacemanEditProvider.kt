/*
 * Backs the edit preview for the creative flying spaceman widget using a single layout. Color and
 * alpha changes are written into configLazy and then drawn onto the bg image. Serializing
 * configLazy in getConfigJson saves exactly what the editor last applied. bindView re-applies both
 * stored values and needs rootView already inflated.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import android.widget.ImageView
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.bean.CreativityConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import unnamed.BackgroundAlphaHelper
import unnamed.BackgroundColorHelper
import unnamed.BaseEditProvider
import unnamed.WidgetItem

// region 创意 飞天
class CreativityFlyingSpacemanEditProvider(item: WidgetItem) : BaseEditProvider(item) {
    /**
     * Holds the saved config when it parses, otherwise the defaults for this widget code; every
     * later edit mutates it.
     */
    private val configLazy by lazy {
        widgetItem.parseConfig(CreativityConfig::class.java) ?: CreativityConfig.forWidget(widgetItem.code)
    }

    /**
     * Default config kept separate from edits; it supplies only the fallback background resource.
     */
    private val config = CreativityConfig.forWidget(widgetItem.code)

    override fun updateAlpha(alpha: Int) {
        configLazy.alpha = alpha
        val imageView = rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.bg)!!

        // The view is looked up with !!, so a layout lacking bg throws here.
        BackgroundAlphaHelper.applyAlpha(imageView, alpha)
    }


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
        // Replays the saved choices, color first and then alpha.
        updateBackgroundColor(configLazy.backgroundColor)
        updateAlpha(configLazy.alpha)
    }


    override fun getLayoutRes(code: String): Int {
        // Returns the same layout regardless of code.
        return R.layout.layout_widget_creativity_flying_spaceman_22_1
    }

    override fun updateBackgroundColor(choose: BackgroundColorChoose) {
        configLazy.backgroundColor = choose
        val ivBgWidget = rootView.findViewById<ImageView>(com.belbezo.xxbz.R.id.bg)!!

        BackgroundColorHelper.applyBackgroundColor(
            rootView.context,
            ivBgWidget, choose
        ) {
            // Reached only if the helper calls back; it sets the default background instead of the
            // chosen one.
            ivBgWidget.setImageResource(config.backgroundColor.resId)
        }
    }
}
// endregion
