package unnamed

import com.dalritro.pipi.wallpaper.base.SetSuccessScene
import com.dalritro.pipi.wallpaper.base.WallpaperEnumType

/** The kind of wallpaper whose set count a set-success scene (its [SetSuccessScene.code]) adds to. */
object WallpaperTypeUtil {

    fun typeOf(sceneCode: Int): WallpaperEnumType = when (sceneCode) {
        SetSuccessScene.DYNAMIC_WALLPAPER.code -> WallpaperEnumType.VideoWallpaper
        SetSuccessScene.CHARGE_ANIM.code -> WallpaperEnumType.ChargeWallpaper
        SetSuccessScene.DECORATE_WALLPAPER.code -> WallpaperEnumType.DecorateWallpaper
        SetSuccessScene.DESKTOP_THEME.code -> WallpaperEnumType.ThemeWallpaper
        else -> WallpaperEnumType.AllWallpaper
    }
}
