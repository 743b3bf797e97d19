/*
 * Stand-in for the host: Robolectric's WallpaperManager shadow on SDK 35 names this SDK 36 class,
 * so an empty one lets WallpaperManager run under the tests. The app never uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
