/*
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its methods, so on
 * SDK 35 WallpaperManager cannot load without it. Nothing here uses it.
 */
package android.app.wallpaper;

/**
 * Only the class's presence matters, so it needs no members.
 */
public final class WallpaperDescription {
}
