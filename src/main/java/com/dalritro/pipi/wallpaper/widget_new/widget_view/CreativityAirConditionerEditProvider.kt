/*
 * Drives the edit-screen preview for the air-conditioner creativity widget in two forms: the 42
 * size, drawn by a single AirConditionerView, and other sizes, where an AirConditionerControlView
 * sits inside the layout. A lazily parsed config holds the background color, the alpha and, for
 * the 42 size, the effect flag. The edit callbacks write into that config and push each change to
 * the preview, and getConfigJson serializes the same instance. For the 22 size, bindView wires
 * buttons to AirConditionerWidgetManager, which computes each next state from the shared state
 * field.
 */
package com.dalritro.pipi.wallpaper.widget_new.widget_view

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.GsonUtils
import com.dalritro.pipi.wallpaper.R
import com.dalritro.pipi.wallpaper.widget_new.WidgetType
import com.dalritro.pipi.wallpaper.widget_new.act.WidgetDetailAct
import com.dalritro.pipi.wallpaper.widget_new.bean.AirConditionerConfig
import com.dalritro.pipi.wallpaper.widget_new.bean.AirConditionerWidgetState
import com.dalritro.pipi.wallpaper.widget_new.bean.CreativityConfig
import com.dalritro.pipi.wallpaper.widget_new.custom_view.BackgroundColorChoose
import com.dalritro.pipi.wallpaper.widget_new.custom_view.air_conditioner.AirConditionerControlView
import com.dalritro.pipi.wallpaper.widget_new.custom_view.air_conditioner.AirConditionerView
import com.dalritro.pipi.wallpaper.widget_new.utils.AirConditionerWidgetManager
import unnamed.BaseEditProvider
import unnamed.EventTracker
import unnamed.StringDecoder
import unnamed.WidgetItem

class CreativityAirConditionerEditProvider(item: WidgetItem) : BaseEditProvider(item) {
    /**
     * Resolved on first access. The 42 code parses an AirConditionerConfig and falls back to
     * AirConditionerConfig.create, and any other code parses a CreativityConfig with
     * CreativityConfig.forWidget as fallback. Later edits mutate this one instance, so
     * getConfigJson returns the edited values.
     */
    private val config: CreativityConfig by lazy {
        if (widgetItem.code == WidgetType.Creativity_AirConditioner_42.code) {
            (widgetItem.parseConfig(AirConditionerConfig::class.java)
                ?: AirConditionerConfig.create(widgetItem.code))
        } else {
            (widgetItem.parseConfig(CreativityConfig::class.java)
                    ?: CreativityConfig.forWidget(widgetItem.code))
        }
    }

    /**
     * Preview-only state that all button handlers read and replace. It starts from the default
     * constructor and is not part of the serialized config.
     */
    private var state = AirConditionerWidgetState()
    override fun getConfigJson(): String {
        return GsonUtils.toJson(config)
    }

    override fun updateAlpha(alpha: Int) {
        super.updateAlpha(alpha)
        config.alpha = alpha
        // The 42 branch is taken only when rootView really is an AirConditionerView. Otherwise the
        // layout must contain controlView, or the !! throws.
        if (widgetItem.code == WidgetType.Creativity_AirConditioner_42.code && rootView is AirConditionerView) {
            (rootView as AirConditionerView).setBackgroundAlpha(alpha)
        } else {
            rootView.findViewById<AirConditionerControlView>(R.id.controlView)!!
                .setBackgroundAlpha(alpha)
        }
    }

    override fun applyEffect(effect: Boolean) {
        super.applyEffect(effect)
        if (widgetItem.code == WidgetType.Creativity_AirConditioner_42.code) {
            // The effect flag is stored only for the 42 size, and only when the parsed config is
            // an AirConditionerConfig. Other sizes keep just what super does.
            if (config is AirConditionerConfig) {
                (config as AirConditionerConfig).effect = effect
            }
        }
    }

    override fun getEditConfigs(): List<EditConfig> {
        // Both branches end with the same background-color and alpha entries in the same order.
        // They differ only in the arguments to EditConfig.AirConditioner, where the 42 size
        // carries its current effect flag, defaulting to false.
        val configs = if (widgetItem.code == WidgetType.Creativity_AirConditioner_42.code) {
            listOf(
                EditConfig.AirConditioner(
                    false,
                    (config as? AirConditionerConfig)?.effect ?: false
                ),
                EditConfig.BackgroundColor(config.backgroundColor),
                EditConfig.Alpha(config.alpha)
            )
        } else {
            listOf(
                EditConfig.AirConditioner(true, false),
                EditConfig.BackgroundColor(config.backgroundColor),
                EditConfig.Alpha(config.alpha)
            )
        }
        return configs
    }

    override fun bindView(context: Context) {
        // The 42 view receives the current state once and gets no click handlers here.
        if (widgetItem.code == WidgetType.Creativity_AirConditioner_42.code && rootView is AirConditionerView) {
            val view = rootView as AirConditionerView
            view.updateState(state)
            view.updateBackground(config.backgroundColor)
            view.setBackgroundAlpha(config.alpha)
            view.inflateColdSweep()

        } else if (widgetItem.code == WidgetType.Creativity_AirConditioner_22.code) {
            val controlView =
                rootView.findViewById<AirConditionerControlView>(R.id.controlView)!!
            controlView.updateState(state)
            controlView.updateBackground(config.backgroundColor)
            controlView.setBackgroundAlpha(config.alpha)
            // Buttons are looked up inside this FrameLayout. Each lookup goes through ?.let, so a
            // missing button simply gets no handler.
            val layout = rootView.findViewById<FrameLayout>(com.belbezo.xxbz.R.id.rootView)!!

            layout.findViewById<ImageView>(R.id.ivState)?.let {
                it.setOnClickListener {
                    // Power toggling always yields a state. The other handlers below can get null,
                    // which means no change.
                    val newState =
                        AirConditionerWidgetManager.instance.computeTogglePower(state)
                    // The view is updated before the field, and the next click computes from the
                    // stored field. For example, two quick taps on ivAdd each start from the state
                    // the previous tap saved.
                    controlView.updateState(newState)
                    state = newState
                }
            }

            layout.findViewById<ImageView>(com.belbezo.xxbz.R.id.ivMode)?.let {
                it.setOnClickListener {
                    // On a null result the handler returns early, leaving both the view and state
                    // untouched.
                    val newState =
                        AirConditionerWidgetManager.instance.computeToggledMode(state)
                            ?: return@setOnClickListener
                    controlView.updateState(newState)
                    state = newState
                }
            }

            layout.findViewById<ImageView>(R.id.ivAdd)?.let {
                it.setOnClickListener {
                    val newState =
                        AirConditionerWidgetManager.instance
                            .computeIncreasedTemperature(state)
                            ?: return@setOnClickListener
                    controlView.updateState(newState)
                    state = newState
                }
            }

            layout.findViewById<ImageView>(R.id.ivReduce)?.let {
                it.setOnClickListener {
                    val newState =
                        AirConditionerWidgetManager.instance
                            .computeDecreasedTemperature(state)
                            ?: return@setOnClickListener
                    controlView.updateState(newState)
                    state = newState
                }
            }

            layout.findViewById<ImageView>(R.id.ivSpeed)?.let {
                it.setOnClickListener {
                    val newState =
                        AirConditionerWidgetManager.instance
                            .computeCycledWindSpeed(state)
                            ?: return@setOnClickListener
                    controlView.updateState(newState)
                    state = newState
                }
            }

            layout.findViewById<ImageView>(R.id.ivSweep)?.let {
                it.setOnClickListener {
                    val newState =
                        AirConditionerWidgetManager.instance
                            .computeToggledWindDirection(state)
                            ?: return@setOnClickListener
                    controlView.updateState(newState)
                    state = newState
                }
            }
        }
    }

    /**
     * The choice depends on the type argument, not widgetItem.code. Any type other than the 42
     * code, including unknown ones, gets the control layout.
     */
    override fun getLayoutRes(type: String): Int {
        return if (type == WidgetType.Creativity_AirConditioner_42.code) {
            R.layout.view_widget_creativity_air_conditioner_preview
        } else {
            R.layout.view_widget_creativity_air_conditioner_control_preview
        }
    }

    override fun reportEditEvent() {
        super.reportEditEvent()
        // Only the 42 size reports this extra event, and every size still reports through super.
        if (widgetItem.code != WidgetType.Creativity_AirConditioner_42.code) {
            return
        }
        val airConditionerConfig = (config as? AirConditionerConfig) ?: return
        // The effect label depends on the stored effect flag and is passed as the fourth value to
        // buildEventData.
        val effect = StringDecoder.decode(if (airConditionerConfig.effect) {
            ""
        } else {
            ""
        })
        // Unlock details come from WidgetDetailAct.currentUnlockInfo. Each one becomes an empty
        // string when that info is null or its weak reference has been cleared.
        EventTracker.track(
            StringDecoder.decode(""),
            EventTracker.buildEventData(
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), effect,
                unlockCondition = WidgetDetailAct.currentUnlockInfo?.unlockWay
                    ?: "",
                unlockUser = WidgetDetailAct.currentUnlockInfo?.weakAct?.get()
                    ?.getDisplayText() ?: "",
                widgetType = widgetItem.code
            )
        )
    }

    override fun updateBackgroundColor(color: BackgroundColorChoose) {
        super.updateBackgroundColor(color)
        // Uses the same dispatch as updateAlpha, and config is written first, so getConfigJson
        // reflects the new color even if the view update throws.
        config.backgroundColor = color
        if (widgetItem.code == WidgetType.Creativity_AirConditioner_42.code && rootView is AirConditionerView) {
            (rootView as AirConditionerView).updateBackground(color)
        } else {
            rootView.findViewById<AirConditionerControlView>(R.id.controlView)!!
                .updateBackground(color)
        }
    }

}
