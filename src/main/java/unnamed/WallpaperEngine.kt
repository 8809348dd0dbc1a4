package unnamed

import android.content.Context
import android.view.Surface
import android.view.SurfaceHolder

/**
 * A wallpaper's renderer as a live-wallpaper engine drives it: created and destroyed with the engine, told of
 * its surface, resumed and paused as the wallpaper is shown or hidden, and of the home-screen offsets.
 * [isActive] says whether the host has it running.
 */
abstract class WallpaperEngine(protected val context: Context?) {
    var isActive: Boolean = false

    abstract val isVisible: Boolean
    abstract val isPreview: Boolean
    abstract val duration: Long

    abstract fun onCreate()
    abstract fun onDestroy()
    abstract fun onSurfaceCreated(holder: SurfaceHolder?)
    abstract fun onSurfaceChanged(surface: Surface?)
    abstract fun onSurfaceDestroyed()
    abstract fun onResume()
    abstract fun onPause()
    abstract fun onOffsetsChanged(xOffset: Float, yOffset: Float)
    abstract fun onDetach()
}
