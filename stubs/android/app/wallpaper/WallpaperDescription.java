// Stand-in for a class that Android 16 adds and the Android 15 (SDK 35) host jar lacks. Robolectric
// 4.18.1's WallpaperManager shadow names it in its fields and in its SDK 36 methods, and cannot load
// without it, so no WallpaperManager would work in the host. Nothing calls it on SDK 35.
package android.app.wallpaper;

/**
 * Empty here, unlike the Android class, which has members.
 */
public final class WallpaperDescription {
}
