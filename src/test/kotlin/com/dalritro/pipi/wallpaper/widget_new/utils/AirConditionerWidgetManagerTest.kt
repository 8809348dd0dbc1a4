package com.dalritro.pipi.wallpaper.widget_new.utils

import com.dalritro.pipi.wallpaper.pointUtilcodeAtThisTestsApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AirConditionerWidgetManagerTest {

    @Before
    fun setUp() {
        pointUtilcodeAtThisTestsApplication()
    }

    @Test
    fun controlsChangeTheSavedStateOnlyWhilePoweredOn() {
        val manager = AirConditionerWidgetManager.instance
        manager.increaseTemperature()
        manager.cycleWindSpeed()
        val on = manager.loadState()
        assertEquals(27, on.temperature)
        assertEquals(AirConditionerWidgetManager.WIND_SPEED_MIN, on.windSpeed)

        manager.togglePower()
        manager.decreaseTemperature()
        val off = manager.loadState()
        assertFalse(off.state)
        assertEquals(27, off.temperature)
    }

    @Test
    fun temperatureStopsAtItsBounds() {
        val manager = AirConditionerWidgetManager.instance
        repeat(10) { manager.increaseTemperature() }
        assertEquals(30, manager.loadState().temperature)
    }
}
