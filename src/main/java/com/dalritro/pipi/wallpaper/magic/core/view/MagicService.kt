/*
 * Runs a live wallpaper drawn by an OpenGL ES 2.0 renderer. Each engine builds a GLSurfaceView
 * subclass whose getHolder hands back the engine's own surface holder, so the GL thread draws
 * straight onto the wallpaper surface. Touch coordinates are posted to the renderer on the GL
 * thread, and visibility changes pause or resume drawing. The renderer and view come into being in
 * onSurfaceCreated, so touch handling relies on that call having run first.
 */
package com.dalritro.pipi.wallpaper.magic.core.view

import android.content.Context
import android.opengl.GLSurfaceView
import android.service.wallpaper.WallpaperService
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceHolder
import unnamed.MagicRenderer

open class MagicService: WallpaperService() {
    /**
     * Holds only the most recently created engine; each onCreateEngine call replaces it.
     */
    private var engine:MagicEngine? = null

    override fun onCreateEngine(): Engine {
        engine = MagicEngine()
        return engine!!
    }

    inner class MagicEngine : Engine() {
        private var renderer: MagicRenderer? = null
        private var surfaceView: MagicSurfaceView? = null

        override fun onCreate(surfaceHolder: SurfaceHolder) {
            super.onCreate(surfaceHolder)
            setTouchEventsEnabled(true)
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            // Pauses any view left from an earlier surface before a new one replaces it, so the
            // old GL thread stops drawing.
            surfaceView?.onPause()
            renderer = MagicRenderer(applicationContext)
            surfaceView = MagicSurfaceView(applicationContext)
            // The client version has to be set before setRenderer, which starts the GL thread.
            surfaceView!!.setEGLContextClientVersion(2)
            surfaceView!!.setRenderer(renderer)
        }

        override fun onTouchEvent(event: MotionEvent) {
            super.onTouchEvent(event)
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                // Coordinates are copied now because the queued runnable runs later on the GL
                // thread.
                val x = event.x
                val y = event.y
                surfaceView!!.queueEvent(Runnable {
                    renderer?.onTouch(x, y)
                })
            } else if (event.action == MotionEvent.ACTION_UP) {
                surfaceView!!.queueEvent(Runnable { renderer?.onTouchUp() })
            }
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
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

        inner class MagicSurfaceView : GLSurfaceView {
            constructor(context: Context?) : super(context) {}
            constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

            override fun getHolder(): SurfaceHolder {
                return this@MagicEngine.surfaceHolder // 这里返回 WallpaperService.Engine 的 SurfaceHolder 对象
            }
        }
    }
}
