/*
 * Supplies the transparent live wallpaper, handing the system a CameraEngine for each
 * onCreateEngine call and keeping only the newest in a field. Each engine builds a GLSurfaceView
 * subclass whose getHolder returns the engine's own surface holder, so CameraRenderer draws onto
 * the wallpaper surface rather than a window. The view and renderer are recreated whenever the
 * surface is created. Outside preview they are paused or resumed with visibility, and they are
 * paused before the engine is destroyed.
 */
package com.dalritro.pipi.wallpaper.transparent

import android.content.Context
import android.opengl.GLSurfaceView
import android.service.wallpaper.WallpaperService
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.View
import com.dalritro.pipi.wallpaper.base.constants.Tag
import unnamed.CameraRenderer
import unnamed.StringDecoder

/**
 * Describe:透明屏
 */
class TransparentWallpaperService2 : WallpaperService() {

    private var engine: CameraEngine? = null

    override fun onCreate() {
        super.onCreate()
        Tag.logInfo(StringDecoder.decode(""))
    }


    override fun onCreateEngine(): Engine {
        Tag.logInfo(StringDecoder.decode(""))
        // Each call overwrites the field, so it refers only to the most recently created engine.
        engine = CameraEngine()
        return engine as CameraEngine
    }


    inner class CameraEngine : Engine() {
        private var glView: CameraeEngineView? = null
        private var renderer: CameraRenderer? = null


        override fun onSurfaceCreated(holder: SurfaceHolder?) {
            super.onSurfaceCreated(holder)

            // Pauses any renderer and view from an earlier surface before they are replaced, so
            // the old GL thread is not left running.
            renderer?.pause()
            glView?.onPause()
            // 创建 OpenGL 视图并绑定到动态壁纸的 Surface 上
            glView = CameraeEngineView(applicationContext)
            glView?.setEGLContextClientVersion(2) // 设置 OPENGLES2
            renderer = CameraRenderer(applicationContext, glView)
            glView?.setRenderer(renderer)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            if (glView != null) {
                // In preview mode visibility changes are ignored and the renderer is left as it
                // is.
                if (!isPreview()) {
                    if (visible) {
                        glView?.onResume()
                    } else {
                        // The renderer is paused before its view, matching the order used in
                        // onSurfaceCreated and onDestroy.
                        renderer?.pause()
                        glView?.onPause()
                    }
                }
            }
        }

        override fun onDestroy() {
            // Rendering is stopped before super.onDestroy releases the engine.
            renderer?.pause()
            glView?.onPause()
            super.onDestroy()
        }


        inner class CameraeEngineView : GLSurfaceView {


            constructor(context: Context?) : super(context)

            constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

            /**
             * Returning the engine's holder makes GLSurfaceView bind its EGL surface to the
             * wallpaper surface.
             */
            override fun getHolder(): SurfaceHolder {
                return this@CameraEngine.surfaceHolder
            }

            @JvmField
            var viewCache: MutableMap<Int, View> = mutableMapOf()

            fun clearViewCache() {
                viewCache.clear()
            }

            /**
             * Only non-null lookups are cached; a missing id is searched again on every call.
             */
            fun findViewCached(id: Int): View? {
                var view = viewCache[id]
                if (view == null) {
                    view = findViewById(id)
                    if (view != null) {
                        viewCache[id] = view
                    }
                }
                return view
            }
        }
    }
}
