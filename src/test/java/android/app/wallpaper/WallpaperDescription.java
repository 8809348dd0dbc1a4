package android.app.wallpaper;

/**
 * Test-only stand-in: Robolectric 4.18's ShadowWallpaperManager names this API 36 class in its method
 * signatures, and android-all 15 (SDK 35) lacks it, so WallpaperManager could not load under test at all.
 * Nothing calls it.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
