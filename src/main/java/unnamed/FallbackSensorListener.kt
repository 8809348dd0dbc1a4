package unnamed

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager
import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.sensors.MySensorEventListener

/** Tilt from the accelerometer: gravity's share on the x and y axes. */
class FallbackSensorListener(sensorManager: SensorManager, context: Context) :
    MySensorEventListener(sensorManager, context) {

    override fun sensor(): Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

    override fun onSensorChanged(event: SensorEvent) {
        setTilt(-event.values[0] / SensorManager.GRAVITY_EARTH, (event.values[1] - RESTING_Y) / SensorManager.GRAVITY_EARTH)
    }

    private companion object {
        /** y reading of a phone held at a usual reading angle. */
        const val RESTING_Y = 6.9f
    }
}
