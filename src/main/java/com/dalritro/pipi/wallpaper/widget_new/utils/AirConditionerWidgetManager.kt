/*
 * Keeps one air-conditioner widget's state as JSON in SharedPreferences, through SPUtils and
 * GsonUtils, behind a single instance. Each public action loads the stored state and passes it to
 * a compute function that returns a changed copy. If a copy comes back, it is saved and posted on
 * the default EventBus. Every compute function except the power toggle returns null when the unit
 * is off or a limit is reached, and then nothing is written or posted.
 */
package com.dalritro.pipi.wallpaper.widget_new.utils

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.dalritro.pipi.wallpaper.widget_new.bean.AirConditionerWidgetState
import org.greenrobot.eventbus.EventBus
import unnamed.StringDecoder

class AirConditionerWidgetManager private constructor() {
    private fun notifyStateChanged(state: AirConditionerWidgetState) {
        EventBus.getDefault().post(state)
    }

    /**
     * The write happens before the post, so a subscriber that calls loadState on the event reads
     * the new value.
     */
    private fun saveState(state: AirConditionerWidgetState) {
        val json = GsonUtils.toJson(state)
        SPUtils.getInstance().put(STATE_PREF_KEY, json)
        notifyStateChanged(state)
    }

    /**
     * Power is the one action that works while the unit is off, and it saves on every call by
     * flipping state.
     */
    fun togglePower() = saveState(computeTogglePower(loadState()))

    fun toggleMode() {
        // A null result, for example while powered off, skips both the write and the event.
        computeToggledMode(loadState())
            ?.let(::saveState)
    }

    fun cycleWindSpeed() {
        computeCycledWindSpeed(loadState())
            ?.let(::saveState)
    }

    fun toggleWindDirection() {
        computeToggledWindDirection(loadState())
            ?.let(::saveState)
    }

    fun increaseTemperature() {
        computeIncreasedTemperature(loadState())
            ?.let(::saveState)
    }

    fun decreaseTemperature() {
        computeDecreasedTemperature(loadState())
            ?.let(::saveState)
    }

    /**
     * The compute functions only build a new copy and do not persist anything, so they can preview
     * a change without side effects.
     */
    fun computeToggledMode(state: AirConditionerWidgetState): AirConditionerWidgetState? {
        if (!state.state) {
            return null
        }
        val nextState = state.copy(
            mode = if (state.mode == MODE_HEAT) {
                MODE_COOL
            } else {
                MODE_HEAT
            }
        )
        return nextState
    }

    fun computeCycledWindSpeed(state: AirConditionerWidgetState): AirConditionerWidgetState? {
        if (!state.state) {
            return null
        }
        // Speeds step 1 to 2 to 3, and WIND_SPEED_MAX (3) wraps back to WIND_SPEED_MIN (1).
        val nextWindSpeed = if (state.windSpeed == WIND_SPEED_MAX) {
            WIND_SPEED_MIN
        } else {
            state.windSpeed + 1
        }
        val nextState = state.copy(
            windSpeed = nextWindSpeed
        )
        return nextState
    }

    fun computeToggledWindDirection(state: AirConditionerWidgetState): AirConditionerWidgetState? {
        if (!state.state) {
            return null
        }
        val nextState = state.copy(
            windDirection = if (state.windDirection == 1) {
                0
            } else {
                1
            }
        )
        return nextState
    }

    fun computeTogglePower(state: AirConditionerWidgetState): AirConditionerWidgetState {
        val nextState = state.copy(
            state = !state.state
        )
        return nextState
    }

    fun computeIncreasedTemperature(state: AirConditionerWidgetState): AirConditionerWidgetState? {
        // Temperature stays at or below 30, so 29 becomes 30 and a further increase returns null.
        if (!state.state || state.temperature >= 30) {
            return null
        }
        val nextState = state.copy(
            temperature = state.temperature + 1
        )
        return nextState
    }

    fun computeDecreasedTemperature(state: AirConditionerWidgetState): AirConditionerWidgetState? {
        // Temperature stays at or above 16, so 17 becomes 16 and a further decrease returns null.
        if (!state.state || state.temperature <= 16) {
            return null
        }
        val nextState = state.copy(
            temperature = state.temperature - 1
        )
        return nextState
    }

    fun loadState(): AirConditionerWidgetState {
        val stateJson = SPUtils.getInstance().getString(STATE_PREF_KEY, "")
        // When nothing is stored, a default-constructed state is returned without being written.
        val state = if (stateJson.isEmpty()) {
            AirConditionerWidgetState()
        } else {
            GsonUtils.fromJson(stateJson, AirConditionerWidgetState::class.java)
        }
        return state
    }

    companion object {
        const val MODE_HEAT = 1
        const val MODE_COOL = 2
        const val MODE_DRY = 2

        const val WIND_SPEED_MIN = 1
        const val WIND_SPEED_MAX = 3

        private val STATE_PREF_KEY = StringDecoder.decode("")
        /**
         * The instance is created once, on first access, under a synchronized lazy holder.
         */
        val instance: AirConditionerWidgetManager get() = instanceHolder.value
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AirConditionerWidgetManager() }
    }
}
