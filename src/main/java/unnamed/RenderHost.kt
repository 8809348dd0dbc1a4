package unnamed

import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.objects.RenderObject
import com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.objects.ThemesListObject

/** Where a 4-D renderer gets what it draws. */
object RenderHost {
    /** One theme to draw: its layers ([ThemesListObject]) and how they move ([RenderObject]). */
    interface Callback {
        val theme: ThemesListObject
        val renderObject: RenderObject
    }
}
