/*
 * Wallpaper engine whose constructor always throws IllegalStateException, so no instance is ever
 * returned. Its overrides are empty or return fixed values.
 */
package unnamed

import android.content.Context
import android.view.Surface
import android.view.SurfaceHolder

/**
 * 空实现，构造时直接抛出异常
 */
class StubWallpaperEngine(context: Context?) : WallpaperEngine(context) {
    init {
        // This throw runs only after the WallpaperEngine constructor has finished, so any work
        // that constructor does still happens.
        throw IllegalStateException(StringDecoder.decode(""))
    }

    override fun onCreate() {
    }

    override fun onDestroy() {}

    override val isVisible: Boolean
        get() = isActive

    override val isPreview: Boolean
        get() = false

    override val duration: Long
        get() = 0

    override fun onSurfaceCreated(holder: SurfaceHolder?) {}

    override fun onSurfaceChanged(surface: Surface?) {}

    override fun onSurfaceDestroyed() {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onOffsetsChanged(xOffset: Float, yOffset: Float) {}

    override fun onDetach() {}
}
