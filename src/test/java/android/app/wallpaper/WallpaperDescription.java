package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in a method
 * signature, so WallpaperManager cannot initialise on SDK 35 without it on the class path.
 */
public final class WallpaperDescription {
}
