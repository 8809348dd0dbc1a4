package unnamed

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager
import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.sensors.MySensorEventListener

/** Tilt from the rotation vector: pitch and roll relative to the first reading, a quarter turn being full tilt. */
class PrimarySensorListener(sensorManager: SensorManager, context: Context) :
    MySensorEventListener(sensorManager, context) {
    private val rotation = FloatArray(9)
    private val orientation = FloatArray(3)
    private var basePitch = Float.NaN
    private var baseRoll = 0f

    override fun sensor(): Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR)
        ?: sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)

    override fun onSensorChanged(event: SensorEvent) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values)
        SensorManager.getOrientation(rotation, orientation)
        val pitch = orientation[1]
        val roll = orientation[2]
        if (basePitch.isNaN()) {
            basePitch = pitch
            baseRoll = roll
        }
        setTilt((roll - baseRoll) / QUARTER_TURN, (pitch - basePitch) / QUARTER_TURN)
    }

    private companion object {
        const val QUARTER_TURN = (Math.PI / 2).toFloat()
    }
}
