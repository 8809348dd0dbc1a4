package unnamed

import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.objects.RenderObject
import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.objects.ThemesListObject

/** Joins a theme's layer list and its render settings into what [WallpaperRenderer] draws. */
object RenderFactory {
    @JvmStatic
    fun create(renderObject: RenderObject, themesListObject: ThemesListObject): RenderHost.Callback =
        object : RenderHost.Callback {
            override val theme = themesListObject
            override val renderObject = renderObject
        }
}
