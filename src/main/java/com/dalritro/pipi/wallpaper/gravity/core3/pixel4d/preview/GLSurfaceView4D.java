package com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.preview;

import android.content.Context;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.objects.ThemesListObject;
import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.sensors.MySensorEventListener;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.FallbackSensorListener;
import unnamed.PrimarySensorListener;
import unnamed.RenderConfig;
import unnamed.RenderHost;
import unnamed.SensorSupport;
import unnamed.StringDecoder;
import unnamed.WallpaperRenderer;

public class GLSurfaceView4D extends GLSurfaceView implements WallpaperRenderer.RenderListener {
    private final WallpaperRenderer renderer;
    private Timer renderTimer;
    private SurfaceHolder surfaceHolder;
    private MySensorEventListener sensorListener = null;

    public GLSurfaceView4D(Context context, ThemesListObject themesListObject, RenderHost.Callback callback) {
        super(context);
        setEGLContextClientVersion(2);
        WallpaperRenderer newRenderer = new WallpaperRenderer(context, callback);
        this.renderer = newRenderer;
        newRenderer.setRenderListener(this);
        setRenderer(this.renderer);
        setRenderMode(0);
        resetSensors();
    }

    // Drops the current sensor listener and attaches whichever sensor source the device supports.
    private void resetSensors() {
        MySensorEventListener totalSensorEventListener = this.sensorListener;
        if (totalSensorEventListener != null) {
            try {
                totalSensorEventListener.unregister();
                this.sensorListener = null;
            } catch (Exception unused) {
            }
        }
        try {
            WallpaperRenderer currentRenderer = this.renderer;
            if (currentRenderer != null) {
                currentRenderer.setSensorListener(null);
            }
        } catch (Exception ignored) {
        }
        SensorSupport sensorSupport = new SensorSupport((SensorManager) getContext().getSystemService(StringDecoder.decode("")));
        if (sensorSupport.hasPrimarySensors()) {
            this.sensorListener = new PrimarySensorListener((SensorManager) getContext().getSystemService(StringDecoder.decode("")), getContext());
            MySensorEventListener totalSensorEventListener2 = this.sensorListener;
            if (totalSensorEventListener2 != null && this.renderer != null) {
                try {
                    totalSensorEventListener2.register();
                    this.renderer.setSensorListener(this.sensorListener);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } else if (sensorSupport.hasFallbackSensors()) {
            this.sensorListener = new FallbackSensorListener((SensorManager) getContext().getSystemService(StringDecoder.decode("")), getContext());
            MySensorEventListener totalSensorEventListener3 = this.sensorListener;
            if (totalSensorEventListener3 != null && this.renderer != null) {
                try {
                    totalSensorEventListener3.register();
                    this.renderer.setSensorListener(this.sensorListener);
                } catch (Exception e2) {
                    e2.getMessage();
                }
            }
        }
    }

    // Mode 1 only stops the timer; any other mode restarts periodic render requests.
    private void updateRenderTimer(int i) {
        Timer timer = this.renderTimer;
        if (timer != null) {
            timer.cancel();
            this.renderTimer = null;
        }
        if (i != 1) {
            this.renderTimer = new Timer();
            this.renderTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    GLSurfaceView4D.this.requestRender();
                }
            }, 0L, RenderConfig.INSTANCE.getFrameCost());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        updateRenderTimer(1);
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void onPause() {
        updateRenderTimer(1);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowVisibilityChanged(int i) {
        if (i == 4 || i == 8) {
            updateRenderTimer(1);
        }
        super.onWindowVisibilityChanged(i);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int i, int i2, int i3) {
        updateRenderTimer(1);
        super.surfaceChanged(holder, i, i2, i3);
        String str = StringDecoder.decode("") + i2 + StringDecoder.decode("") + i3;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        this.surfaceHolder = holder;
        resetSensors();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        updateRenderTimer(1);
        WallpaperRenderer currentRenderer = this.renderer;
        if (currentRenderer != null) {
            currentRenderer.release();
        }
        // the sensors come back with the next surface (surfaceCreated)
        MySensorEventListener currentListener = this.sensorListener;
        if (currentListener != null) {
            currentListener.unregister();
        }
        super.surfaceDestroyed(holder);
    }

    @Override
    public void startRendering() {
        updateRenderTimer(0);
    }

    public void releaseSurface() {
        surfaceDestroyed(this.surfaceHolder);
    }
}
