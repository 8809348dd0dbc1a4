/*
 * Lets the user pick automatic or manual tapping for a wooden-fish config with a two-button radio
 * group, and caches child view lookups by id. setTappingMethod shows a config on the buttons
 * without notifying anyone, while a user's change writes the new mode into that same config object
 * and then tells the listener.
 */
package com.dalritro.pipi.wallpaper.widget_new.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup

import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.widget_view.EditConfig

/**
 * description ：木鱼敲击方式编辑视图
 */
class WoodenFishTappingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val radioGroupLazy = lazy { findViewById<RadioGroup>(R.id.radioGroup) }
    private val radioGroup by radioGroupLazy
    /**
     * The last accepted button id, which the change handler compares against to drop repeats and
     * programmatic checks.
     */
    private var checkedId = R.id.rbManual

    var listener: AutoModeListener? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.widget_detail_custom_woodenfish_tapping_method, this)
        radioGroup.setOnCheckedChangeListener { group, _ ->
            val checkedId = group.checkedRadioButtonId
            // The -1 comes from clearCheck in setTappingMethod and is ignored.
            if (checkedId != -1 && checkedId != this.checkedId) {
                this.checkedId = checkedId
                // This changes the config object passed to setTappingMethod in place; before the
                // first call it is null and only the listener hears of the change.
                this.tappingMethod?.auto = checkedId == R.id.rbAuto
                this.listener?.onAutoChanged(checkedId == R.id.rbAuto)
            }
        }
    }

    private var tappingMethod: EditConfig.WoodenFishTappingMethod? = null

    fun setTappingMethod(tappingMethod: EditConfig.WoodenFishTappingMethod) {
        radioGroup.clearCheck()
        // It is assigned before check so the handler sees an equal id and stays silent; for
        // example, a config with auto = true makes check(rbAuto) send nothing to the listener.
        checkedId = if (tappingMethod.auto) {
            R.id.rbAuto
        } else {
            R.id.rbManual
        }
        radioGroup.check(checkedId)
        this.tappingMethod = tappingMethod
    }

    /**
     *  敲击方式变化监听器
     */
    interface AutoModeListener {
        /**
         *  敲击方式变化
         */
        fun onAutoChanged(auto: Boolean)
    }

    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(viewId: Int): View? {
        return viewCache.getOrPut(viewId) {
            // A missing view returns null without being cached, so later calls look it up again.
            findViewById(viewId) ?: return null
        }
    }
}
