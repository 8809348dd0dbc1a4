package com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * A sensor source for the 4-D renderer: it keeps the phone's tilt as two values in -1..1
 * ({@link #getTiltX()} left/right, {@link #getTiltY()} forward/back), smoothed.
 */
public abstract class MySensorEventListener implements SensorEventListener {
    protected final SensorManager sensorManager;
    protected final Context context;
    private float tiltX;
    private float tiltY;

    protected MySensorEventListener(SensorManager sensorManager, Context context) {
        this.sensorManager = sensorManager;
        this.context = context;
    }

    /** The sensor this source reads. */
    protected abstract Sensor sensor();

    public void register() {
        sensorManager.registerListener(this, sensor(), SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    protected void setTilt(float x, float y) {
        tiltX += (clamp(x) - tiltX) * SMOOTHING;
        tiltY += (clamp(y) - tiltY) * SMOOTHING;
    }

    public float getTiltX() {
        return tiltX;
    }

    public float getTiltY() {
        return tiltY;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static float clamp(float v) {
        return Math.max(-1f, Math.min(1f, v));
    }

    private static final float SMOOTHING = 0.2f;
}
