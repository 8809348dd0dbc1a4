package com.dalritro.pipi.wallpaper.widget_new.step

import android.app.Service
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.IBinder
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import unnamed.StepCountStorage

/**
 * 计步服务：监听系统计步传感器，把今天走的步数记到 [StepCountStorage]，供小组件显示。
 * 计步传感器给的是开机以来的总步数，以当天第一次读到的值为起点。
 */
class StepService : Service(), SensorEventListener {

    private var sensorManager: SensorManager? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val manager = getSystemService(SENSOR_SERVICE) as? SensorManager ?: return
        val sensor = manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) ?: return
        manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        sensorManager = manager
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onSensorChanged(event: SensorEvent?) {
        val total = event?.values?.firstOrNull()?.toInt() ?: return
        val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyyMMdd"))
        val sp = SPUtils.getInstance(SP_NAME)
        if (sp.getString(KEY_DAY) != today) {
            sp.put(KEY_DAY, today)
            sp.put(KEY_BASE, total)
        } else if (sp.getInt(KEY_LAST, -1) > total) {
            sp.put(KEY_BASE, sp.getInt(KEY_BASE, total) - sp.getInt(KEY_LAST, total))
        } else if (sp.getInt(KEY_BASE, -1) > total) {
            sp.put(KEY_BASE, total)
        }
        sp.put(KEY_LAST, total)
        StepCountStorage.recordStepCount(TimeUtils.getNowString(), total - sp.getInt(KEY_BASE, total))
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onDestroy() {
        sensorManager?.unregisterListener(this)
        sensorManager = null
        super.onDestroy()
    }

    private companion object {
        const val SP_NAME = "widget_step_service"
        const val KEY_DAY = "day"
        const val KEY_BASE = "base"
        const val KEY_LAST = "last"
    }
}
