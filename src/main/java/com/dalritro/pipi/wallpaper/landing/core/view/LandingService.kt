/*
 * Runs a live wallpaper whose frames come from a ParallaxRenderer. It draws through a
 * GLSurfaceView whose holder is redirected to the engine's surface. Each time an engine gets a
 * surface, it releases any previous view and renderer, then builds fresh ones with an OpenGL ES 2
 * context. Visibility changes pause and resume the GL thread, and destroying the engine releases
 * both objects.
 */
package com.dalritro.pipi.wallpaper.landing.core.view

import android.content.Context
import android.opengl.GLSurfaceView
import android.service.wallpaper.WallpaperService
import android.util.AttributeSet
import android.view.SurfaceHolder

import unnamed.ParallaxRenderer

/**
 * 动态壁纸Service
 */
class LandingService : WallpaperService() {
    /**
     * Holds only the most recent engine; each onCreateEngine call replaces it.
     */
    private var engine: LandingEngine? = null


    override fun onCreateEngine(): Engine {
        engine = LandingEngine()
        return engine!!
    }

    inner class LandingEngine : Engine() {
        private var renderer: ParallaxRenderer? = null
        private var surfaceView: LandingSurfaceView? = null
        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            // A surface can be created more than once, so the old GL thread and renderer are torn
            // down before their replacements start.
            surfaceView?.release()
            renderer?.release()
            renderer = ParallaxRenderer(this@LandingService.applicationContext)
            surfaceView = LandingSurfaceView(this@LandingService.applicationContext)
            // GLSurfaceView requires the client version to be set before setRenderer, which starts
            // the GL thread.
            surfaceView!!.setEGLContextClientVersion(2)
            surfaceView!!.setRenderer(renderer)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            // The GL thread is paused while the wallpaper is hidden, so it stops rendering.
            if (visible) {
                surfaceView?.onResume()
            } else {
                surfaceView?.onPause()
            }
        }

        override fun onDestroy() {
            // The view is released before its renderer, then the engine itself.
            surfaceView?.release()
            renderer?.release()
            super.onDestroy()
        }

        inner class LandingSurfaceView : GLSurfaceView {
            constructor(context: Context?) : super(context)
            constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

            // Renders into the wallpaper engine's surface instead of the view's own.
            override fun getHolder(): SurfaceHolder {
                return surfaceHolder
            }

            // The view is in no window, so nothing detaches it: ends its GL thread and leaves the engine's holder.
            fun release() {
                super.onDetachedFromWindow()
                holder.removeCallback(this)
            }
        }
    }
}
