/*
 * Provides a live wallpaper that draws with OpenGL ES 2 through TouchWallpaperRenderer in
 * desktop-wallpaper mode and passes touches to it. Each MagicEngine creates a GLSurfaceView
 * subclass whose holder is the engine's own surface holder, so GL output goes to the wallpaper
 * surface. Touch positions and releases are queued onto the GL thread, and rendering pauses and
 * resumes as visibility changes.
 */
package com.dalritro.pipi.wallpaper.touch_wallpaper

import android.content.Context
import android.opengl.GLSurfaceView
import android.service.wallpaper.WallpaperService
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceHolder

/**
 *触摸交互桌面壁纸
 */
class TouchWallpaperService : WallpaperService() {

    /**
     * Holds only the most recently created engine; each onCreateEngine call replaces it.
     */
    private var engine: MagicEngine? = null

    override fun onCreateEngine(): Engine {
        engine = MagicEngine()
        return engine!!
    }

    inner class MagicEngine : Engine() {
        private var surfaceView: TouchSurfaceView? = null
        private var renderer: TouchWallpaperRenderer? = null

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            // Without this, the engine's onTouchEvent receives no touches.
            setTouchEventsEnabled(true)
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            // Pauses any view left from an earlier surface before a new view and renderer replace
            // it.
            surfaceView?.onPause()
            renderer =
                TouchWallpaperRenderer(applicationContext, TouchWallpaperRenderer.Type.DESKTOP_WALLPAPER)
            surfaceView = TouchSurfaceView(applicationContext)
            // The client version has to be set before setRenderer, which starts the GL thread.
            surfaceView!!.setEGLContextClientVersion(2)
            surfaceView!!.setRenderer(renderer)
        }

        override
        fun onTouchEvent(motionEvent: MotionEvent) {
            super.onTouchEvent(motionEvent)
            // Down and move events send the position to the renderer; up ends the touch; other
            // actions are ignored.
            if (motionEvent.action == MotionEvent.ACTION_DOWN || motionEvent.action == MotionEvent.ACTION_MOVE) {
                // Coordinates are copied into locals because the queued block runs later on the GL
                // thread.
                val x = motionEvent.x
                val y = motionEvent.y
                surfaceView!!.queueEvent {
                    try {
                        // Exceptions from the renderer are caught here so they don't propagate out
                        // of the queued block.
                        renderer?.onTouch(x, y)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (motionEvent.action == MotionEvent.ACTION_UP) {
                surfaceView!!.queueEvent { renderer?.onTouchUp() }
            }
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            // Resumes GL rendering only while the wallpaper is visible and pauses it otherwise.
            if (visible) {
                surfaceView?.onResume()
            } else {
                surfaceView?.onPause()
            }
        }

        override fun onDestroy() {
            surfaceView?.onPause()
            super.onDestroy()
        }

        inner class TouchSurfaceView : GLSurfaceView {

            constructor(context: Context?) : super(context)

            constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

            // Render into the wallpaper engine's surface instead of the view's own one
            override fun getHolder(): SurfaceHolder {
                return this@MagicEngine.getSurfaceHolder()
            }
        }
    }
}
