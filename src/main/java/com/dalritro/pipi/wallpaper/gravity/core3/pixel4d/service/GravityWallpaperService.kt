package com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.service

import android.content.Context
import android.hardware.SensorManager
import android.opengl.GLSurfaceView
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.objects.RenderObject
import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.objects.ThemesListObject
import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.sensors.MySensorEventListener
import unnamed.FallbackSensorListener
import unnamed.PrimarySensorListener
import unnamed.RenderFactory
import unnamed.RenderHost
import unnamed.SensorSupport
import unnamed.WallpaperRenderer
import unnamed.WallpaperSetChecker

/** The gravity (4-D) live wallpaper: draws the theme that [WallpaperSetChecker] saved, moving with the phone's tilt. */
class GravityWallpaperService : WallpaperService() {

    override fun onCreateEngine(): Engine = GravityEngine()

    inner class GravityEngine : Engine() {
        /** The theme this engine draws: the one saved last, read when it is created and again whenever it shows. */
        var config: RenderHost.Callback? = loadConfig()
            private set
        private var configKey = keyOf(WallpaperSetChecker.savedParams())
        private var glView: GravitySurfaceView? = null
        private var renderer: WallpaperRenderer? = null
        private var sensorListener: MySensorEventListener? = null

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            val callback = config ?: return
            stopDrawing()
            renderer = WallpaperRenderer(applicationContext, callback)
            glView = GravitySurfaceView(applicationContext).apply {
                setEGLContextClientVersion(2)
                setRenderer(renderer)
            }
            val sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
            val support = SensorSupport(sensorManager)
            sensorListener = when {
                support.hasPrimarySensors() -> PrimarySensorListener(sensorManager, applicationContext)
                support.hasFallbackSensors() -> FallbackSensorListener(sensorManager, applicationContext)
                else -> null
            }
            renderer?.setSensorListener(sensorListener)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            if (visible) {
                val key = keyOf(WallpaperSetChecker.savedParams())
                if (key != configKey) {
                    configKey = key
                    config = loadConfig()
                    config?.let { renderer?.setCallback(it) }
                }
                sensorListener?.register()
                glView?.onResume()
            } else {
                sensorListener?.unregister()
                glView?.onPause()
            }
        }

        override fun onDestroy() {
            stopDrawing()
            super.onDestroy()
        }

        /** Lets the current surface's sensors, GL thread and renderer go. */
        private fun stopDrawing() {
            sensorListener?.unregister()
            glView?.onPause()
            renderer?.release()
        }

        private fun loadConfig(): RenderHost.Callback? = WallpaperSetChecker.savedParams()?.let {
            RenderFactory.create(RenderObject(it.detailJson), ThemesListObject(it.rootPath, it.baseJson))
        }

        private fun keyOf(params: WallpaperSetChecker.CheckParams?): String? =
            params?.let { it.baseJson.toString() + it.detailJson + it.rootPath }

        inner class GravitySurfaceView(context: Context) : GLSurfaceView(context) {
            // Renders into the wallpaper engine's surface instead of the view's own.
            override fun getHolder(): SurfaceHolder = surfaceHolder
        }
    }
}
