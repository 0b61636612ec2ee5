package android.app.wallpaper;

/**
 * Stand-in for API 36's WallpaperDescription, which the SDK 35 android-all jar lacks: Robolectric
 * 4.18.1's ShadowWallpaperManager names it in a method, and without it WallpaperManager can't load.
 */
public final class WallpaperDescription {
}
