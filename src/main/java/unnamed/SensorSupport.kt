package unnamed

import android.hardware.Sensor
import android.hardware.SensorManager

/** Which tilt source this device can give the 4-D renderer. */
class SensorSupport(private val sensorManager: SensorManager?) {
    /** A rotation-vector sensor (gyro based). */
    fun hasPrimarySensors(): Boolean =
        sensorManager?.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR) != null ||
            sensorManager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null

    /** The accelerometer alone. */
    fun hasFallbackSensors(): Boolean = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
}
